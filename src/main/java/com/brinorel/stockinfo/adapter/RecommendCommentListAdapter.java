/*
 * Shows RecommendCommentItem entries in a RecyclerView, one inflated layoutRes row per item. Each
 * row always shows a first name, comment and date, and shows a second set only when the item has a
 * non-blank deviceId2. The caller's ArrayList backs the rows: setItemList swaps it, addItemList
 * appends to it and addItem prepends to it, and each is followed by change notifications so the
 * rows rebind. Taps on a row's reply view go back through the Handler given to the constructor,
 * with the row position as the message code.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.RecommendCommentItem;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class RecommendCommentListAdapter extends RecyclerView.Adapter<RecommendCommentListAdapter.ViewHolders>{
    private final String TAG = this.getClass().getSimpleName();
    Context context;
    int layoutRes;
    ArrayList<RecommendCommentItem> itemList;
    Handler handler;

    public RecommendCommentListAdapter(Context context, int layoutRes,
                                       ArrayList<RecommendCommentItem> itemList, Handler handler) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.handler = handler;
    }

    public void setItemList(ArrayList<RecommendCommentItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place, so itemList must be non-null here. With 3 rows and 2
     * new items, start is 3 and rows 3 and 4 are announced as inserted.
     */
    public void addItemList(ArrayList<RecommendCommentItem> items) {
        int start = itemList.size();
        itemList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Index 0 pushes every existing row down by one. The full refresh after the insert notice
     * rebinds all rows, which also renews the positions captured by their reply listeners.
     */
    public void addItem(RecommendCommentItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public RecommendCommentItem getItem(int pos) {
        return itemList.get(pos);
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolders(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holders, int position) {
        RecommendCommentItem item = itemList.get(position);

        holders.nameText1.setText(item.name1);
        holders.commentText1.setText(item.comment1);
        holders.dateText1.setText(item.regDate1);

        // Both branches set visibility explicitly because holders are reused, so a row never keeps
        // the previous item's second-comment state.
        if (StringUtils.isBlank(item.deviceId2)) {
            holders.commentLayout2.setVisibility(View.GONE);
        } else {
            holders.commentLayout2.setVisibility(View.VISIBLE);
            holders.nameText2.setText(item.name2);
            holders.commentText2.setText(item.comment2);
            holders.dateText2.setText(item.regDate2);
        }

        holders.replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message's what field carries the adapter position captured at bind time. No
                // message is sent when the adapter was built with a null handler.
                if (handler != null)
                    handler.sendEmptyMessage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built with null shows no rows until
        // setItemList supplies a list.
        return itemList == null ? 0 : itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder  {
        TextView nameText1;
        TextView commentText1;
        TextView dateText1;
        TextView replyText;
        View commentLayout2;
        TextView nameText2;
        TextView commentText2;
        TextView dateText2;

        public ViewHolders(@NonNull View holder) {
            super(holder);

            nameText1 = holder.findViewById(R.id.name1);
            commentText1 = holder.findViewById(R.id.comment1);
            dateText1 = holder.findViewById(R.id.date1);
            replyText = holder.findViewById(R.id.reply);
            commentLayout2 = holder.findViewById(R.id.commentLayout2);
            nameText2 = holder.findViewById(R.id.name2);
            commentText2 = holder.findViewById(R.id.comment2);
            dateText2 = holder.findViewById(R.id.date2);
        }
    }
}
