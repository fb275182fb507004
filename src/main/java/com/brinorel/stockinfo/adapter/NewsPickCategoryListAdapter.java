/*
 * Lists news-pick categories with a star marker, a name and a count, and opens a search list for
 * the tapped category using the pick type last passed to setItemList. Every 15th row, starting at
 * position 2, also has an ad slot. The application's one shared banner view is moved into that
 * slot, unless MainActivity holds a user banner with an image URL, in which case that image is
 * shown and opens its link when tapped. No-ad mode hides the slot.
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
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.AdUserBannerItem;
import com.brinorel.stockinfo.item.NewsPickCategoryItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ImageLib;
import com.brinorel.stockinfo.lib.MyLog;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class NewsPickCategoryListAdapter extends RecyclerView.Adapter<NewsPickCategoryListAdapter.ViewHolders> {
  private final String TAG = getClass().getSimpleName();

  Context context;
  int layoutRes;
  ArrayList<NewsPickCategoryItem> itemList;
  MyApplication myApp;
  /**
   * A single banner view taken from the application and shared by all rows; it can sit in only one
   * row at a time, so binding it into a row moves it there.
   */
  AdView adView;
  /**
   * Null until setItemList is called, because the constructor never sets it, so a tap before then
   * passes null as the pick type.
   */
  String pickType;

  public NewsPickCategoryListAdapter(Context context, int layoutRes, ArrayList<NewsPickCategoryItem> itemList) {
    this.context = context;
    this.layoutRes = layoutRes;
    this.itemList = itemList;

    myApp = (MyApplication) context.getApplicationContext();
    adView = myApp.getAdView();
  }

  public void setItemList(String pickType, ArrayList<NewsPickCategoryItem> itemList) {
    this.pickType = pickType;
    this.itemList = itemList;
    notifyDataSetChanged();
  }

  /**
   * The insert range starts at the old size; 30 existing items plus 15 new ones notifies positions
   * 30 to 44.
   */
  public void addItemList(ArrayList<NewsPickCategoryItem> itemList) {
    int categoryIdLastPosition = this.itemList.size();
    this.itemList.addAll(itemList);
    notifyItemRangeInserted(categoryIdLastPosition, itemList.size());
  }

  public void addItem(NewsPickCategoryItem item) {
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

  public NewsPickCategoryItem getItem(int position) {
    return itemList.get(position);
  }

  @Override public ViewHolders onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
    return new ViewHolders(view);
  }

  @Override public void onBindViewHolder(final ViewHolders holder, int position) {
    final NewsPickCategoryItem item = itemList.get(position);

    holder.starText.setText(item.getBoldStar());
    holder.titleText.setText(item.pickName);
    // Shows the count followed by a fixed suffix string.
    holder.cntText.setText(item.cnt + " \uac74");

    holder.layout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        MyLog.d("============================================= setOnClickListener");
        GoLib.getInstance().goNewsPickSearchListActivity(context, pickType, item.pickName);
      }
    });

    // Runs after the row's own content is bound, so every bind also settles the ad slot's
    // visibility.
    setAdUserBanner(holder, position);
  }

  @Override public int getItemCount() {
    return (itemList == null) ? 0 : itemList.size();
  }

  /**
   * Hides the user banner first because holders are recycled and may still show one. Positions 2,
   * 17, 32 and so on satisfy position % 15 == 2; every other row hides the ad slot.
   */
  private void setAdUserBanner(ViewHolders holder, int position) {
    holder.adUserBannerLayout.setVisibility(View.GONE);

    if (position % 15 == 2) {
      if (CommonLib.getInstance().isNoAd(context)) {
        holder.adLayout.setVisibility(View.GONE);

      } else {
        final AdUserBannerItem adUserBannerItem = MainActivity.adUserBannerItem;
        if (adUserBannerItem == null || StringUtils.isBlank(adUserBannerItem.bannerUrl)) {
          holder.adLayout.setVisibility(View.VISIBLE);

          // Clears whatever this slot held from an earlier bind before the shared banner is added.
          if (holder.adLayout.getChildCount() > 0) {
            holder.adLayout.removeAllViews();
          }

          // A view can have only one parent, so the shared banner is detached from the row that
          // held it before addView; otherwise addView throws IllegalStateException. This check
          // runs only when the slot has a parent and the banner exists.
          if (holder.adLayout.getParent() != null && adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
              parent.removeView(adView);
            }
          }

          holder.adLayout.addView(adView);
          // A new ad request is issued each time the banner is placed into a row.
          adView.loadAd(myApp.getAdRequest());

        } else {
          holder.adLayout.setVisibility(View.GONE);
          holder.adUserBannerLayout.setVisibility(View.VISIBLE);

          // The user banner is read from a static field on MainActivity at bind time, so a change
          // there shows up only when rows are rebound.
          ImageLib.getInstance().setAdUserBannerImage(context, adUserBannerItem.bannerUrl, holder.adUserBannerImage);

          holder.adUserBannerImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              GoLib.getInstance().goAdUserBannerClick(context, adUserBannerItem.linkUrl, adUserBannerItem.seq);
            }
          });
        }
      }
    } else {
      holder.adLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Static, so holders keep no reference to the adapter; the layout at layoutRes must contain all
   * seven ids.
   */
  static class ViewHolders extends RecyclerView.ViewHolder {
    View layout;
    TextView starText;
    TextView titleText;
    TextView cntText;
    View adUserBannerLayout;
    ImageView adUserBannerImage;
    FrameLayout adLayout;

    public ViewHolders(View itemView) {
      super(itemView);

      layout = itemView.findViewById(R.id.layout);
      starText = itemView.findViewById(R.id.star);
      titleText = itemView.findViewById(R.id.title);
      cntText = itemView.findViewById(R.id.cnt);

      adUserBannerLayout = itemView.findViewById(R.id.adUserBannerLayout);
      adUserBannerImage = itemView.findViewById(R.id.adUserBanner);
      adLayout = itemView.findViewById(R.id.adLayout);
    }
  }
}
