/*
 * Lists SearchRankingItem entries as numbered rows, each showing a search term and its count, in
 * the order of the backing list. setItemList replaces the list, addItemList extends it and
 * removeItem shortens it, and each is followed by change notifications. Tapping a row posts a
 * Message to the supplied Handler whose obj is that row's search string.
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

public class SearchRankingAdapter extends RecyclerView.Adapter<SearchRankingAdapter.ViewHolders>{
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<SearchRankingItem> itemList;
    Handler handler;

    public SearchRankingAdapter(Context context, int layoutRes, ArrayList<SearchRankingItem> itemList,
                                Handler handler) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.handler = handler;
    }

    // 새로 설정
    public void setItemList(ArrayList<SearchRankingItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    // 추가
    public void addItemList(ArrayList<SearchRankingItem> stockItems) {
        // itemList must already be non-null. With 5 existing rows and 3 new ones, rows 5 to 7 are
        // announced as inserted.
        int start = itemList.size();
        itemList.addAll(stockItems);
        notifyItemRangeInserted(start, stockItems.size());
    }

    /**
     * Removing shifts every later row up by one. The full refresh then rebinds them all, which
     * matters here because the rank numbers are derived from position.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public SearchRankingItem getItem(int pos) {
        return itemList.get(pos);
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int index) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolders(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holders, int position) {
        final SearchRankingItem item = itemList.get(position);

        // Rank is position plus one, so position 0 shows "1." and position 9 shows "10.".
        holders.rankingText.setText((position + 1) + ".");
        holders.searchText.setText(item.search);
        holders.cntText.setText(item.cnt + "회");

        holders.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only obj is set on the pooled message, so what stays 0 and the receiver must
                // read the term from obj. The handler is not null-checked, so a non-null Handler
                // is required whenever rows can be tapped.
                Message msg = Message.obtain();
                msg.obj = item.search;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder {

        View layout;
        TextView rankingText;
        TextView searchText;
        TextView cntText;

        public ViewHolders(@NonNull View holder) {
            super(holder);
            // Each holder is excluded from reuse, so RecyclerView does not hand it to another
            // position after it leaves the screen.
            setIsRecyclable(false);

            layout = holder.findViewById(R.id.layout);
            rankingText = holder.findViewById(R.id.ranking);
            searchText = holder.findViewById(R.id.search);
            cntText = holder.findViewById(R.id.cnt);
        }
    }
}
