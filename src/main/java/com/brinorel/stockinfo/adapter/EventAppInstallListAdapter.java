/*
 * Lists entries by name and display date and moves the single banner ad held by MyApplication into
 * every fifteenth row while ads are enabled. Because the banner is one shared view, each ad-row
 * bind pulls it out of its previous container first. The list mutators change the caller's list in
 * place and then tell RecyclerView what moved.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.EventAppInstallItem;
import com.brinorel.stockinfo.lib.CommonLib;

import java.util.ArrayList;

public class EventAppInstallListAdapter extends RecyclerView.Adapter<EventAppInstallListAdapter.ViewHolders> {

    private final String TAG = getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<EventAppInstallItem> itemList;

    MyApplication myApp;
    /**
     * Obtained once from the application in the constructor; every ad row of this adapter shows
     * this same view.
     */
    AdView adView;

    public EventAppInstallListAdapter(Context context, int layoutRes, ArrayList<EventAppInstallItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;

        myApp = (MyApplication) context.getApplicationContext();
        adView = myApp.getAdView();
    }

    public void setItemList(ArrayList<EventAppInstallItem> itemList){
        // Holds the passed list by reference, so clear and the add methods later modify the
        // caller's own list.
        this.itemList = itemList;
        this.notifyDataSetChanged();
    }

    public void addItemList(ArrayList<EventAppInstallItem> itemList){
        // Reading the size before addAll gives the first new index: 8 rows plus 3 new announces
        // positions 8, 9 and 10.
        int position = this.itemList.size();
        this.itemList.addAll(itemList);
        this.notifyItemRangeInserted(position, itemList.size());
    }

    public void addItem(EventAppInstallItem item){
        // Adding at the front shifts all rows by one, so the item that held the ad at position 0
        // moves to position 1 and loses it on rebind.
        this.itemList.add(0, item);
        this.notifyItemInserted(0);
        this.notifyDataSetChanged();
    }

    public void removeItem(int position){
        itemList.remove(position);
        this.notifyItemChanged(position);
        this.notifyDataSetChanged();
    }

    public void clear(){
        // Clears the shared list in place, so the caller's list is emptied too.
        itemList.clear();
        this.notifyDataSetChanged();
    }

    public EventAppInstallItem getItem(int position){
        return itemList.get(position);
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        ViewHolders mh = new ViewHolders(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holder, int position) {
        EventAppInstallItem item = itemList.get(position);

        holder.nameText.setText(item.getName());
        holder.displayDateText.setText(item.displayDate);

        //광고
        if(position%15 == 0 && !CommonLib.getInstance().isNoAd(context)){
            holder.adLayout.setVisibility(View.VISIBLE);
            // A recycled holder may still contain the banner or another child from a previous
            // bind, so the container is emptied first.
            if(holder.adLayout.getChildCount() > 0){
                holder.adLayout.removeAllViews();
            }
            // The banner must be removed from its current parent before addView, because a view
            // with a parent cannot be added to a second one.
            if(holder.adLayout.getParent() != null && adView != null) {
                ViewGroup vg = (ViewGroup)adView.getParent();
                if(vg != null) vg.removeView(adView);
            }
            holder.adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        } else {
            // Rows without an ad drop any leftover banner and hide the container entirely.
            holder.adLayout.removeAllViews();
            holder.adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if(itemList == null) return 0;
        return itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        TextView nameText, displayDateText;
        FrameLayout adLayout;

        public ViewHolders(View v) {
            super(v);
            nameText = (TextView)v.findViewById(R.id.name);
            displayDateText = (TextView)v.findViewById(R.id.displayDate);
            adLayout = v.findViewById(R.id.adLayout);
        }
    }
}
