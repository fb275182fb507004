/*
 * Binds a list of news-pick member items into RecyclerView rows, where each row holds both a
 * compact headline card and a full card with summary, and the headline-only preference decides
 * which one is shown. Callers change the list through the set/add/remove/clear methods, which send
 * the matching adapter notifications. onBindViewHolder fills the visible card and wires tap (open
 * the article), long-press (vibrate, register to my news, toast) and theme-link clicks, then calls
 * setAdUserBanner for every row. Rows at positions where position % 15 == 2 become ad slots. An ad
 * slot shows either a user banner taken from MainActivity.adUserBannerItem or the single AdView
 * held by the application, which is moved between rows.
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

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.AdUserBannerItem;
import com.brinorel.stockinfo.item.NewsPickItem;
import com.brinorel.stockinfo.item.NewsPickMemberItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ImageLib;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.lib.StringLib;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class NewsPickMemberListAdapter extends RecyclerView.Adapter<NewsPickMemberListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    PrefLib prefLib;
    MyApplication myApp;
    /**
     * One AdView instance, taken from the application at construction and shared by every ad row;
     * a View can have only one parent, so each ad row detaches it from the previous container
     * before adding it.
     */
    AdView adView;
    int layoutRes;
    ArrayList<NewsPickMemberItem> itemList;
    /**
     * Plain-text titles, prepended by addItemReal in the same order as the items it inserts;
     * setItemList, addItem, removeItem and clear leave it untouched, so its indexes line up with
     * itemList only for items added through addItemReal.
     */
    ArrayList<String> titleList = new ArrayList<>();

    /**
     * 생성자
     */
    public NewsPickMemberListAdapter(Context context, int layoutRes, ArrayList<NewsPickMemberItem> item) {
        this.context = context;
        this.layoutRes = layoutRes;
        itemList = item;
        prefLib = new PrefLib(context);
        myApp = (MyApplication)context.getApplicationContext();
        adView = myApp.getAdView();
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes the caller makes
     * to that list show here after the next refresh.
     */
    public void setItemList(ArrayList<NewsPickMemberItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Appends the items and notifies only the new range, starting at the old size; e.g. 20 items
     * plus 10 gives notifyItemRangeInserted(20, 10). itemList must be non-null here, although
     * getItemCount tolerates null.
     */
    public void addItemList(ArrayList<NewsPickMemberItem> addItemList) {
        int curSize = itemList.size();
        itemList.addAll(addItemList);
        notifyItemRangeInserted(curSize, addItemList.size());
    }

    /**
     * Prepends at index 0; the full refresh after the insert notice rebinds every row, so the ad
     * slots are recomputed from the shifted positions.
     */
    public void addItem(NewsPickMemberItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    // 제목 목록에도 함께 추가
    public void addItemReal(NewsPickMemberItem item) {
        titleList.add(0, StringLib.getInstance().getVeryPlainText(item.title));
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    public ArrayList<String> getTitleList() {
        return titleList;
    }

    /**
     * position must be a valid index, or ArrayList throws IndexOutOfBoundsException; the full
     * refresh then rebinds the rows that moved up.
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

    public NewsPickMemberItem getItem(int position) {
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
        final NewsPickMemberItem item = itemList.get(position);

        // 기사 보여주기
        if (prefLib.getNewsOnlyTitleEnabled()) { // 헤드라인 모드
            holder.shortCardView.setVisibility(View.VISIBLE);
            holder.newsCardView.setVisibility(View.GONE);

            holder.shortTitleText.setText(item.title);
            CommonLib.getInstance().setNewsTitleColor(context, holder.shortTitleText, item); // 글씨 색
            // Fixed colour ladder: any level at or above BOLD_LEVEL_3 shares the level-3 colour,
            // levels 2 and 1 get their own colours, and every other value falls back to the
            // level-0 colour.
            if (item.boldLevel >= NewsPickItem.BOLD_LEVEL_3) { // 배경색
                holder.shortCardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorBoldLevel3));
            } else if (item.boldLevel == NewsPickItem.BOLD_LEVEL_2) {
                holder.shortCardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorBoldLevel2));
            } else if (item.boldLevel == NewsPickItem.BOLD_LEVEL_1) {
                holder.shortCardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorBoldLevel1));
            } else {
                holder.shortCardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorBoldLevel0));
            }

            // Meta line joins user name, pick type and writing with " | ".
            holder.shortWritingText.setText(item.userName + " | " + item.pickType + " | " + item.writing);
            holder.shortRegDateText.setText(item.getNewsHms());

            // 이미지 표시 여부
            if (prefLib.getNewsImageEnabled()) {
                holder.shortImageCard.setVisibility(View.VISIBLE);
                ImageLib.getInstance().setNewsImage(context, item.imageUrl, holder.shortImageView);
            } else {
                holder.shortImageCard.setVisibility(View.GONE);
            }

            // The theme label shows only for a non-blank link name (null, empty or whitespace
            // counts as blank). The click listener below is attached either way, but a GONE view
            // receives no taps.
            if (!StringUtils.isBlank(item.getLinkName())) {
                holder.shortThemeText.setVisibility(View.VISIBLE);
                holder.shortThemeText.setText(item.getLinkName());
            } else {
                holder.shortThemeText.setVisibility(View.GONE);
            }
            holder.shortThemeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoLib.getInstance().goThemeListActivity(context, item.pickType, item.getLinkName());
                }
            });

            holder.shortLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoLib.getInstance().goNewsViewActivity(context, item.newsSeq, item.title, item.url, item.writing);
                }
            });
            // A long press vibrates for 20 ms, sends newsSeq with MainActivity.DEVICE_ID to
            // insertMyNews and shows a toast. Returning true consumes the event, so the tap
            // listener does not also open the article.
            holder.shortLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Vibrator vb = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                    vb.vibrate(20);
                    RemoteLib.getInstance().insertMyNews(MainActivity.DEVICE_ID, item.newsSeq);
                    MyToast.s(context, "나의 뉴스에 등록했습니다.");
                    return true;
                }
            });
        }
        else {
            holder.shortCardView.setVisibility(View.GONE);
            holder.newsCardView.setVisibility(View.VISIBLE);

            holder.titleText.setText(item.title);
            CommonLib.getInstance().setNewsTitleColor(context, holder.titleText, item);
            // In the full card, the background comes from CommonLib using both boldLevel and the
            // news type, instead of the fixed ladder used in headline mode.
            holder.newsCardView.setCardBackgroundColor(CommonLib.getInstance().getNewsPickBackgroundColor(context, item.boldLevel, item.getNewsType()));

            holder.summaryText.setText(item.summary);
            holder.writingText.setText(item.userName + " | " + item.pickType + " | " + item.writing);
            holder.regDateText.setText(item.getNewsHms());

            // 이미지 표시 여부
            if (prefLib.getNewsImageEnabled()) {
                holder.imageView.setVisibility(View.VISIBLE);
                ImageLib.getInstance().setNewsImage(context, item.imageUrl, holder.imageView);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlank(item.getLinkName())) {
                holder.themeText.setVisibility(View.VISIBLE);
                holder.themeText.setText(item.getLinkName());
            } else {
                holder.themeText.setVisibility(View.GONE);
            }
            holder.themeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoLib.getInstance().goThemeListActivity(context, item.pickType, item.getLinkName());
                }
            });

            // 뉴스
            holder.newsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoLib.getInstance().goNewsViewActivity(context, item.newsSeq, item.title, item.url, item.writing);
                }
            });
            holder.newsView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Vibrator vb = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                    vb.vibrate(20);
                    RemoteLib.getInstance().insertMyNews(MainActivity.DEVICE_ID, item.newsSeq);
                    MyToast.s(context, "나의 뉴스에 등록했습니다.");
                    return true;
                }
            });
        }

        // 배너 광고 (15개마다 한 번)
        setAdUserBanner(holder, position);
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Looks up every view of both card variants and the ad area once per holder. layoutRes must
     * contain all these ids; a missing id leaves a null field that binding dereferences.
     */
    class ViewHolders extends RecyclerView.ViewHolder{
        CardView shortCardView, newsCardView, shortImageCard;
        View shortLayout, newsView, adUserBannerLayout;

        ImageView shortImageView, imageView, adUserBannerImage;

        TextView shortTitleText, shortWritingText, shortThemeText, shortRegDateText;
        TextView titleText, summaryText, writingText, themeText, regDateText;

        FrameLayout adLayout;

        public ViewHolders(View view) {
            super(view);

            shortCardView = (CardView)view.findViewById(R.id.shortCardView);
            shortLayout = (View)view.findViewById(R.id.shortLayout);
            shortImageCard = (CardView)view.findViewById(R.id.shortImageCard);
            shortImageView = (ImageView)view.findViewById(R.id.shortImage);
            shortTitleText = (TextView)view.findViewById(R.id.shortTitle);
            shortWritingText = (TextView)view.findViewById(R.id.shortWriting);
            shortThemeText = (TextView)view.findViewById(R.id.shortTheme);
            shortRegDateText = (TextView)view.findViewById(R.id.shortRegDate);

            newsCardView = (CardView)view.findViewById(R.id.newsCardView);
            newsView = (View)view.findViewById(R.id.news);
            imageView = (ImageView)view.findViewById(R.id.image);
            titleText = (TextView)view.findViewById(R.id.title);
            summaryText = (TextView)view.findViewById(R.id.summary);
            writingText = (TextView)view.findViewById(R.id.writing);
            themeText = (TextView)view.findViewById(R.id.theme);
            regDateText = (TextView)view.findViewById(R.id.regDate);

            adUserBannerLayout = (View)view.findViewById(R.id.adUserBannerLayout);
            adUserBannerImage = (ImageView)view.findViewById(R.id.adUserBanner);
            adLayout = (FrameLayout)view.findViewById(R.id.adLayout); // 광고 레이어
        }
    }

    /**
     * The user-banner layout is hidden first on every call. After that, only ad rows that are not
     * in the no-ad state go on to choose between AdMob and the user banner.
     */
    private void setAdUserBanner(ViewHolders holder, int position) {
        holder.adUserBannerLayout.setVisibility(View.GONE);

        // Ad rows are positions 2, 17, 32 and so on; e.g. 17 % 15 = 2 shows an ad, while 15 % 15 =
        // 0 hides the container and returns.
        if (position % 15 != 2) {
            holder.adLayout.setVisibility(View.GONE);
            return;
        }

        // 광고 제거 상태면 광고를 숨김
        if (CommonLib.getInstance().isNoAd(context)) {
            holder.adLayout.setVisibility(View.GONE);
            return;
        }

        final AdUserBannerItem adUserBannerItem = MainActivity.adUserBannerItem;
        // AdMob is used when no user banner is set or its bannerUrl is blank; otherwise the user
        // banner image is shown instead.
        if (adUserBannerItem == null || StringUtils.isBlank(adUserBannerItem.bannerUrl)) { // admob
            holder.adLayout.setVisibility(View.VISIBLE);

            // Empties this container, then detaches the shared adView from whatever row currently
            // holds it, because addView throws IllegalStateException if the child already has a
            // parent.
            if (holder.adLayout.getChildCount() > 0) { holder.adLayout.removeAllViews(); }
            if (holder.adLayout.getParent() != null && adView != null) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) { parent.removeView(adView); }
            }
            holder.adLayout.addView(adView);

            // Each binding of an ad row issues a fresh load request on the shared view.
            adView.loadAd(myApp.getAdRequest());
        } else {
            holder.adLayout.setVisibility(View.GONE);
            holder.adUserBannerLayout.setVisibility(View.VISIBLE);
            ImageLib.getInstance().setAdUserBannerImage(context, adUserBannerItem.bannerUrl, holder.adUserBannerImage);

            // The listener captures the banner item read at bind time and passes its link URL and
            // seq to goAdUserBannerClick.
            holder.adUserBannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoLib.getInstance().goAdUserBannerClick(context, adUserBannerItem.linkUrl, adUserBannerItem.seq);
                }
            });
        }
    }

}
