/*
 * Shows a list of StockItem rows in a RecyclerView, inflating one layout resource per row and
 * filling a kind badge, a name and a multi-line detail text. The backing ArrayList is held by
 * reference, so the mutators here change the caller's list, and getItemCount treats a null list as
 * empty. Tapping a row's name starts a screen through GoLib with the item's code and name.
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
import com.brinorel.stockinfo.item.StockItem;
import com.brinorel.stockinfo.lib.GoLib;

import java.util.ArrayList;

public class StockListAdapter extends RecyclerView.Adapter<StockListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<StockItem> itemList;

    public StockListAdapter(Context context, int layoutRes, ArrayList<StockItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
    }

    /**
     * Stores the given list by reference without copying and redraws every row. Passing null makes
     * getItemCount report zero, but the add, remove and clear methods need a non-null list.
     */
    public void setItemList(ArrayList<StockItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and announces only the new range: with 10 rows and 5 new items
     * it reports an insertion of 5 starting at position 10.
     */
    public void addItemList(ArrayList<StockItem> itemList) {
        int prePosition = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(prePosition, itemList.size());
    }

    /**
     * New items go in at index 0, so they appear at the top of the list.
     */
    public void addItem(StockItem item) {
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

    public StockItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        ViewHolders viewHolders = new ViewHolders(view);
        return viewHolders;
    }

    @Override
    public void onBindViewHolder(ViewHolders viewHolders, final int position) {
        final StockItem item = itemList.get(position);

        // A kind equal to the one-character marker compared here gets the green background, and
        // any other value gets red. Both branches set a colour so a recycled holder never keeps
        // the previous row's badge.
        if (item.kind.equals("거")) {
            viewHolders.kindText.setBackgroundResource(R.color.colorGreen);
        } else {
            viewHolders.kindText.setBackgroundResource(R.color.colorRed);
        }
        viewHolders.kindText.setText(item.kind);
        viewHolders.nameText.setText(item.name);
        // The detail text is built as labelled lines with blank lines between groups. Java string
        // concatenation prints a null field as the text null.
        viewHolders.contentText.setText("업종: " + item.business
                + "\n주요제품: " + item.product
                + "\n\n상장일: " + item.listingDate
                + "   결산월: " + item.settleMonth
                + "\n지역: " + item.region
                + "\n\n대표자명: " + item.owner
                + "\n홈페이지: " + item.homepage);

        // A new listener is set on every bind, replacing the one from the holder's previous row,
        // so a tap always opens the item currently shown.
        viewHolders.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goNaverStockCodeViewActivity(context, item.code, item.name);
            }
        });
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
        TextView kindText;
        TextView nameText;
        TextView contentText;

        /**
         * Looks up the three text views once per holder so that binds do not search the view tree.
         */
        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            kindText = itemView.findViewById(R.id.kind);
            nameText = itemView.findViewById(R.id.name);
            contentText = itemView.findViewById(R.id.content);
        }
    }
}
