/*
 * RecyclerView adapter for TalkItem rows showing a title and summary, with the title turned red
 * when it contains the app_name string. Rows at positions that are multiples of 15 host a banner
 * ad. That banner is the single AdView taken from MyApplication, so it is detached from its
 * current parent and moved into that row's adLayout each time such a row binds, and a new ad is
 * requested. Other rows empty and hide their adLayout. No ad is added when CommonLib.isNoAd
 * returns true.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.TalkItem;
import com.brinorel.stockinfo.lib.CommonLib;

import java.util.ArrayList;

public class TalkListAdapter extends RecyclerView.Adapter<TalkListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<TalkItem> itemList;

    MyApplication myApp;
    /**
     * One AdView instance is shared by every ad row. A view can have only one parent, which is why
     * binding detaches it before adding it again.
     */
    AdView adView;

    public TalkListAdapter(Context context, int layoutRes, ArrayList<TalkItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        myApp = (MyApplication) context.getApplicationContext();
        // The cast needs the application context to be MyApplication; otherwise the constructor
        // throws ClassCastException.
        adView = myApp.getAdView();
    }

    public void setItemList(ArrayList<TalkItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<TalkItem> list) {
        // The old size is read before addAll so the notified range starts at the old end.
        int positionStart = this.itemList.size();
        this.itemList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    public void addItem(TalkItem item) {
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

    public TalkItem getItem(int position) {
        return itemList.get(position);
    }


    class ViewHolders extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView summaryText;
        ColorStateList defaultTitleColors;

        FrameLayout adLayout;

        public ViewHolders(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.title);
            this.summaryText = (TextView) itemView.findViewById(R.id.summary);
            // The default ColorStateList is captured at creation so a recycled holder whose title
            // was turned red can be restored for a non-matching title.
            this.defaultTitleColors = this.titleText.getTextColors();

            this.adLayout = (FrameLayout) itemView.findViewById(R.id.adLayout);
        }
    }
    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolders holders = new ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolders holders, final int position) {
        TalkItem item = itemList.get(position);

        holders.titleText.setText(item.title);
        // The title must be non-null. The app name is read from resources on every bind.
        if(item.title.contains(context.getResources().getString(R.string.app_name))) {
            holders.titleText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        } else {
            holders.titleText.setTextColor(holders.defaultTitleColors);
        }
        
        holders.summaryText.setText(item.summary);

        // Ad rows are positions 0, 15, 30 and so on: 14 % 15 is 14 and gets no ad, 15 % 15 is 0
        // and gets one.
        if(position % 15 == 0) {
            // When isNoAd returns true, this row's adLayout is neither shown, hidden nor cleared
            // here.
            if(!CommonLib.getInstance().isNoAd(context)) {
                holders.adLayout.setVisibility(View.VISIBLE);

                if (holders.adLayout.getChildCount() > 0) {
                    holders.adLayout.removeAllViews();
                }
                // The AdView is removed from whatever parent holds it, such as an earlier ad row,
                // because addView throws IllegalStateException for a child that already has a
                // parent. This step runs only when adLayout has a parent and adView is non-null.
                if (holders.adLayout.getParent() != null && adView != null) {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent != null) {
                        parent.removeView(adView);
                    }
                }

                holders.adLayout.addView(adView);
                // Every bind of an ad row asks for a fresh ad, using the request built by
                // MyApplication.
                adView.loadAd(myApp.getAdRequest());
            }
        } else {
            // Non-ad rows drop any banner and hide the container, so a recycled holder that
            // earlier hosted the ad shows nothing.
            holders.adLayout.removeAllViews();
            holders.adLayout.setVisibility(View.GONE);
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
}
