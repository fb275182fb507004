/*
 * Shows the alarm keywords, held as KeywordItem objects, with a delete icon on each row. A delete
 * removes the row locally, asks RemoteLib to delete the keyword alarm for this device, shows a
 * toast and sends message 0 to the owning Handler, in that order. New items are appended at the
 * end of the caller's list, which the adapter edits directly, and getKeywordList joins the
 * keywords into one string for the caller.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.KeywordItem;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.RemoteLib;

import java.util.ArrayList;

public class KeywordItemListAdapter extends RecyclerView.Adapter<KeywordItemListAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<KeywordItem> itemList;
    Handler handler;

    public KeywordItemListAdapter(Context context, int layoutRes, ArrayList<KeywordItem> itemList, Handler handler) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.handler = handler;
    }

    public void setItemList(ArrayList<KeywordItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<KeywordItem> itemList) {
        int size = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(size, itemList.size());
    }

    /**
     * Appends at the end and reports the insert at the last index, e.g. 4 when the list grows to
     * 5, then refreshes all rows.
     */
    public void addItem(KeywordItem item) {
        this.itemList.add(item);
        notifyItemInserted(this.itemList.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * The full refresh after removal rebinds the later rows, so the positions their delete
     * listeners captured shift down as well.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public KeywordItem getItem(int position) {
        KeywordItem item = itemList.get(position);

        return item;
    }

    /**
     * Each keyword is followed by "@" and the trailing one is kept: ["a", "b"] gives "a@b@", and
     * an empty list gives an empty string.
     */
    public String getKeywordList() {
        String list = "";
        for (KeywordItem item : itemList) {
            list += item.keyword + "@";
        }


        return list;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolders viewHolder = new ViewHolders(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolders holders, final int position) {
        final KeywordItem item = itemList.get(position);

        holders.keywordText.setText(item.keyword);

        // INVISIBLE rather than GONE keeps the icon's space, so the text stays in the same place
        // in every row.
        if (item.equals("전체")) {
            holders.deleteImage.setVisibility(View.INVISIBLE);
        } else {
            holders.deleteImage.setVisibility(View.VISIBLE);
        }

        holders.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeItem(position);
                // The keyword comes from the item captured at bind time, so removing it from the
                // list first does not change what is sent.
                RemoteLib.getInstance().deleteKeywordAlarm(MainActivity.getDeviceId(context), item.keyword);
                MyToast.s(context, "키워드를 삭제했습니다.");
                // Message 0 tells the owner that the list changed.
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null == itemList ? 0 : itemList.size());
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        TextView keywordText;
        ImageView deleteImage;

        public ViewHolders(View itemView) {
            super(itemView);
            keywordText = (TextView) itemView.findViewById(R.id.keyword);
            deleteImage = (ImageView) itemView.findViewById(R.id.delete);
        }
    }
}
