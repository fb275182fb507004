/*
 * Shows StockReportItem rows as a bracketed type and title, a writer line and a report date, with
 * no click handling. The list is held by reference, so add, remove and clear change the caller's
 * list, and getItemCount treats a null list as empty.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.StockReportItem;

import java.util.ArrayList;

public class StockReportListAdapter extends RecyclerView.Adapter<StockReportListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<StockReportItem> itemList;

    public StockReportListAdapter(Context context, int layoutRes, ArrayList<StockReportItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
    }

    /**
     * Replaces the reference without copying and redraws all rows.
     */
    public void setItemList(ArrayList<StockReportItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Requires a non-null current list. For example, 3 existing rows plus 2 new ones reports 2
     * inserted at position 3.
     */
    public void addItemList(ArrayList<StockReportItem> itemList) {
        int prePosition = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(prePosition, itemList.size());
    }

    /**
     * New reports go to the top, at index 0.
     */
    public void addItem(StockReportItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size-1.
     */
    public StockReportItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false: the parent supplies layout params, and RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        ViewHolders viewHolders = new ViewHolders(view);
        return viewHolders;
    }

    @Override
    public void onBindViewHolder(ViewHolders viewHolders, final int position) {
        final StockReportItem item = itemList.get(position);

        // The type is shown in brackets before the title, so type X and title Y display as "[X]
        // Y". The writer line joins writing and writer with a vertical bar.
        viewHolders.titleText.setText("[" + item.type + "] " + item.title);
        viewHolders.writerText.setText(item.writing + " | " + item.writer);
        viewHolders.dateText.setText(item.reportDate);
    }

    @Override
    public int getItemCount() {
        if (itemList == null) {
            return 0;
        } else {
            return itemList.size();
        }
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView writerText;
        TextView dateText;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            writerText = itemView.findViewById(R.id.writer);
            dateText = itemView.findViewById(R.id.date);
        }
    }
}
