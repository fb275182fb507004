/*
 * Shows a list of excluded keyword strings in a RecyclerView, each row with a delete icon. A
 * delete removes the keyword, shows a toast and sends an empty message with what 0 to the Handler
 * the owner supplied, so the owner can react to the change. getKeywordList turns the current
 * keywords into a single string separated by "@" for the caller to store or send.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.lib.MyToast;

import java.util.ArrayList;

public class DartKeywordListAdapter extends RecyclerView.Adapter<DartKeywordListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context = null;
    ArrayList<String> itemList = null;
    int layoutRes = 0;
    /**
     * Supplied by the creator; it receives message 0 after each delete made from a row.
     */
    Handler handler = null;

    public DartKeywordListAdapter(Context context, int layoutRes, ArrayList<String> itemList, Handler handler) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        this.handler = handler;
    }

    public void setItemList(ArrayList<String> arryList) {
        this.itemList = arryList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<String> arrayList) {
        // The range starts at the old size; with 3 keywords and 2 added, positions 3 and 4 are
        // announced.
        int position = itemList.size();
        itemList.addAll(arrayList);
        notifyItemRangeInserted(position, arrayList.size());
    }

    public void addItem(String item) {
        itemList.add(0, item);
        notifyItemChanged(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public String getItem(int position) {
        return itemList.get(position);
    }

    /**
     * Appends each keyword followed by "@" and then drops the final "@"; for ["abc", "def"] the
     * loop builds "abc@def@", which is trimmed to "abc@def".
     */
    public String getKeywordList() {
        String list = "";
        for (String keyword : itemList) list += keyword + "@";

        // 마지막 문자가 엣(@) 기호 일 경우 제거
        if (list.endsWith("@")) list = list.substring(0, list.length() - 1);

        return list;
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        TextView keywordText = null;
        ImageView deleteImage = null;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);

            this.keywordText = itemView.findViewById(R.id.keyword);
            this.deleteImage = itemView.findViewById(R.id.delete);
        }
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, final int position) {
        // The position is fixed when the row is bound, and the delete listener removes the entry
        // at that index.
        final String keyword = itemList.get(position);

        holder.keywordText.setText(keyword);

        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is removed before the handler is messaged, so the owner sees the
                // updated list when it handles message 0.
                removeItem(position);
                MyToast.s(context, "제외 키워드를 삭제했습니다.");
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }
}
