/*
 * Shows StockEventItem entries keyed by their ymd date string. Each row carries the date and
 * weekday, an optional personal note, a wrapping row of stock buttons built from a comma-separated
 * list, and two event texts. One adapter-wide isExpand flag decides whether the second event text
 * shows, and setExpand changes it and rebinds every row. getPosition and setItem find rows by
 * matching ymd. The row whose ymd equals DateLib's current date is drawn in red and hosts the
 * single AdView held by MyApplication, unless ads are turned off.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.StockEventItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.ShareLib;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

// 주식 일정 리스트
public class StockEventListAdapter extends RecyclerView.Adapter<StockEventListAdapter.ViewHolders>{
    private final String TAG = this.getClass().getSimpleName();

    /**
     * One flag for the whole adapter: while false, the second event text is hidden on every row.
     */
    boolean isExpand = false;

    Context context;
    int layoutRes;
    ArrayList<StockEventItem> itemList;

    MyApplication myApp;
    com.google.android.gms.ads.AdView adView;

    public StockEventListAdapter(Context context, int layoutRes, ArrayList<StockEventItem> itemList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = itemList;

        // The cast requires the application object to be a MyApplication. adView is one shared
        // instance, so putting it into a row takes it out of wherever it was before.
        myApp = (MyApplication) context.getApplicationContext();
        adView = myApp.getAdView();
    }

    public void setItemList(ArrayList<StockEventItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void addItemList(ArrayList<StockEventItem> items) {
        int start = itemList.size();
        itemList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void addItem(StockEventItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        itemList.remove(pos);
        notifyItemChanged(pos);
        notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
        notifyDataSetChanged();
    }

    /**
     * Linear scan by exact ymd match that returns the first matching index. It returns 0 both when
     * nothing matches and when the match is at index 0, so callers cannot tell these apart, and
     * each stored ymd must be non-null.
     */
    public int getPosition(String ymd) {
        for (int i = 0; i < itemList.size(); i++) {
            if(itemList.get(i).ymd.equals(ymd)) {
                return i;
            }
        }

        return 0;
    }

    public StockEventItem getItem(int pos) {
        return itemList.get(pos);
    }

    public void setItem(StockEventItem item) {
        // Replaces every element whose ymd equals item.ymd, not just the first, and refreshes
        // after each replacement. Nothing is added when no element matches.
        for (int i = 0; i < itemList.size(); i++) {
            if(itemList.get(i).ymd.equals(item.ymd)) {
                itemList.set(i, item);
                notifyItemChanged(i);
                notifyDataSetChanged();
            }
        }
    }

    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolders(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolders holders, int position) {
        final StockEventItem item = itemList.get(position);

        holders.ymdText.setText(item.ymd + " " + item.yoil);

        if(StringUtils.isBlank(item.myEvent)) {
            holders.myEventText.setVisibility(View.GONE);
        } else {
            holders.myEventText.setVisibility(View.VISIBLE);
            holders.myEventText.setText(item.myEvent);
        }

        // Buttons from the previous binding are cleared first because holders are reused; without
        // this, buttons from earlier items would pile up.
        holders.itemLayout.removeAllViews();
        if(StringUtils.isBlank(item.myItems)) {
            holders.itemLayout.setVisibility(View.GONE);
        } else {
            holders.itemLayout.setVisibility(View.VISIBLE);
            // For example "A, B,,C" splits into four parts. The empty part is skipped and " B" is
            // trimmed to "B", so three buttons are built.
            String[] myItemArr = item.myItems.split(",");
            for (String myItem : myItemArr) {
                MyLog.d(myItem);
                if(StringUtils.isBlank(myItem)) {
                    continue;
                }
                holders.itemLayout.addView(CommonLib.getInstance().getStockItemButton(context, myItem.trim()));
            }
        }

        // event1 and event2 are set only when non-blank; a blank value clears the text already in
        // the view.
        if(!StringUtils.isBlank(item.event1)) {
            holders.eventText1.setText(item.event1);
        } else {
            holders.eventText1.setText("");
        }
        if(!StringUtils.isBlank(item.event2)) {
            holders.eventText2.setText(item.event2);
        } else {
            holders.eventText2.setText("");
        }
        // Visibility comes from the adapter-wide flag rather than from the item, so setExpand
        // changes all rows at once.
        if(isExpand) {
            holders.eventText2.setVisibility(View.VISIBLE);
        } else {
            holders.eventText2.setVisibility(View.GONE);
        }

        holders.shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the item from this binding and shares by its ymd and seq.
                ShareLib.getInstance().shareStockEvent(context, item.ymd, item.seq);
            }
        });

        holders.myText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the personal-registration screen with the whole item from this binding.
                GoLib.getInstance().goStockEventMyRegisterActivity(context, item);
            }
        });

        // 날짜색
        if(DateLib.getInstance().getYearMonthDay().equals(item.ymd)) {
            // Today's row is recognised only when DateLib's date string has exactly the same
            // format as ymd; every other row gets the dark primary colour.
            holders.ymdText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        } else {
            holders.ymdText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }

        // 광고
        if(DateLib.getInstance().getYearMonthDay().equals(item.ymd)) {
            // When ads are off, the container is hidden. Otherwise it is emptied, the shared
            // adView is added, and a fresh AdRequest is loaded, so each binding of today's row
            // reloads the ad.
            if (CommonLib.getInstance().isNoAd(context)) {
                holders.adLayout.setVisibility(View.GONE);
            } else {
                holders.adLayout.setVisibility(View.VISIBLE);
                if (holders.adLayout.getChildCount() > 0) {
                    holders.adLayout.removeAllViews();
                }
                // A view can have only one parent, so the shared adView must leave its old
                // container before addView below, or Android throws IllegalStateException. This
                // detach runs only when adLayout itself has a parent and adView is non-null.
                if (holders.adLayout.getParent() != null) {
                    if (adView != null) {
                        ViewGroup adParent = (ViewGroup) adView.getParent();
                        if (adParent != null) {
                            adParent.removeView(adView);
                        }
                    }
                }
                holders.adLayout.addView(adView);
                adView.loadAd(myApp.getAdRequest());
            }
        } else {
            // Rows for any other date hide the container, so a reused holder that once hosted the
            // ad does not keep showing it.
            holders.adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    class ViewHolders extends RecyclerView.ViewHolder  {
        TextView ymdText;
        TextView myEventText;
        FlowLayout itemLayout;
        TextView eventText1;
        TextView eventText2;
        ImageView shareImage;
        TextView moreText;
        TextView myText;
        FrameLayout adLayout;

        public ViewHolders(@NonNull View holder) {
            super(holder);

            ymdText = holder.findViewById(R.id.ymd);
            myEventText = holder.findViewById(R.id.myEvent);
            itemLayout = holder.findViewById(R.id.itemLayout);
            eventText1 = holder.findViewById(R.id.event1);
            eventText2 = holder.findViewById(R.id.event2);
            shareImage = holder.findViewById(R.id.share);
            moreText = holder.findViewById(R.id.more);
            myText = holder.findViewById(R.id.my);
            adLayout = holder.findViewById(R.id.adLayout);
        }
    }
}
