/*
 * Binds TitleItem objects to RecyclerView rows inflated from the given layout. Each row sets only
 * a title text.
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
import com.brinorel.stockinfo.item.TitleItem;

import java.util.ArrayList;

public class TitleListAdapter extends RecyclerView.Adapter<TitleListAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();
    Context context;
    int layoutRes;
    ArrayList<TitleItem> itemList;

    public TitleListAdapter(Context context, int layoutRes, ArrayList<TitleItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
    }

    public void setItemList(ArrayList<TitleItem> itemList) {
        this.itemList = itemList;
        // The list is kept by reference and not copied, so later outside changes to it show up
        // only after another notify.
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<TitleItem> itemList) {
        // Taking the size before addAll gives the start of the new range. For example, 3 items
        // plus 2 new ones notifies positions 3 and 4.
        int oldPosition = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(oldPosition, itemList.size());
    }

    public void addItem(TitleItem item) {
        // The new item goes to the front, which shifts every existing item down by one.
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removing an index outside the list throws an IndexOutOfBoundsException from ArrayList.
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public TitleItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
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
    public void onBindViewHolder(@NonNull final ViewHolders holders, final int position) {
        final TitleItem item = itemList.get(position);
        // The title is the only bound field, so there is no per-row state that recycling could
        // leave stale.
        holders.titleText.setText(item.title);
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        TextView titleText;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
