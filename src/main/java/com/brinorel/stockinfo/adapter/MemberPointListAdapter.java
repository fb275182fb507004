/*
 * Lists point history entries from MemberPointItem: a memo string from getMemoString, the point
 * value with a fixed suffix and the registration date. The list belongs to the caller and is
 * edited in place through the set, add, remove and clear methods. When ads are enabled, rows at
 * positions divisible by fifteen also host the AdView kept by MyApplication, which moves from row
 * to row as they bind.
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
import com.brinorel.stockinfo.item.MemberPointItem;
import com.brinorel.stockinfo.lib.CommonLib;

import java.util.ArrayList;

public class MemberPointListAdapter extends RecyclerView.Adapter<MemberPointListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<MemberPointItem> itemList;
    MyApplication myApp;
    AdView adView;

    public MemberPointListAdapter(Context _context, int _layoutRes, ArrayList<MemberPointItem> _itemList){
        context = _context;
        layoutRes = _layoutRes;
        itemList = _itemList;

        // Requires the application context to be a MyApplication, or the cast throws.
        myApp = (MyApplication)context.getApplicationContext();
        adView = myApp.getAdView();
    }

    public void setItemList(ArrayList<MemberPointItem> _itemList){
        itemList = _itemList;
        notifyDataSetChanged();
    }

    /**
     * Reads the old size before addAll so the inserted range starts at the first new row.
     */
    public void addItemList(ArrayList<MemberPointItem> _itemList){
        int position = itemList.size();
        itemList.addAll(_itemList);
        notifyItemRangeInserted(position, _itemList.size());
    }

    public void addItem(MemberPointItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void clear(){
        itemList.clear();
        notifyDataSetChanged();
    }

    public MemberPointItem getItem(int position){
        return itemList.get(position);
    }

    @Override
    public MemberPointListAdapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        MemberPointListAdapter.ViewHolders holders = new MemberPointListAdapter.ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(MemberPointListAdapter.ViewHolders holders, final int position){
        final MemberPointItem item = itemList.get(position);

        holders.titleText.setText(item.getMemoString());
        // The point value is joined to a fixed unit suffix, which also turns it into text before
        // setText.
        holders.pointText.setText(item.point + " 스탁");
        holders.dateText.setText(item.regDate);

        holders.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Positions 0, 15, 30 and onwards get the ad unless CommonLib says ads are switched off.
        // The AdView is pulled out of its current parent first, because adding a view that already
        // has a parent throws IllegalStateException, so the slot bound last holds the ad.
        if(position % 15 == 0 && !CommonLib.getInstance().isNoAd(context)){
            holders.adLayout.setVisibility(View.VISIBLE);
            if (holders.adLayout.getChildCount() > 0) holders.adLayout.removeAllViews();
            if (holders.adLayout.getParent() != null && adView != null) {
                ViewGroup adParent = (ViewGroup)adView.getParent();
                if (adParent != null) adParent.removeView(adView);
            }

            holders.adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        } else {
            // A recycled holder may still hold the AdView from an earlier ad position, so its
            // container is emptied and collapsed.
            if (holders.adLayout.getChildCount() > 0) holders.adLayout.removeAllViews();
            holders.adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list; the list-changing methods still need a non-null one.
        return itemList == null ? 0: itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        View layout;
        TextView titleText;
        TextView dateText;
        TextView pointText;
        FrameLayout adLayout;

        public ViewHolders(View view){
            super(view);

            layout = (View)view.findViewById(R.id.layout);
            titleText = (TextView)view.findViewById(R.id.title);
            dateText = (TextView)view.findViewById(R.id.date);
            pointText = (TextView)view.findViewById(R.id.point);
            adLayout = (FrameLayout)view.findViewById(R.id.adLayout);
        }
    }
}
