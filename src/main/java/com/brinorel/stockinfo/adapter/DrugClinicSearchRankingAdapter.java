/*
 * Shows a ranked list of search terms with their counts in a RecyclerView and reports a tapped
 * term to the Handler supplied by the caller. Each row's rank comes from its adapter position, not
 * from the item, so adding or removing items renumbers the rows below. A tap is sent as a Message
 * whose obj is the item's search string.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.SearchRankingItem;

import java.util.ArrayList;

public class DrugClinicSearchRankingAdapter extends RecyclerView.Adapter<DrugClinicSearchRankingAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<SearchRankingItem> itemList;
    /**
     * Receives one Message per row tap, so it must be non-null before any row can be tapped.
     */
    Handler handler;

    public DrugClinicSearchRankingAdapter(Context context, int layoutRes, ArrayList<SearchRankingItem> itemList, Handler handler) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.handler = handler;
    }

    /**
     * Stores the caller's list reference, not a copy, and redraws every row. If null is passed,
     * getItemCount reports zero rows, but addItemList and removeItem need a real list.
     */
    public void setItemList(ArrayList<SearchRankingItem> itemList){
        this.itemList = itemList;
        this.notifyDataSetChanged();
    }

    public void addItemList(ArrayList<SearchRankingItem> itemList){
        // The old size is captured before addAll so the announced range starts where the new rows
        // begin. With 10 rows and 5 added, positions 10 through 14 are inserted.
        int position = this.itemList.size();
        this.itemList.addAll(itemList);
        this.notifyItemRangeInserted(position, itemList.size());
    }

    public void removeItem(int position){
        itemList.remove(position);
        // The full refresh that follows redraws every row, which also renumbers the ranks after
        // the removed position.
        this.notifyItemChanged(position);
        this.notifyDataSetChanged();
    }

    public SearchRankingItem getItem(int position){
        return itemList.get(position);
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        ViewHolders mh = new ViewHolders(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        final SearchRankingItem item = itemList.get(position);

        // Rank is one-based, so position 0 shows "1." and position 9 shows "10.".
        holder.rankingText.setText((position+1)+".");
        holder.searchText.setText(item.search);
        holder.cntText.setText(item.cnt+"회");

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item captured at bind time supplies the text, so a tap reports the term
                // shown in that row when it was bound.
                Message message = Message.obtain();
                message.obj = item.search;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        if(itemList == null) return 0;
        return itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder {

        View layout;
        TextView rankingText, searchText, cntText;

        public ViewHolders(View v) {
            super(v);
            // RecyclerView will not hand this holder out again for another position and creates
            // new holders instead. As a result, the listener bound to a row stays with that row.
            this.setIsRecyclable(false);

            layout = v.findViewById(R.id.layout);

            rankingText = (TextView)v.findViewById(R.id.ranking);
            searchText = (TextView)v.findViewById(R.id.search);
            cntText = (TextView)v.findViewById(R.id.cnt);
        }
    }
}
