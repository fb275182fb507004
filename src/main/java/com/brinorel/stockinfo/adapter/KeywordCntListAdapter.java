/*
 * Lists keywords with their counts in a RecyclerView and reports row taps to the owning Handler.
 * The adapter keeps the caller's list rather than a copy, and its mutators change that list before
 * notifying the view. A tap sends an empty message whose what field is the tapped row's position,
 * so the receiver can look the keyword up through getItem.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.KeywordCntItem;

import java.util.ArrayList;

public class KeywordCntListAdapter extends RecyclerView.Adapter<KeywordCntListAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<KeywordCntItem> itemList;
    Handler handler;

    public KeywordCntListAdapter(Context context, int layoutRes, ArrayList<KeywordCntItem> itemList, Handler handler) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.handler = handler;
    }

    public void setItemList(ArrayList<KeywordCntItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<KeywordCntItem> itemList) {
        int size = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(size, itemList.size());
    }

    /**
     * Inserts at the top, then fully refreshes so every row rebinds and its listener captures the
     * new position.
     */
    public void addItem(KeywordCntItem item) {
        this.itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    /**
     * Removes the row and refreshes everything, so later rows' captured positions shift down by
     * one.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public KeywordCntItem getItem(int position) {
        KeywordCntItem item = itemList.get(position);

        return item;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolders viewHolder = new ViewHolders(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolders holders, final int position) {
        final KeywordCntItem item = itemList.get(position);

        holders.keywordText.setText(item.keyword);
        // Concatenating with an empty string turns the count into text for setText.
        holders.cntText.setText(item.cnt + "");

        holders.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time becomes the message's what value; e.g.
                // tapping the third row sends 2.
                handler.sendEmptyMessage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null == itemList ? 0 : itemList.size());
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        View layout;
        TextView keywordText;
        TextView cntText;

        public ViewHolders(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            keywordText = (TextView) itemView.findViewById(R.id.keyword);
            cntText = (TextView) itemView.findViewById(R.id.cnt);
        }
    }
}
