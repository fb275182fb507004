/*
 * Lists StockNewsItem titles and sends a tap on a title to either a text screen or a URL screen,
 * then reports the read to RemoteLib. Rows flagged isTop30 also show a list icon, which turns the
 * title into a dashed date and opens a daily TOP30 list together with the current search text. The
 * item list is held by reference, and null counts as empty.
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
import com.brinorel.stockinfo.item.StockNewsItem;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.RemoteLib;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class StockNewsListAdapter extends RecyclerView.Adapter<StockNewsListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<StockNewsItem> itemList;
    /**
     * Search text handed to the TOP30 list screen. It starts empty, and the listeners read it at
     * click time, so setSearch affects rows that are already bound without a redraw.
     */
    String search = "";

    public StockNewsListAdapter(Context context, int layoutRes, ArrayList<StockNewsItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setItemList(ArrayList<StockNewsItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Needs a non-null list. It announces positions from the old size onward: an old size of 20
     * plus 10 new items reports 10 inserted at 20.
     */
    public void addItemList(ArrayList<StockNewsItem> itemList) {
        int prePosition = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(prePosition, itemList.size());
    }

    public void addItem(StockNewsItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public StockNewsItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        ViewHolders viewHolders = new ViewHolders(view);
        return viewHolders;
    }

    @Override
    public void onBindViewHolder(ViewHolders viewHolders, final int position) {
        final StockNewsItem item = itemList.get(position);

        viewHolders.titleText.setText(item.title);

        viewHolders.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank description (null, empty or only whitespace) sends the user to the
                // item's URL; otherwise the description is shown as text. Either way,
                // updateStockNews runs with the item's seq after the screen is started.
                if (StringUtils.isBlank(item.description)) {
                    GoLib.getInstance().goStockNewsUrlActivity(context, item.seq, item.title, item.url);
                } else {
                    GoLib.getInstance().goStockNewsTextActivity(context, item.seq, item.title, item.description);
                }

                RemoteLib.getInstance().updateStockNews(item.seq);
            }
        });

        // Visibility is set in both branches so that a recycled holder does not keep the icon from
        // an earlier TOP30 row.
        if (item.isTop30) {
            viewHolders.listImage.setVisibility(View.VISIBLE);
            viewHolders.listImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title becomes a dashed date by dropping the TOP30 suffix and replacing
                    // the year and month markers, so "Y년 M월 D일 상승률 TOP30" becomes "Y-M-D". Month
                    // and day keep the digits the title had, with no zero padding added here.
                    String ymd = item.title.replace("일 상승률 TOP30", "")
                            .replace("년 ", "-")
                            .replace("월 ", "-");
                    GoLib.getInstance().goStockTop30YmdListActivity(context, ymd, search);
                }
            });
        } else {
            viewHolders.listImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (itemList == null) {
            return 0;
        } else {
            return itemList.size();
        }
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView listImage;

        /**
         * Both views are found once per holder and reused on every bind.
         */
        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            listImage = itemView.findViewById(R.id.list);
        }
    }
}
