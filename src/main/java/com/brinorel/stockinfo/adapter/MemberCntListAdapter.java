/*
 * Lists MemberCntItem rows, each showing its ymd and cnt values in two text views, over a list the
 * caller passes in and later changes through the set, add, remove and clear methods, which also
 * notify the RecyclerView.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.MemberCntItem;

import java.util.ArrayList;

public class MemberCntListAdapter extends RecyclerView.Adapter<MemberCntListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    /**
     * Backing list shared with the caller: the add, remove and clear methods change it in place,
     * so the caller's reference sees the same edits.
     */
    ArrayList<MemberCntItem> itemList;

    public MemberCntListAdapter(Context _context, int _layoutRes, ArrayList<MemberCntItem> _itemList){
        context = _context;
        layoutRes = _layoutRes;
        itemList = _itemList;
    }

    public void setItemList(ArrayList<MemberCntItem> _itemList){
        itemList = _itemList;
        notifyDataSetChanged();
    }

    /**
     * The start index is taken before addAll so the insert notice covers just the appended block;
     * a list of 3 plus 2 new items reports 2 rows inserted at 3.
     */
    public void addItemList(ArrayList<MemberCntItem> _itemList){
        int position = itemList.size();
        itemList.addAll(_itemList);
        notifyItemRangeInserted(position, _itemList.size());
    }

    /**
     * New items go to the top; notifyDataSetChanged then redraws every row, since all later
     * positions shift by one.
     */
    public void addItem(MemberCntItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void clear(){
        itemList.clear();
        notifyDataSetChanged();
    }

    public MemberCntItem getItem(int position){
        return itemList.get(position);
    }

    @Override
    public MemberCntListAdapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        MemberCntListAdapter.ViewHolders holders = new MemberCntListAdapter.ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(MemberCntListAdapter.ViewHolders holders, final int position){
        final MemberCntItem item = itemList.get(position);

        holders.ymdText.setText(item.ymd);
        holders.cntText.setText(item.cnt);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, while the list-changing methods need it non-null.
        return itemList == null ? 0: itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        TextView ymdText;
        TextView cntText;

        public ViewHolders(View view){
            super(view);

            ymdText = (TextView)view.findViewById(R.id.ymd);
            cntText = (TextView)view.findViewById(R.id.cnt);
        }
    }
}
