/*
 * Binds a list of plain news items into RecyclerView rows that use one card form: title with
 * computed colour, writing, time, an optional image, tap to open the article and long-press to add
 * it to my news. The list-mutation methods mirror those of the member adapter and send the same
 * notifications. Rows where position % 15 == 2 get the application's shared AdView unless the
 * no-ad state is set. This adapter has no headline mode and no user banner.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.NewsItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ImageLib;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;

import java.util.ArrayList;

public class NewsSimpleListAdapter extends RecyclerView.Adapter<NewsSimpleListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    PrefLib prefLib;
    MyApplication myApp;
    /**
     * Shared AdView from the application; it is moved into whichever ad row is bound last.
     */
    AdView adView;
    int layoutRes;
    ArrayList<NewsItem> itemList;

    /**
     * 생성자
     */
    public NewsSimpleListAdapter(Context context, int layoutRes, ArrayList<NewsItem> item) {
        this.context = context;
        this.layoutRes = layoutRes;
        itemList = item;
        prefLib = new PrefLib(context);
        myApp = (MyApplication)context.getApplicationContext();
        adView = myApp.getAdView();
    }

    /**
     * Stores the caller's list reference without copying and refreshes all rows.
     */
    public void setItemList(ArrayList<NewsItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Notifies only the appended range, e.g. 30 existing plus 5 gives notifyItemRangeInserted(30,
     * 5); itemList must be non-null.
     */
    public void addItemList(ArrayList<NewsItem> addItemList) {
        int curSize = itemList.size();
        itemList.addAll(addItemList);
        notifyItemRangeInserted(curSize, addItemList.size());
    }

    /**
     * Prepends at index 0, then fully refreshes so every row, including the ad slots, is rebound
     * at its new position.
     */
    public void addItem(NewsItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    /**
     * position must be in range, or ArrayList throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public NewsItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolders vh = new ViewHolders(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolders holder, int position) {
        final NewsItem item = itemList.get(position);

        // 기사 보여주기
        holder.titleText.setText(item.title);
        CommonLib.getInstance().setNewsTitleColor(context, holder.titleText, item);
        // The summary view is also filled from item.title.
        holder.summaryText.setText(item.title);
        // getWriting() supplies both this label and the writing argument passed to the article
        // screen.
        holder.writingText.setText(item.getWriting());
        holder.regDateText.setText(item.getNewsHms());

        // 이미지 표시 여부
        if (prefLib.getNewsImageEnabled()) {
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLib.getInstance().setNewsImage(context, item.imageUrl, holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        holder.newsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goNewsViewActivity(context, item.seq, item.title, item.url, item.getWriting());
            }
        });
        // Vibrates for 20 ms, registers item.seq under MainActivity.DEVICE_ID and shows a toast;
        // returning true stops the tap listener from also firing.
        holder.newsView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator vb = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                vb.vibrate(20);
                RemoteLib.getInstance().insertMyNews(MainActivity.DEVICE_ID, item.seq);
                MyToast.s(context, "나의 뉴스에 등록했습니다.");
                return true;
            }
        });

        // 15개마다 한 번 광고 표시 (광고 제거 상태 제외)
        if (position % 15 != 2 || CommonLib.getInstance().isNoAd(context)) {
            holder.adLayout.removeAllViews();
            holder.adLayout.setVisibility(View.GONE);
            return;
        }

        holder.adLayout.setVisibility(View.VISIBLE);

        // The shared AdView must be removed from its previous row container before addView,
        // because a view with a parent cannot be added again.
        if (holder.adLayout.getChildCount() > 0) { holder.adLayout.removeAllViews(); }
        if (holder.adLayout.getParent() != null && adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) { parent.removeView(adView); }
        }
        holder.adLayout.addView(adView);

        // Each binding of an ad row loads a new request into the shared view.
        adView.loadAd(myApp.getAdRequest());
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Caches the row's views once per holder; layoutRes must provide every id looked up here.
     */
    class ViewHolders extends RecyclerView.ViewHolder{
        View newsView;
        ImageView imageView;
        TextView titleText, summaryText, writingText, regDateText;
        FrameLayout adLayout;

        public ViewHolders(View view) {
            super(view);

            newsView = (View)view.findViewById(R.id.news);
            imageView = (ImageView)view.findViewById(R.id.image);
            titleText = (TextView)view.findViewById(R.id.title);
            summaryText = (TextView)view.findViewById(R.id.summary);
            writingText = (TextView)view.findViewById(R.id.writing);
            regDateText = (TextView)view.findViewById(R.id.regDate);
            adLayout = (FrameLayout)view.findViewById(R.id.adLayout); // 광고 레이어
        }
    }
}
