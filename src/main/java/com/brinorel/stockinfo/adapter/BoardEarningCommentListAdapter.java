/*
 * Lists the comments of an earnings board post and fills in only each row's comment text, author
 * name and date. Its list methods change itemList and notify RecyclerView the same way the other
 * comment adapter does, but it has no ad slot and no selection logic.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.BoardCommentItem;
import com.brinorel.stockinfo.item.BoardEarningItem;

import java.util.ArrayList;

public class BoardEarningCommentListAdapter extends RecyclerView.Adapter<BoardEarningCommentListAdapter.ViewHolders> {

    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    BoardEarningItem boardItem;
    ArrayList<BoardCommentItem> itemList;

    public BoardEarningCommentListAdapter(Context context, int layoutRes, BoardEarningItem boardItem, ArrayList<BoardCommentItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.boardItem = boardItem;
        this.itemList = itemList;
    }

    public void setItemList(ArrayList<BoardCommentItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<BoardCommentItem> itemList) {
        // The inserted range starts at the old size: with 4 rows and 2 new comments, positions 4
        // and 5 are reported.
        int position = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(position, itemList.size());
    }

    public void addItem(BoardCommentItem itemInfo) {
        // New comments are placed first, which pushes older ones down.
        this.itemList.add(0, itemInfo);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removing shifts later items up, and the full refresh then rebinds all rows.
        this.itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void clear() {
        this.itemList.clear();
        notifyDataSetChanged();
    }

    public BoardCommentItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public BoardEarningCommentListAdapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        BoardEarningCommentListAdapter.ViewHolders holders = new BoardEarningCommentListAdapter.ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(final BoardEarningCommentListAdapter.ViewHolders holder, int position) {
        // Only the three text views are set here. The check image and the select button keep
        // whatever visibility the inflated layout gives them, because nothing here changes them.
        final BoardCommentItem itemInfo = itemList.get(position);

        holder.commentText.setText(itemInfo.comment);
        holder.nameText.setText(itemInfo.name);
        holder.displayDateText.setText(itemInfo.regDisplayDate);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView shows no rows.
        return (this.itemList == null) ? 0 : this.itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder {

        ImageView checkImage;
        TextView commentText;
        TextView nameText;
        TextView displayDateText;

        Button selectButton;

        /**
         * The check image and the select button are looked up as well; findViewById returns null
         * for any id the row layout lacks.
         */
        public ViewHolders(View view) {
            super(view);

            checkImage = (ImageView)view.findViewById(R.id.check);
            commentText = (TextView) view.findViewById(R.id.comment);
            nameText = (TextView) view.findViewById(R.id.name);
            displayDateText = (TextView) view.findViewById(R.id.displayDate);

            selectButton = (Button) view.findViewById(R.id.select);
        }

    }

}
