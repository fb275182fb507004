/*
 * Binds a list of VoteStockCommentItem objects to a RecyclerView, inflating the caller-supplied
 * layout for every row and filling in a vote icon, name, comment and date. The adapter holds the
 * caller's ArrayList by reference. setItemList swaps that reference, while the add, remove and
 * clear methods edit the held list in place and then notify RecyclerView, so any other holder of
 * the same list sees those edits. During binding, the item's myVote code chooses which icon is
 * shown.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.VoteStockCommentItem;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class VoteStockCommentListAdapter extends RecyclerView.Adapter<VoteStockCommentListAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();

    Context context;
    int layoutRes;
    /**
     * getItemCount tolerates null here, but addItemList, addItem, removeItem, clear and getItem
     * all dereference it, so it must be non-null before any of them is called.
     */
    ArrayList<VoteStockCommentItem> itemList; // 데이터 리스트

    public VoteStockCommentListAdapter(Context context, int layoutRes, ArrayList<VoteStockCommentItem> itemList){
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
    }

    public void setItemList(ArrayList<VoteStockCommentItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<VoteStockCommentItem> itemList) {
        // The old size is read before addAll so the notified range starts at the previous end:
        // with 10 rows and 5 new items, positions 10 to 14 are reported as inserted.
        int startLength = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(startLength, itemList.size());
    }

    public void addItem(VoteStockCommentItem item) {
        // The new item goes to index 0, so it appears at the top and every existing row moves down
        // by one position.
        this.itemList.add(0, item);
        notifyItemInserted(0);

        notifyDataSetChanged();
    }

    public void removeItem(int position){
        // position must lie in 0 to size-1; ArrayList.remove throws IndexOutOfBoundsException
        // otherwise.
        this.itemList.remove(position);
        notifyItemChanged(position);

        notifyDataSetChanged();
    }

    public void clear() {
        this.itemList.clear();

        notifyDataSetChanged();
    }

    public VoteStockCommentItem getItem(int position){
        return this.itemList.get(position);
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolders holders = new ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holders, int position) {
        VoteStockCommentItem item = this.itemList.get(position);
        // Every branch sets an image, so a recycled holder never keeps the previous row's icon.
        // "100" shows up, "010" mid and "001" down; null, blank or any other code, such as "011",
        // shows the empty icon.
        if(!StringUtils.isBlank(item.myVote)) {
            if(item.myVote.equals("100")) holders.voteImage.setImageResource(R.drawable.ic_stock_up);
            else if(item.myVote.equals("010")) holders.voteImage.setImageResource(R.drawable.ic_stock_mid);
            else if(item.myVote.equals("001")) holders.voteImage.setImageResource(R.drawable.ic_stock_down);
            else holders.voteImage.setImageResource(R.drawable.ic_stock_empty);
        } else holders.voteImage.setImageResource(R.drawable.ic_stock_empty);
        holders.nameText.setText(item.getName());
        holders.commentText.setText(item.comment);
        holders.dateText.setText(item.regDisplayDate);
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list lets RecyclerView lay out before any data is supplied.
        if(itemList == null) return 0;
        return this.itemList.size();
    }

    /**
     * Each holder looks its four views up once per inflated row, so binding only sets content. The
     * layout given to the constructor must contain the ids vote, name, comment and date.
     */
    class ViewHolders extends RecyclerView.ViewHolder {
        ImageView voteImage;
        TextView nameText;
        TextView commentText;
        TextView dateText;

        public ViewHolders(@NonNull View view) {
            super(view);

            voteImage = view.findViewById(R.id.vote);
            nameText = view.findViewById(R.id.name);
            commentText = view.findViewById(R.id.comment);
            dateText = view.findViewById(R.id.date);
        }
    }
}
