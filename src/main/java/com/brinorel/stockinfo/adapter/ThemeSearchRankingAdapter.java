/*
 * Lists search terms with their rank and count. A tap on a row is handed to the caller as a
 * Handler message whose obj is the search string, so the adapter itself does no navigation. Rank
 * text comes from the position, and holders are marked not recyclable.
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

public class ThemeSearchRankingAdapter extends RecyclerView.Adapter<ThemeSearchRankingAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();
    Context context;
    int layoutRes;
    ArrayList<SearchRankingItem> itemList;
    /**
     * Receives one message per row tap. The caller must supply a non-null handler before any row
     * is clicked.
     */
    Handler handler;

    public ThemeSearchRankingAdapter(Context context, int layoutRes, ArrayList<SearchRankingItem> itemList, Handler handler) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.handler = handler;
    }

    public void setItemList(ArrayList<SearchRankingItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<SearchRankingItem> itemList) {
        // The old size is read before addAll so that the inserted range starts after the existing
        // rows.
        int oldPosition = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(oldPosition, itemList.size());
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        // The full rebind renumbers the following rows, whose rank text comes from the position.
        notifyDataSetChanged();
    }

    public SearchRankingItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public int getItemCount() {
        if (itemList == null)
            return 0;
        else
            return itemList.size();
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        ViewHolders holder = new ViewHolders(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolders holders, int position) {
        final SearchRankingItem item = itemList.get(position);
        // Positions are 0-based, so the first row shows "1.".
        holders.rankingText.setText((position+1) + ".");
        holders.searchText.setText(item.search);
        // The count is shown with the Korean counter "회" appended.
        holders.cntText.setText(item.cnt + "회");

        holders.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Message.obtain takes a message from the shared pool. Only obj is set, so the
                // receiver tells taps apart by the search string alone.
                Message msg = Message.obtain();
                msg.obj = item.search;
                handler.sendMessage(msg);
            }
        });
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        View layout;
        TextView rankingText;
        TextView searchText;
        TextView cntText;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);

            // Marks each holder as not recyclable, so RecyclerView does not put it back in its
            // pool.
            setIsRecyclable(false);

            layout = (View) itemView.findViewById(R.id.layout);
            rankingText = (TextView) itemView.findViewById(R.id.ranking);
            searchText = (TextView) itemView.findViewById(R.id.search);
            cntText = (TextView) itemView.findViewById(R.id.cnt);
        }
    }
}
