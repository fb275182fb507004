/*
 * Shows news writers with checkboxes, keeping each check state on its NewsWriterItem rather than
 * on the row. setMyWriterList checks the items named in the saved preference string. getWriterList
 * turns the checked items back into a quoted, comma-separated string, which is empty when every
 * item is checked. Holders are marked non-recyclable, so each row keeps its own views.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.NewsWriterItem;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.PrefLib;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class NewsWriterListAdapter extends RecyclerView.Adapter<NewsWriterListAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();

    Context context;
    int layoutRes;

    ArrayList<NewsWriterItem> itemList;

    public NewsWriterListAdapter(Context context, int layoutRes, ArrayList<NewsWriterItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
    }

    public void setItemList(ArrayList<NewsWriterItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<NewsWriterItem> itemList) {
        int start = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(start, itemList.size());
    }

    /**
     * After removal, the full refresh rebinds every row so the rows line up with their new
     * positions.
     */
    public void removeItem(int pos) {
        itemList.remove(pos);
        notifyItemChanged(pos);
        notifyDataSetChanged();
    }

    public NewsWriterItem getItem(int position) {
        return itemList.get(position);
    }

    /**
     * With A and B checked and C unchecked, the result is "'A','B'". With all three checked it is
     * "", the same as with none checked or an empty list.
     */
    public String getWriterList() {
        String result = "";
        int cnt = 0;

        for (NewsWriterItem item : itemList) {
            if (item.isCheck == true) {
                cnt++;

                // The result is blank until the first checked name is added, so the first entry
                // gets no leading comma.
                if (!StringUtils.isBlank(result))
                    result += ",";

                result += "'" + item.writer + "'";
            }
        }

        // Every item checked, including the zero-item case, clears the result.
        if (cnt == itemList.size()) {
            result = "";
        }

        return result;
    }

    /**
     * Only ever sets items to checked and never clears one. A blank preference checks every item.
     * Matching on the quoted name means "'AB'" in the preference does not check writer A.
     */
    public void setMyWriterList() {
        PrefLib pref = new PrefLib(context);

        String myWriter = pref.getMyNewsWriter();
        MyLog.d("================ myWriter " + myWriter);
        for (int i = 0; i < itemList.size(); i++) {
            NewsWriterItem item = itemList.get(i);
            MyLog.d("================ " + myWriter + "   " + item.writer);

            if (StringUtils.isBlank(myWriter) || myWriter.contains("'" + item.writer + "'")) {
                item.isCheck = true;
            }

            notifyItemChanged(i);
        }

        notifyDataSetChanged();
    }

    /**
     * Sets every item, then one full refresh redraws all checkboxes.
     */
    public void setTotalChecked(boolean isCheck) {
        for (NewsWriterItem item : itemList) {
            item.isCheck = isCheck;
        }

        notifyDataSetChanged();
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolders holder = new ViewHolders(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolders holder, int position) {
        final NewsWriterItem item = itemList.get(position);

        MyLog.d("================ " + item.writer + " " + item.isCheck);

        // A recycled row still holds the previous item's listener, so it is taken off before the
        // check state is set; this setChecked call then writes back into no item.
        holder.checkText.setOnCheckedChangeListener(null);
        holder.checkText.setChecked(item.isCheck);
        holder.writerText.setText(item.writer);

        holder.checkText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // Writes straight into the bound item, so getWriterList sees the change without a
                // refresh.
                item.isCheck = isCheck;
                MyLog.d("================ " + item.writer + " " + item.isCheck);
            }
        });

        holder.writerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.d("============================== writer " + " " + item.writer);

                // Tapping the name opens that writer's own news list.
                GoLib.getInstance().goNewsEachListActivity(context, item.writer);

            }
        });
    }


    @Override
    public int getItemCount() {
        return (null != itemList ? itemList.size() : 0);
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        CheckBox checkText;
        TextView writerText;

        public ViewHolders(View view) {
            super(view);

            // Marking the holder non-recyclable stops RecyclerView from reusing it for another
            // position.
            setIsRecyclable(false);

            checkText = (CheckBox) view.findViewById(R.id.check);
            writerText = (TextView) view.findViewById(R.id.writer);
        }
    }

}
