/*
 * Shows a ranking of searches from SearchRankingItem, each row numbered by its place in the list
 * and showing the search text and its count. Tapping a row sends the search text to the supplied
 * Handler in a message's obj and leaves the handling to the caller. The list belongs to the caller
 * and can be replaced, extended or shortened.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.SearchRankingItem;

import java.util.ArrayList;

public class NewsLatestSearchRankingAdapter extends RecyclerView.Adapter<NewsLatestSearchRankingAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<SearchRankingItem> itemList;
    Handler handler;

    public NewsLatestSearchRankingAdapter(Context _context, int _layoutRes, ArrayList<SearchRankingItem> _itemList, Handler _handler){
        context = _context;
        layoutRes = _layoutRes;
        itemList = _itemList;
        handler = _handler;
    }

    public void setItemList(ArrayList<SearchRankingItem> _itemList){
        itemList = _itemList;
        notifyDataSetChanged();
    }

    /**
     * The start index is read before appending so the inserted range begins at the first new row.
     */
    public void addItemList(ArrayList<SearchRankingItem> _itemList){
        int position = itemList.size();
        itemList.addAll(_itemList);
        notifyItemRangeInserted(position, _itemList.size());
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public SearchRankingItem getItem(int position){
        return itemList.get(position);
    }

    @Override
    public NewsLatestSearchRankingAdapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        NewsLatestSearchRankingAdapter.ViewHolders holders = new NewsLatestSearchRankingAdapter.ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(NewsLatestSearchRankingAdapter.ViewHolders holders, final int position){
        final SearchRankingItem item = itemList.get(position);

        // The rank comes from the position and is not stored: position 0 shows '1.' and position 9
        // shows '10.', so removing a row renumbers the rows below it once they are rebound.
        holders.rankingText.setText((position+1)+".");
        holders.searchText.setText(item.search);
        holders.cntText.setText(item.cnt+"회");

        holders.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Message.obtain takes a message from the pool; its what stays at 0, and the
                // search text travels in obj.
                Message msg = Message.obtain();
                msg.obj = item.search;

                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0: itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        View layout;
        TextView rankingText;
        TextView searchText;
        TextView cntText;

        public ViewHolders(View view){
            super(view);
            // The holders are marked non-recyclable, so RecyclerView does not put them back into
            // its pool for reuse at other positions.
            setIsRecyclable(false);

            layout = view.findViewById(R.id.layout);
            rankingText = (TextView)view.findViewById(R.id.ranking);
            searchText = (TextView)view.findViewById(R.id.search);
            cntText = (TextView)view.findViewById(R.id.cnt);
        }
    }
}
