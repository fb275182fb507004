/*
 * Shows the keyword list as plain strings with a delete icon on each row; the "전체" entry can be
 * neither deleted nor exported. Deleting removes the row, shows a toast, asks RemoteLib to delete
 * the keyword for this device id and then sends message 0 to the owning Handler. New keywords go
 * to the top of the list the caller handed in, which the adapter edits directly.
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
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.RemoteLib;

import java.util.ArrayList;

public class KeywordListAdapter extends RecyclerView.Adapter<KeywordListAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<String> itemList;
    Handler handler;

    public KeywordListAdapter(Context context, int layoutRes, ArrayList<String> itemList, Handler handler) {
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
     * Inserting at index 0 shifts every existing row down by one; the full refresh rebinds them so
     * their captured positions follow.
     */
    public void addItem(String item) {
        this.itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    /**
     * Removing shifts later rows up, and the full refresh rebinds them so their delete listeners
     * use the new positions.
     */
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
     * Joins every keyword except "전체", each followed by "@": ["전체", "a", "b"] gives "a@b@", and a
     * list holding only "전체" gives an empty string.
     */
    public String getKeywordList() {
        String list = "";
        for (String item : itemList) {
            if (item.equals("전체")) {
                continue;
            }
            list += item + "@";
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

        // The "전체" row keeps an invisible icon, so its text lines up with the other rows.
        if (item.equals("전체")) {
            holders.deleteImage.setVisibility(View.INVISIBLE);
        } else {
            holders.deleteImage.setVisibility(View.VISIBLE);
        }

        holders.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click handler checks for "전체" as well, so this listener never removes that
                // entry.
                if (item.equals("전체")) {
                    return;
                }
                removeItem(position);
                MyToast.s(context, "키워드를 삭제했습니다.");
                // The string captured at bind time is sent, unaffected by the removal above.
                RemoteLib.getInstance().deleteKeyword(MainActivity.getDeviceId(context), item);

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
