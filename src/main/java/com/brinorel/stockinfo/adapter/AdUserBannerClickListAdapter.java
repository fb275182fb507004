/*
 * Shows a RecyclerView list of banner click records, each row with a name and a display date, and
 * puts the application's single shared AdView into the row at every fifteenth position unless ads
 * are turned off. Callers change the list through the set, add, remove and clear methods, and each
 * of them notifies RecyclerView so that rows rebind. onBindViewHolder then fills in the text and
 * moves the one ad view into the bound row.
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
import com.brinorel.stockinfo.item.AdUserBannerClickItem;
import com.brinorel.stockinfo.lib.CommonLib;

import java.util.ArrayList;

public class AdUserBannerClickListAdapter extends RecyclerView.Adapter<AdUserBannerClickListAdapter.ViewHolders> {

    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<AdUserBannerClickItem> itemList;
    MyApplication myApp;
    AdView adView;

    public AdUserBannerClickListAdapter(Context context, int layoutRes, ArrayList<AdUserBannerClickItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;
        // The context must belong to an app whose Application is MyApplication, or this cast
        // throws. The adapter keeps the one AdView the application hands out instead of creating
        // its own.
        this.myApp = (MyApplication) context.getApplicationContext();
        this.adView = this.myApp.getAdView();
    }

    public void setItemList(ArrayList<AdUserBannerClickItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<AdUserBannerClickItem> itemList) {
        // The insert notice starts at the old size: with 10 rows and 5 new items, rows 10 to 14
        // are reported as inserted.
        int position = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(position, itemList.size());
    }

    public void addItem(AdUserBannerClickItem itemInfo) {
        // New items go to the top, so every existing row shifts down by one.
        this.itemList.add(0, itemInfo);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        this.itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void clear() {
        this.itemList.clear();
        notifyDataSetChanged();
    }

    public AdUserBannerClickItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public AdUserBannerClickListAdapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        AdUserBannerClickListAdapter.ViewHolders holders = new AdUserBannerClickListAdapter.ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(AdUserBannerClickListAdapter.ViewHolders holders, int position) {
        final AdUserBannerClickItem  itemInfo = itemList.get(position);

        holders.nameText.setText(itemInfo.getName());
        holders.displayDateText.setText(itemInfo.displayDate);

        ////////////////////////////////////////////////////////////////////////////////////////////////////
        //광고 세팅
        if ( position%15==0 && !CommonLib.getInstance().isNoAd(this.context)) {
            // Reached for positions 0, 15, 30 and so on when ads are on; position 14 gives 14 % 15
            // = 14, so that row takes the else branch and hides the slot.
            holders.adLayout.setVisibility(View.VISIBLE);
            if (holders.adLayout.getChildCount() > 0) {
                holders.adLayout.removeAllViews();
            }

            // A view can have only one parent, so the shared AdView is pulled out of whatever row
            // last held it; adding it while it is still attached elsewhere makes addView throw.
            if (holders.adLayout.getParent() != null && this.adView != null) {
                ViewGroup adParent = (ViewGroup) this.adView.getParent();
                if (adParent != null) {
                    adParent.removeView(this.adView);
                }
            }

            holders.adLayout.addView(this.adView);
            // A fresh ad request is made every time an ad row is bound.
            this.adView.loadAd(this.myApp.getAdRequest());
        } else {
            // A recycled holder may still hold the AdView from an earlier ad position, so it is
            // emptied and the slot collapsed.
            holders.adLayout.removeAllViews();
            holders.adLayout.setVisibility(View.GONE);
        }
        ////////////////////////////////////////////////////////////////////////////////////////////////////
    }

    @Override
    public int getItemCount() {
        // A null list, for example after setItemList(null), counts as empty.
        return (this.itemList == null) ? 0 : this.itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView displayDateText;

        FrameLayout adLayout;

        public ViewHolders(View view) {
            super(view);

            nameText = (TextView) view.findViewById(R.id.name);
            displayDateText = (TextView) view.findViewById(R.id.displayDate);

            adLayout = (FrameLayout) view.findViewById(R.id.adLayout);
        }

    }

}
