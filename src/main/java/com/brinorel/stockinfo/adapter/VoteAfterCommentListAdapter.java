/*
 * Shows comments left after a vote. Each row has an icon chosen from the voter's vote code, plus
 * the name, comment text and display date. Vote codes "100", "010" and "001" map to the up, middle
 * and down icons. Any other value, or a blank one, gets the empty icon.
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
import com.brinorel.stockinfo.item.VoteAfterCommentItem;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class VoteAfterCommentListAdapter extends RecyclerView.Adapter<VoteAfterCommentListAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();
    Context context;
    int layoutRes;
    ArrayList<VoteAfterCommentItem> itemList;

    public VoteAfterCommentListAdapter(Context context, int layoutRes, ArrayList<VoteAfterCommentItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
    }

    public void setItemList(ArrayList<VoteAfterCommentItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<VoteAfterCommentItem> itemList) {
        // The old size is read before addAll so that the notified insertion range starts after the
        // existing comments.
        int oldPosition = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(oldPosition, itemList.size());
    }

    public void addItem(VoteAfterCommentItem item) {
        // New comments go to the top, at index 0.
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // The index must be a valid position, or ArrayList.remove throws.
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public VoteAfterCommentItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so the adapter can be attached before any comments
        // load.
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
        final VoteAfterCommentItem item = itemList.get(position);

        // A blank or missing vote skips the code checks and falls through to the empty icon.
        if (!StringUtils.isBlank(item.myVote)) {
            // The code is compared as an exact string, so "100" gives the up icon and a value like
            // "1" does not.
            if (item.myVote.equals("100")) {
                holders.voteImage.setImageResource(R.drawable.ic_stock_up);
            } else if (item.myVote.equals("010")) {
                holders.voteImage.setImageResource(R.drawable.ic_stock_mid);
            } else if (item.myVote.equals("001")) {
                holders.voteImage.setImageResource(R.drawable.ic_stock_down);
            } else {
                holders.voteImage.setImageResource(R.drawable.ic_stock_empty);
            }
        } else {
            holders.voteImage.setImageResource(R.drawable.ic_stock_empty);
        }

        // The name comes from item.getName() and not from a field read directly.
        holders.nameText.setText(item.getName());
        holders.commentText.setText(item.comment);
        // The date is shown as the item already formats it, in regDisplayDate; the adapter does no
        // date formatting.
        holders.dateText.setText(item.regDisplayDate);
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        ImageView voteImage;
        TextView nameText;
        TextView commentText;
        TextView dateText;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);

            voteImage = (ImageView) itemView.findViewById(R.id.vote);
            nameText = (TextView) itemView.findViewById(R.id.name);
            commentText = (TextView) itemView.findViewById(R.id.comment);
            dateText = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
