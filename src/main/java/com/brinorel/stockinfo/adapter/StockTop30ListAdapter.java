/*
 * RecyclerView adapter that shows StockTop30Item rows with their date, rate and memo text,
 * inflating each row from the layout resource given to the constructor. Tapping a row passes the
 * item's stockNewsSeq to GoLib to open that news screen. The list is kept by reference, not
 * copied, so changes made through the mutation methods also change the caller's list. Each of
 * those methods updates the list first and then notifies RecyclerView so the rows redraw.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.StockTop30Item;
import com.brinorel.stockinfo.lib.GoLib;

import java.util.ArrayList;

public class StockTop30ListAdapter extends RecyclerView.Adapter<StockTop30ListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<StockTop30Item> itemList;

    MyApplication myApp;

    public StockTop30ListAdapter(Context context, int layoutRes, ArrayList<StockTop30Item> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        // The cast needs the application context to be a MyApplication instance; any other
        // Application class throws ClassCastException while the adapter is being built.
        myApp = (MyApplication) context.getApplicationContext();
    }

    /**
     * Swaps in a new list and rebinds every row. A null list gives zero rows through getItemCount,
     * but addItemList, addItem, removeItem, clear and getItem would then throw.
     */
    public void setItemList(ArrayList<StockTop30Item> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<StockTop30Item> list) {
        // The old size is read before addAll so the inserted range starts at the old end: with 10
        // rows and 5 new items, positions 10 to 14 are announced.
        int positionStart = this.itemList.size();
        this.itemList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    public void addItem(StockTop30Item item) {
        // Index 0 puts the new item at the top and shifts every existing row down by one.
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removing shifts later items up by one; a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public StockTop30Item getItem(int position) {
        return itemList.get(position);
    }


    /**
     * Each view is looked up once per inflated row and kept for reuse. The layout passed in must
     * contain the date, rate, memo and layout ids, because findViewById returns null for a missing
     * id and binding would then throw.
     */
    class ViewHolders extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView rateText;
        TextView memoText;

        View layout;

        FrameLayout adLayout;

        public ViewHolders(View itemView) {
            super(itemView);
            this.dateText = (TextView) itemView.findViewById(R.id.date);
            this.rateText = (TextView) itemView.findViewById(R.id.rate);
            this.memoText = (TextView) itemView.findViewById(R.id.memo);

            this.layout = (View) itemView.findViewById(R.id.layout);

            this.adLayout = (FrameLayout) itemView.findViewById(R.id.adLayout);
        }
    }
    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent lets the XML layout params apply, while false leaves attaching the
        // row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolders holders = new ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolders holders, final int position) {
        final StockTop30Item item = itemList.get(position);

        holders.dateText.setText(item.ymd);
        holders.rateText.setText(item.rate);
        holders.memoText.setText(item.memo);

        // The listener is set again on every bind, so a recycled holder opens the news of the item
        // it now shows, not the earlier one.
        holders.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goStockNewsSeqActivity(context, item.stockNewsSeq);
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
}
