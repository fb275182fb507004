/*
 * Shows the list of excluded keywords, each with a delete icon, and serializes them into one
 * string. Deleting a row removes it from the caller's list, shows a toast and sends message 0 to
 * the owning Handler so the owner can react. The adapter edits the list it was given, so the
 * caller's reference sees every change.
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

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.lib.MyToast;

import java.util.ArrayList;

public class KeywordExceptListAdapter extends RecyclerView.Adapter<KeywordExceptListAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<String> itemList;
    Handler handler;

    public KeywordExceptListAdapter(Context context, int layoutRes, ArrayList<String> itemList, Handler handler) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.handler = handler;
    }

    public void setItemList(ArrayList<String> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<String> itemList) {
        int size = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(size, itemList.size());
    }

    /**
     * Puts the new keyword at the top; the full refresh rebinds all rows so their captured
     * positions follow.
     */
    public void addItem(String item) {
        this.itemList.add(0, item);
        notifyItemChanged(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public String getItem(int position) {
        String item = itemList.get(position);

        return item;
    }

    /**
     * Joins keywords with "@" and drops the last separator: ["a", "b"] gives "a@b", a single item
     * gives just that item, and an empty list gives an empty string.
     */
    public String getKeywordExceptList() {
        String list = "";
        for (String item : itemList) {
            list += item + "@";
        }
        if (list.endsWith("@")) {
            list = list.substring(0, list.length() - 1);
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
        final String item = itemList.get(position);

        holders.keywordText.setText(item);

        holders.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position was captured when this row was bound and relies on the rebind each
                // add or remove triggers to stay current.
                removeItem(position);
                MyToast.s(context, "제외 키워드를 삭제했습니다.");
                // Message 0 only signals that the list changed; it carries no position.
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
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
