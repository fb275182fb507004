/*
 * Lists app events with a title, remaining points and points gained, and greys the title once the
 * event is installed or its points are used up. A tapped row passes its item to
 * GoLib.goEventAppViewActivity. The application's one shared banner ad is moved into every
 * fifteenth row while ads are enabled. updateIsInstall lets a caller change one item's install
 * flag by seq and redraw it without replacing the list.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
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
import com.brinorel.stockinfo.item.EventAppItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;

import java.util.ArrayList;

public class EventAppListAdapter extends RecyclerView.Adapter<EventAppListAdapter.ViewHolders> {

    private final String TAG = getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<EventAppItem> itemList;

    MyApplication myApp;
    /**
     * The same AdView instance serves every ad row, so only one row can show it at a time.
     */
    AdView adView;

    public EventAppListAdapter(Context context, int layoutRes, ArrayList<EventAppItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;

        myApp = (MyApplication) context.getApplicationContext();
        adView = myApp.getAdView();
    }

    public void setItemList(ArrayList<EventAppItem> itemList){
        this.itemList = itemList;
        this.notifyDataSetChanged();
    }

    public void addItemList(ArrayList<EventAppItem> itemList){
        // Size is taken before appending so the insert notice points at the new rows: 12 rows plus
        // 6 gives positions 12 to 17.
        int position = this.itemList.size();
        this.itemList.addAll(itemList);
        this.notifyItemRangeInserted(position, itemList.size());
    }

    public void addItem(EventAppItem item){
        // Prepending shifts every position by one, which also changes which items land on the
        // every-fifteenth ad slots.
        this.itemList.add(0, item);
        this.notifyItemInserted(0);
        this.notifyDataSetChanged();
    }

    public void removeItem(int position){
        itemList.remove(position);
        this.notifyItemChanged(position);
        this.notifyDataSetChanged();
    }

    /**
     * Walks the list from the start and stops at the first item with a matching seq. Duplicate seq
     * values leave later items untouched, and an unmatched seq triggers no refresh.
     */
    public void updateIsInstall(int seq, boolean isInstall){
        for(int i = 0; i < itemList.size(); i++){
            EventAppItem item = itemList.get(i);
            if(item.seq == seq){
                item.isInstall = isInstall;

                this.notifyItemChanged(i);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    public void clear(){
        itemList.clear();
        this.notifyDataSetChanged();
    }

    public EventAppItem getItem(int position){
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
        final EventAppItem item = itemList.get(position);

        holder.titleText.setText(item.title);
        holder.remainPointText.setText("잔여 "+item.getRemainPoint()+" 스탁");
        // getPoint is read directly from the item, while the remaining amount comes from the
        // item's getRemainPoint.
        holder.getPointText.setText("획득 "+item.getPoint+" 스탁");

        // Only the title is recolored. The remaining and gained texts keep their layout colors.
        // For example, an installed item with usePoint 100 and totalPoint 300 still turns grey
        // because isInstall alone is enough.
        if(item.isInstall || item.usePoint >= item.totalPoint){
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.colorGray));
        }else{
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        }
        // The listener captures the item bound at this moment, so a later rebind of the holder
        // replaces both the item and the listener.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goEventAppViewActivity(context, item);
            }
        });

        //광고
        if(position%15 == 0 && !CommonLib.getInstance().isNoAd(context)){
            holder.adLayout.setVisibility(View.VISIBLE);
            if(holder.adLayout.getChildCount() > 0){
                holder.adLayout.removeAllViews();
            }
            // Because the shared banner can only have one parent, it is removed from whichever
            // container held it before being added here.
            if(holder.adLayout.getParent() != null && adView != null) {
                ViewGroup vg = (ViewGroup)adView.getParent();
                if(vg != null) vg.removeView(adView);
            }
            holder.adLayout.addView(adView);
            // Each ad-row bind issues a new load request on the shared banner.
            adView.loadAd(myApp.getAdRequest());
        }else{
            // Non-ad rows let go of any banner left from a previous binding of this holder and
            // collapse the container.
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
        View layout;
        TextView titleText, remainPointText, getPointText;
        FrameLayout adLayout;

        public ViewHolders(View v) {
            super(v);
            layout = v.findViewById(R.id.layout);
            titleText = (TextView)v.findViewById(R.id.title);
            remainPointText = (TextView)v.findViewById(R.id.remainPoint);
            getPointText = (TextView)v.findViewById(R.id.getPoint);
            adLayout = v.findViewById(R.id.adLayout);
        }
    }
}
