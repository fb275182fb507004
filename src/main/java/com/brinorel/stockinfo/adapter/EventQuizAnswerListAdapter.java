/*
 * Lists entries by name and display date and moves the single application-wide banner ad into
 * every fifteenth row while ads are enabled. Binding an ad row detaches the shared banner from its
 * previous container before adding it here. The mutators edit the caller's list in place and then
 * notify RecyclerView.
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
import com.brinorel.stockinfo.item.EventQuizAnswerItem;
import com.brinorel.stockinfo.lib.CommonLib;

import java.util.ArrayList;

public class EventQuizAnswerListAdapter extends RecyclerView.Adapter<EventQuizAnswerListAdapter.ViewHolders> {

    private final String TAG = getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<EventQuizAnswerItem> itemList;

    MyApplication myApp;
    /**
     * Taken once from MyApplication in the constructor; all ad rows of this adapter share this one
     * view.
     */
    AdView adView;

    public EventQuizAnswerListAdapter(Context context, int layoutRes, ArrayList<EventQuizAnswerItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;

        myApp = (MyApplication) context.getApplicationContext();
        adView = myApp.getAdView();
    }

    public void setItemList(ArrayList<EventQuizAnswerItem> itemList){
        // Keeps the caller's list object, so clear and the add methods later change that same
        // list.
        this.itemList = itemList;
        this.notifyDataSetChanged();
    }

    public void addItemList(ArrayList<EventQuizAnswerItem> itemList){
        // The start index is the size before appending: 5 rows plus 2 announces positions 5 and 6.
        int position = this.itemList.size();
        this.itemList.addAll(itemList);
        this.notifyItemRangeInserted(position, itemList.size());
    }

    public void addItem(EventQuizAnswerItem item){
        // Prepending moves every row down one position, so the ad now belongs to the new first
        // item.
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
        // Empties the shared list in place, so the caller's list is emptied too.
        itemList.clear();
        this.notifyDataSetChanged();
    }

    public EventQuizAnswerItem getItem(int position){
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
        EventQuizAnswerItem item = itemList.get(position);

        holder.nameText.setText(item.getName());
        holder.displayDateText.setText(item.displayDate);

        //광고
        if(position%15 == 0 && !CommonLib.getInstance().isNoAd(context)){
            holder.adLayout.setVisibility(View.VISIBLE);
            // A recycled holder may still contain a child from an earlier binding, so it is
            // emptied before the banner is added.
            if(holder.adLayout.getChildCount() > 0){
                holder.adLayout.removeAllViews();
            }
            // The banner must first leave its current parent, since a view with a parent cannot be
            // added to another container.
            if(holder.adLayout.getParent() != null && adView != null) {
                ViewGroup vg = (ViewGroup)adView.getParent();
                if(vg != null) vg.removeView(adView);
            }
            holder.adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        } else {
            // This branch only hides the container without emptying it. A banner attached here
            // stays its child until another ad-row bind detaches it or this holder becomes an ad
            // row again.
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
