/*
 * Lists notice titles. Rows at positions 2, 17, 32 and so on host the application's shared AdView
 * unless the no-ad setting is on. The AdView is detached from its previous parent before each
 * placement. Other rows empty and hide their ad frame. Item mutators change the list, then call
 * notifyDataSetChanged.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.NoticeItem;
import com.brinorel.stockinfo.lib.CommonLib;

import java.util.ArrayList;

public class NoticeListAdapter extends RecyclerView.Adapter<NoticeListAdapter.ViewHolders> {
    private final String TAG = getClass().getSimpleName();

    MyApplication myApp;
    AdView adView;

    Context context;
    int layoutRes;

    ArrayList<NoticeItem> itemList;

    public NoticeListAdapter(Context context, int layoutRes, ArrayList<NoticeItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;

        myApp = (MyApplication) context.getApplicationContext();
        // Fetched once here. The same AdView instance moves between the ad rows as they bind.
        adView = myApp.getAdView();
    }

    public void setItemList(ArrayList<NoticeItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<NoticeItem> itemList) {
        int start = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(start, itemList.size());
    }

    /**
     * Adding at the top shifts positions, so the full refresh moves the ad slot along with the
     * rows.
     */
    public void addItem(NoticeItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        itemList.remove(pos);
        notifyItemChanged(pos);
        notifyDataSetChanged();
    }

    /**
     * Clears the caller's list in place, because setItemList and the constructor store the
     * reference.
     */
    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public NoticeItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolders holder = new ViewHolders(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolders holder, int position) {
        final NoticeItem item = itemList.get(position);

        holder.titleText.setText(item.title);

        // Uses remainder 2, so a list of 20 notices shows the ad on its third and eighteenth rows.
        if (position % 15 == 2) {
            //------------------ 광고 설정
            if (!CommonLib.getInstance().isNoAd(context)) {
                holder.adLayout.setVisibility(View.VISIBLE);

                if (holder.adLayout.getChildCount() > 0) {
                    holder.adLayout.removeAllViews();
                }

                // Removing the AdView from its old parent first avoids the IllegalStateException
                // that addView throws for a view that already has a parent.
                if (holder.adLayout.getParent() != null) {
                    if (adView != null) {
                        ViewGroup adViewParent = (ViewGroup) adView.getParent();

                        if (adViewParent != null) {
                            adViewParent.removeView(adView);
                        }
                    }
                }
                holder.adLayout.addView(adView);

                adView.loadAd(myApp.getAdRequest());
            }
            //------------------
        } else {
            // Emptying the frame also releases the shared AdView when this recycled holder last
            // hosted it, leaving the view free for the next ad row.
            holder.adLayout.removeAllViews();
            holder.adLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return (null != itemList ? itemList.size() : 0);
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        TextView titleText;
        FrameLayout adLayout;

        public ViewHolders(View view) {
            super(view);

            titleText = (TextView) view.findViewById(R.id.title);
            adLayout = (FrameLayout) view.findViewById(R.id.adLayout);
        }
    }

}
