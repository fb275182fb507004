/*
 * Binds a list of NewsItem objects to RecyclerView rows, each built from one inflated layout that
 * holds a compact title-only card, a full card with summary, and banner slots. On every bind,
 * PrefLib preferences decide which card shows, whether images and long summaries appear, and
 * whether this position gets the user banner. Tapping a row opens the news view through GoLib and
 * then may show a preloaded interstitial ad. Long-pressing either saves the item directly or, when
 * a Handler was supplied, passes the row position to that handler instead. The interstitial is
 * loaded in the constructor and reloaded after each showing, and a static counter on MainActivity
 * sets how often it appears.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.AdUserBannerItem;
import com.brinorel.stockinfo.item.NewsItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ImageLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolders> {
    /**
     * Used as the log tag when an interstitial fails to load.
     */
    private final String  TAG           = this.getClass().getSimpleName();

    Context        	    context;
    int                 layoutRes;
    ArrayList<NewsItem> itemList;

    /**
     * Optional; when null a long press saves the item itself, otherwise the long press is handed
     * over by sending the row position as the message code.
     */
    Handler handler;
    PrefLib prefLib;
    
    MyApplication myApp;

    /**
     * The interstitial ready to show, or null while loading, after a failed load, or right after
     * it was shown; written from the load callback and read on click.
     */
    private InterstitialAd frontAd;

    /**
     * The context must be an AppCompatActivity whenever rows can be clicked, because
     * showAdFrontView casts it to show the interstitial. The ad load started here finishes
     * asynchronously, so frontAd stays null until onAdLoaded runs.
     */
    public NewsListAdapter(Context context, int layoutRes, ArrayList<NewsItem> itemList, Handler handler) {
        this.context    = context;
        this.layoutRes  = layoutRes;
        this.itemList   = itemList;
        this.handler 	= handler;

        prefLib = new PrefLib(context);

        setAdFrontView();

        this.myApp = (MyApplication) context.getApplicationContext();
    }

    /**
     * Replaces the list reference and redraws every row; later add and remove calls change this
     * new list.
     */
    public void setItemList(ArrayList<NewsItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and announces only the new range: with 20 existing rows and 10 new ones,
     * rows 20 to 29 are reported as inserted. The start position is read before addAll because
     * afterwards the size already includes the new items.
     */
    public void addItemList(ArrayList<NewsItem> itemList) {
        int position = this.itemList.size();
        this.itemList.addAll(itemList);
        notifyItemRangeInserted(position, itemList.size());
    }

    /**
     * Inserts at the top, so every existing row moves down by one and lands on a different banner
     * slot position.
     */
    public void addItem(NewsItem item) {
        itemList.add(0, item);
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    /**
     * Removes by position; an out-of-range position throws from ArrayList.remove.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    /**
     * Scans for the first item whose seq matches, sets its like flag and refreshes; the break
     * stops after that first match, and if nothing matches nothing changes.
     */
    public void updateLike(int newsSeq, boolean isLike) {
        for(int i=0; i<itemList.size(); i++) {
            NewsItem item = itemList.get(i);
            if(item.seq==newsSeq) {
                item.isLike = isLike;
                notifyItemChanged(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public NewsItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layoutRes whatever the viewType; binding decides which parts are
        // visible.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);

        ViewHolders holder = new ViewHolders(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolders holder, int position) {
    	// The position argument drives the item lookup, the banner slot and the message sent on
    	// long click.
    	final int index = position;

        final NewsItem item = itemList.get(index);

        // Offset inside each block of 15 rows where the banner slot falls; set to 5 in title-only
        // mode and 3 in full mode below.
        int adIndex = 0;

        // Title-only mode. Both branches set every visibility they touch, because holders are
        // recycled and keep the previous row's state.
        if(prefLib.getNewsOnlyTitleEnabled()) {
            holder.shortCardView.setVisibility(View.VISIBLE);
            holder.newsCardView.setVisibility(View.GONE);

            holder.shortTitleText.setText(item.title);

            CommonLib.getInstance().setNewsTitleColor(context, holder.shortTitleText, item);

            // In compact mode the summary appears only for titles starting with the "[공시]" prefix
            // that have a non-blank summary, and only while the notice-preview preference is on;
            // then up to 30 lines show.
            if(item.title.startsWith("[공시]") && !StringUtils.isBlank(item.summary) && prefLib.getNoticePreviewEnabled()) {
                holder.shortSummaryText.setVisibility(View.VISIBLE);
                holder.shortSummaryText.setMaxLines(30);
                holder.shortSummaryText.setText(item.summary);
            }
            else {
                holder.shortSummaryText.setVisibility(View.GONE);
            }

            holder.shortWritingText.setText(item.getWriting());
            holder.shortRegDateText.setText(item.getNewsHms());

            if(prefLib.getNewsImageEnabled()) {
                holder.shortImageCard.setVisibility(View.VISIBLE);
                ImageLib.getInstance().setNewsImage(context, item.imageUrl, holder.shortImageView);
            }
            else {
                holder.shortImageCard.setVisibility(View.GONE);
            }

            // 클릭시 뉴스상세 화면
            holder.shortLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoLib.getInstance().goNewsViewActivity(context, item.seq, item.title, item.url, item.getWriting());
                    showAdFrontView();
                }
            });

            // 롱클릭시 나의 뉴스에 저장
            holder.shortLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no handler the adapter saves the item itself: a 20 ms vibration, a
                    // RemoteLib.insertMyNews call keyed by MainActivity.DEVICE_ID and item.seq,
                    // and a short toast.
                    if(handler==null) {
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(20);

                        RemoteLib.getInstance().insertMyNews(MainActivity.DEVICE_ID, item.seq);
                        MyToast.s(context, "나의 뉴스에 등록했습니다.");
                    }
                    else {
                        // The message's what field carries the bound position, so the receiving
                        // handler must map it back through getItem.
                        handler.sendEmptyMessage(index);
                    }
                    // Returning true consumes the long press so the click listener does not also
                    // open the news view.
                    return true;
                }
            });

            adIndex = 5;
        }
        else {
            holder.shortCardView.setVisibility(View.GONE);
            holder.newsCardView.setVisibility(View.VISIBLE);

            holder.titleText.setText(item.title);

            CommonLib.getInstance().setNewsTitleColor(context, holder.titleText, item);

            holder.summaryText.setText(item.summary);

            // Unlike compact mode, the summary text is always set here; prefixed notices with
            // preview enabled get up to 30 lines, everything else is cut to 2, and the else branch
            // undoes a 30-line limit left by a recycled holder.
            if(item.title.startsWith("[공시]") && prefLib.getNoticePreviewEnabled()) {
                holder.summaryText.setMaxLines(30);
            }
            else {
                holder.summaryText.setMaxLines(2);
            }

            holder.writingText.setText(item.getWriting());
            holder.regDateText.setText(item.getNewsHms());

            if(prefLib.getNewsImageEnabled()) {
                holder.imageView.setVisibility(View.VISIBLE);
                ImageLib.getInstance().setNewsImage(context, item.imageUrl, holder.imageView);
            }
            else {
                holder.imageView.setVisibility(View.GONE);
            }

            // 클릭시 뉴스상세 화면
            holder.newsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoLib.getInstance().goNewsViewActivity(context, item.seq, item.title, item.url, item.getWriting());
                    showAdFrontView();
                }
            });

            // 롱클릭시 나의 뉴스에 저장
            holder.newsView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(handler==null) {
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(20);

                        RemoteLib.getInstance().insertMyNews(MainActivity.DEVICE_ID, item.seq);
                        MyToast.s(context, "나의 뉴스에 등록했습니다.");
                    }
                    else {
                        handler.sendEmptyMessage(index);
                    }
                    return true;
                }
            });

            adIndex = 3;
        }

        // 15개 항목마다 배너 표시
        if(index%15==adIndex && !CommonLib.getInstance().isNoAd(context)) {
            setBanner(holder);
        }
        else {
            holder.adUserBannerLayout.setVisibility(View.GONE);
            holder.mainAd.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list was given.
        return itemList==null ? 0 : itemList.size();
    }

    private void setBanner(final ViewHolders holder) {
        MyLog.d("=============================== setBanner");
        // Captured once so the click stores the same date string that the visibility check
        // compared against.
        final String ymd = DateLib.getInstance().getYearMonthDay();

        final AdUserBannerItem adUserBannerItem = MainActivity.adUserBannerItem;
        // The user banner shows only when MainActivity holds a banner item with a non-blank image
        // URL and the stored click date differs from today's; after a click it stays hidden on
        // every banner slot until the date string changes.
        if(adUserBannerItem!=null && !StringUtils.isBlank(adUserBannerItem.bannerUrl) && !prefLib.getAdUserClickDate().equals(ymd)) {
            MyLog.d("=============================== setBanner adUserBannerItem");
            holder.adUserBannerLayout.setVisibility(View.VISIBLE);

            ImageLib.getInstance().setAdUserBannerImage(context, adUserBannerItem.bannerUrl, holder.adUserBannerImage);

            holder.adUserBannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoLib.getInstance().goAdUserBannerClick(context, adUserBannerItem.linkUrl, adUserBannerItem.seq);
                    // Storing today's date is what hides the banner on later binds; the layout is
                    // also hidden at once for this row.
                    prefLib.setAdUserClickDate(ymd);
                    holder.adUserBannerLayout.setVisibility(View.GONE);
                }
            });
        }
        else {
            holder.adUserBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A click counts only while an ad is loaded and isNoAd returns false. With getMaxFrontAdCnt()
     * returning 3, the ad shows on counted clicks 3, 6 and 9; the counter is static on
     * MainActivity, so every adapter instance shares it.
     */
    private void showAdFrontView() {
        if(frontAd!=null && !CommonLib.getInstance().isNoAd(context)) {
            MainActivity.CURRENT_FRONT_AD_CNT++;
            if(MainActivity.CURRENT_FRONT_AD_CNT % MainActivity.getMemberItem().getMaxFrontAdCnt()==0) {
                frontAd.show((AppCompatActivity) context);
                // Clearing the field before reloading keeps the same ad from being shown twice
                // while the new load is pending.
                frontAd = null;
                setAdFrontView();
            }
        }
    }

    /**
     * Loads with the unit id from R.string.ad_front_unit_id; success stores the ad, while failure
     * logs the message and leaves frontAd null, so showAdFrontView does nothing until a load
     * succeeds.
     */
    private void setAdFrontView() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, context.getResources().getString(R.string.ad_front_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                frontAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                frontAd = null;
            }
        });
    }

    /**
     * Looks up every view of the shared row layout once per holder (both cards, the user banner
     * and the main ad views), so binding does no repeated findViewById calls.
     */
    class ViewHolders extends RecyclerView.ViewHolder {
    	CardView  shortCardView;
        View      shortLayout;
        CardView  shortImageCard;
        ImageView shortImageView;
        TextView  shortTitleText;
        TextView  shortSummaryText;
        TextView  shortWritingText;
        TextView  shortRegDateText;

        CardView  newsCardView;
        View      newsView;
        ImageView imageView;
        TextView  titleText;
        TextView  summaryText;
        TextView  writingText;
        TextView  regDateText;

        View  adUserBannerLayout;
        ImageView adUserBannerImage;

        View   mainAd;
        ImageView adImageView;
        TextView  adTitleText;
        TextView  adSummaryText;
        View      myAdLayout;
        View      mainAdClose;

        public ViewHolders(View itemView) {
            super(itemView);

            shortCardView = itemView.findViewById(R.id.shortCardView);
            shortLayout   = itemView.findViewById(R.id.shortLayout);
            shortImageCard= itemView.findViewById(R.id.shortImageCard);
            shortImageView= itemView.findViewById(R.id.shortImage);
            shortTitleText    = itemView.findViewById(R.id.shortTitle);
            shortSummaryText  = itemView.findViewById(R.id.shortSummary);
            shortWritingText  = itemView.findViewById(R.id.shortWriting);
            shortRegDateText  = itemView.findViewById(R.id.shortRegDate);

            newsCardView = itemView.findViewById(R.id.newsCardView);
            newsView = itemView.findViewById(R.id.news);
            imageView = itemView.findViewById(R.id.image);
            titleText = itemView.findViewById(R.id.title);
            summaryText  = itemView.findViewById(R.id.summary);
            writingText = itemView.findViewById(R.id.writing);
            regDateText = itemView.findViewById(R.id.regDate);

            adUserBannerLayout = itemView.findViewById(R.id.adUserBannerLayout);
            adUserBannerImage  = itemView.findViewById(R.id.adUserBanner);

            mainAd         = itemView.findViewById(R.id.main_ad);
            adImageView    = itemView.findViewById(R.id.ad_image);
            adTitleText    = itemView.findViewById(R.id.ad_title);
            adSummaryText  = itemView.findViewById(R.id.ad_summary);
            myAdLayout     = itemView.findViewById(R.id.myAdLayout);
            mainAdClose    = itemView.findViewById(R.id.main_ad_close);
        }
    }
}
