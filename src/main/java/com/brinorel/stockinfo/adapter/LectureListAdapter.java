/*
 * Shows lecture entries from LectureItem, each row with title, summary, like and view counts and
 * an image loaded through ImageLib. The caller's list is kept by reference and changed in place by
 * the add, set, remove and clear methods, which then notify the RecyclerView. Taps on the title,
 * summary or image all go through goView, and the share icon passes the lecture's seq to ShareLib.
 * Rows at every fifteenth position can host the AdView held by MyApplication.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.LectureItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ImageLib;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.lib.ShareLib;

import java.util.ArrayList;

public class LectureListAdapter extends RecyclerView.Adapter<LectureListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    int layoutRes;
    ArrayList<LectureItem> itemList;
    MyApplication myApp;
    /**
     * AdView obtained from MyApplication and reused by every ad row of this adapter, so it is
     * moved between containers rather than created per row.
     */
    AdView adView;

    public LectureListAdapter(Context _context, int _layoutRes, ArrayList<LectureItem> _itemList){
        context = _context;
        layoutRes = _layoutRes;
        itemList = _itemList;

        // The cast throws ClassCastException unless the application context is a MyApplication.
        myApp = (MyApplication)context.getApplicationContext();
        adView = myApp.getAdView();
    }

    public void setItemList(ArrayList<LectureItem> _itemList){
        itemList = _itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<LectureItem> _itemList){
        // The old size is read before addAll so the notice starts at the first new row: 10 rows
        // plus 5 new reports 5 inserted at 10. itemList must be non-null here.
        int position = itemList.size();
        itemList.addAll(_itemList);
        notifyItemRangeInserted(position, _itemList.size());
    }

    public void addItem(LectureItem item) {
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

    public LectureItem getItem(int position){
        return itemList.get(position);
    }

    @Override
    public LectureListAdapter.ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        LectureListAdapter.ViewHolders holders = new LectureListAdapter.ViewHolders(view);
        return holders;
    }

    @Override
    public void onBindViewHolder(LectureListAdapter.ViewHolders holders, final int position){
        final LectureItem item = itemList.get(position);

        holders.titleText.setText(item.title);
        holders.summaryText.setText(item.summary);
        // Joining with an empty string passes text; a bare int would pick setText(int), which
        // looks the number up as a string resource.
        holders.likeCntText.setText(item.likeCnt+"");
        holders.viewCntText.setText(item.viewCnt+"");

        ImageLib.getInstance().setLectureImage(context, item.imageUrl, holders.imageView);

        holders.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goView(item);
            }
        });

        holders.summaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goView(item);
            }
        });

        holders.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goView(item);
            }
        });

        holders.shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareLib.getInstance().shareLecture(context, item.seq);
            }
        });

        // Ad slots are positions 0, 15, 30 and so on, unless CommonLib says ads are off. The
        // AdView can have only one parent, so it is taken out of the row that last held it before
        // being added here, and the slot bound last is the one showing it.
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
            holders.adLayout.removeAllViews();
            holders.adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the lecture screen with title, url and seq, then reports the view of that seq through
     * RemoteLib.
     */
    public void goView(LectureItem item){
        GoLib.getInstance().goLectureViewActivity(context, item.title, item.url, item.seq);
        RemoteLib.getInstance().updateViewLecture(item.seq);
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0: itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleText;
        TextView summaryText;
        TextView likeCntText;
        TextView viewCntText;
        ImageView shareImage;
        FrameLayout adLayout;

        public ViewHolders(View view){
            super(view);

            imageView = (ImageView)view.findViewById(R.id.image);
            titleText = (TextView)view.findViewById(R.id.title);
            summaryText = (TextView)view.findViewById(R.id.summary);
            viewCntText = (TextView)view.findViewById(R.id.viewCnt);
            likeCntText = (TextView)view.findViewById(R.id.likeCnt);
            shareImage = (ImageView)view.findViewById(R.id.share);
            adLayout = (FrameLayout)view.findViewById(R.id.adLayout);
        }
    }
}
