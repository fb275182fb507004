/*
 * Feeds a RecyclerView with news pick rows, binding each NewsPickItem into one inflated layout
 * that holds both a title-only card and a full card, one of which is shown depending on a PrefLib
 * setting read at bind time. Items live in itemList, which callers replace, append to or prepend
 * to; addItemReal also prepends a processed title to titleList, and getTitleDuplicateRate scores
 * new titles against that list. Taps open the news view or a theme list through GoLib, and long
 * presses send the row position to the Handler given to the constructor. Rows at positions 2, 17,
 * 32 and so on also carry either a user banner or the one AdView held by MyApplication.
 */
package com.brinorel.stockinfo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MyApplication;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.item.AdUserBannerItem;
import com.brinorel.stockinfo.item.NewsPickItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ImageLib;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.StringLib;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class NewsPickListAdapter extends RecyclerView.Adapter<NewsPickListAdapter.ViewHolders> {
    private final String TAG = this.getClass().getSimpleName();

    Context context;

    int layoutRes;
    /**
     * Holds the caller's list reference as given, so changes the caller makes to it appear after
     * the next notify call; a null list makes getItemCount report 0.
     */
    ArrayList<NewsPickItem> itemList;
    /**
     * Grows only through addItemReal, newest first; setItemList, addItemList, clear and removeItem
     * leave it untouched, so it can hold titles that are no longer in itemList.
     */
    ArrayList<String> titleList = new ArrayList<>();

    /**
     * May be null, in which case long presses are consumed without sending anything.
     */
    Handler handler;
    PrefLib prefLib;

    MyApplication myApp;
    /**
     * One AdView instance shared by every ad row; setAdUserBanner moves it into whichever row is
     * being bound.
     */
    AdView adView;

    boolean isDuplicateRemove = false;
    int duplicateRate = 0;

    /**
     * The application context must be a MyApplication, since it is cast to that type to fetch the
     * shared AdView and, later, ad requests.
     */
    public NewsPickListAdapter(Context context, int layoutRes, ArrayList<NewsPickItem> items, Handler handler) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemList = items;
        this.handler = handler;
        prefLib = new PrefLib(context);

        myApp =  (MyApplication) context.getApplicationContext();
        adView = myApp.getAdView();
    }

    public void setItemList(ArrayList<NewsPickItem> itemList) {
        this.itemList = itemList;
        this.notifyDataSetChanged();
    }

    public void addItemList(ArrayList<NewsPickItem> itemList) {
        // The old size is taken before adding so the inserted range starts there, e.g. 10 existing
        // items plus 5 new ones notifies positions 10 to 14.
        int position = this.itemList.size();
        this.itemList.addAll(itemList);

        notifyItemRangeInserted(position, itemList.size());
    }

    public void addItem(NewsPickItem item) {
        this.itemList.add(0, item);
        this.notifyItemInserted(0);

        this.notifyDataSetChanged();
    }

    //제목 목록과 함께 맨 앞에 추가
    public void addItemReal(NewsPickItem item, boolean isDuplicateRemove, int duplicateRate) {

        this.isDuplicateRemove =  isDuplicateRemove;
        this.duplicateRate = duplicateRate;

        // Index 0 of titleList and itemList both hold the newest item; the stored title is the
        // StringLib-processed form, not item.title itself.
        titleList.add(0, StringLib.getInstance().getVeryPlainText(item.title));
        this.itemList.add(0, item);
        this.notifyItemInserted(0);

        this.notifyDataSetChanged();
    }

    public ArrayList<String> getTitleList() {
        return titleList;
    }

    //기존 제목들과 겹치는 단어의 비율(0~100) 중 최대값 반환
    public int getTitleDuplicateRate(String title) {

        // An exact match with a stored title short-circuits to the maximum rate.
        if (titleList.contains(title)) return 100;

        int rate = 0;
        String[] arr = title.split(" ");

        for (String item : titleList) {
            int size = 0;

            //겹치는 단어가 클수록 rate 가 커짐
            for (String word : arr) {
                // Matching uses contains, so a word also counts when it is only part of a longer
                // stored word; empty pieces from repeated spaces add zero length.
                if (!word.equals(" ") && item.contains(word.trim())) {
                    size += word.length();
                }
            }

            // Integer division truncates before Math.round sees it, so rounding has no effect: for
            // "samsung buys chip" (17 chars) against "samsung sells chip", samsung (7) plus chip
            // (4) gives 11, and 1100 / 17 yields 64. Spaces are never counted, so a multi-word
            // title stays below 100 unless it hits the exact-match check.
            int currentRate =  Math.round(size * 100 / title.length());
            if (currentRate > rate) {
                rate =  currentRate;
            }
        }

        return rate;
    }

    public void removeItem(int position) {
        this.itemList.remove(position);
        this.notifyItemChanged(position);
        this.notifyDataSetChanged();
    }

    public void clear() {
        this.itemList.clear();
        this.notifyDataSetChanged();
    }

    public NewsPickItem getItem(int position) {
        return this.itemList.get(position);
    }

    @Override
    public int getItemCount() {

        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);

        ViewHolders rcv = new ViewHolders(view);
        return rcv;
    }

    @Override
    public void onBindViewHolder(ViewHolders holder, int position) {
        // Declared final so the click listeners created below can capture it.
        final NewsPickItem item = itemList.get(position);

        //제목만
        if (prefLib.getNewsOnlyTitleEnabled()) {
            // Both cards exist in every holder and holders are recycled, so each bind must set
            // both visibilities explicitly or a row could keep the mode of the item it showed
            // before.
            holder.shortCardView.setVisibility(View.VISIBLE);
            holder.newsCardView.setVisibility(View.GONE);

            holder.shortTitleText.setText(item.title);
            CommonLib.getInstance().setNewsTitleColor(context, holder.shortTitleText, item);
            holder.shortCardView.setCardBackgroundColor(CommonLib.getInstance().getNewsPickBackgroundColor(context, item));

            //공시 미리보기 활성인 경우
            if (item.getNewsType().equals("공시") && !StringUtils.isBlank(item.summary) && prefLib.getNoticePreviewEnabled()) {
                // The summary appears only for notice-type news that has a non-blank summary while
                // notice preview is enabled, and it may then run up to 30 lines.
                holder.shortSummaryText.setVisibility(View.VISIBLE);
                holder.shortSummaryText.setMaxLines(30);
                holder.shortSummaryText.setText(item.summary);
            } else {
                holder.shortSummaryText.setVisibility(View.GONE);
            }

            holder.shortWritingText.setText(item.pickType + " | " + item.writing);
            holder.shortRegDateText.setText(item.getNewsHms());

            if (prefLib.getNewsImageEnabled()) {
                holder.shortImageCard.setVisibility(View.VISIBLE);
                ImageLib.getInstance().setNewsImage(context, item.imageUrl, holder.shortImageView);
            } else {
                holder.shortImageCard.setVisibility(View.GONE);
            }

            // Issue and politics picks label the row with the theme, while stock, notice and
            // clinical picks label it with the stock name. Other pick types hide the label.
            if (item.getPickType().equals("이슈") || item.getPickType().equals("정치")) {
                if (!StringUtils.isBlank(item.pickTheme)) {
                    holder.shortThemeText.setVisibility(View.VISIBLE);
                    holder.shortThemeText.setText(item.pickTheme);
                } else {
                    holder.shortThemeText.setVisibility(View.GONE);
                }
            } else if (item.getPickType().equals("종목") || item.getPickType().equals("공시") || item.getPickType().equals("임상")) {
                if (!StringUtils.isBlank(item.stockName)) {
                    holder.shortThemeText.setVisibility(View.VISIBLE);
                    holder.shortThemeText.setText(item.stockName);
                } else {
                    holder.shortThemeText.setVisibility(View.GONE);
                }
            } else {
                holder.shortThemeText.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind, so they always act on the item currently in
            // the row; the tap goes to the theme list under the same rule as the label, passing
            // the theme or the stock name.
            holder.shortThemeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (item.getPickType().equals("이슈") || item.getPickType().equals("정치")) {
                        if (!StringUtils.isBlank(item.pickTheme)) {
                            GoLib.getInstance().goThemeListActivity(context, item.getPickType(), item.pickTheme);
                        }
                    } else if (item.getPickType().equals("종목") || item.getPickType().equals("공시") || item.getPickType().equals("임상")) {
                        if (!StringUtils.isBlank(item.stockName)) {
                            GoLib.getInstance().goThemeListActivity(context, item.getPickType(), item.stockName);
                            MyToast.s(context, item.stockName);
                        }
                    }
                }
            });

            holder.shortLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoLib.getInstance().goNewsViewActivity(context, item.newsSeq, item.title, item.url, item.writing);
                }
            });

            holder.shortLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The message's what field carries the position captured at bind time, not the
                    // holder's current adapter position.
                    if (handler != null) handler.sendEmptyMessage(position);
                    return true;
                }
            });
        } else {
            holder.shortCardView.setVisibility(View.GONE);
            holder.newsCardView.setVisibility(View.VISIBLE);

            holder.titleText.setText(item.title);
            CommonLib.getInstance().setNewsTitleColor(context, holder.titleText, item);
            holder.newsCardView.setCardBackgroundColor(CommonLib.getInstance().getNewsPickBackgroundColor(context, item));

            // Unlike title-only mode, the summary text is always set here; only its line limit
            // depends on the notice preview setting, 30 lines for previewed notices and 2
            // otherwise.
            holder.summaryText.setText(item.summary);
            //공시 미리보기 ON
            if (item.getNewsType().equals("공시") && prefLib.getNoticePreviewEnabled()) {
                holder.summaryText.setMaxLines(30);
            } else {
                holder.summaryText.setMaxLines(2);
            }

            holder.writingText.setText(item.pickType + " | " + item.writing);
            holder.regDateText.setText(item.getNewsHms());

            // With images turned off the ImageView is hidden and no image load is started for the
            // row.
            if (prefLib.getNewsImageEnabled()) {
                holder.imageView.setVisibility(View.VISIBLE);
                ImageLib.getInstance().setNewsImage(context, item.imageUrl, holder.imageView);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }

            if (item.getPickType().equals("이슈") || item.getPickType().equals("정치")) {
                if (!StringUtils.isBlank(item.pickTheme)) {
                    holder.themeText.setVisibility(View.VISIBLE);
                    holder.themeText.setText(item.pickTheme);
                } else {
                    holder.themeText.setVisibility(View.GONE);
                }
            } else if (item.getPickType().equals("종목") || item.getPickType().equals("공시") || item.getPickType().equals("임상")) {
                if (!StringUtils.isBlank(item.stockName)) {
                    holder.themeText.setVisibility(View.VISIBLE);
                    holder.themeText.setText(item.stockName);
                } else {
                    holder.themeText.setVisibility(View.GONE);
                }
            } else {
                holder.themeText.setVisibility(View.GONE);
            }

            holder.themeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (item.getPickType().equals("이슈") || item.getPickType().equals("정치")) {
                        if (!StringUtils.isBlank(item.pickTheme)) {
                            GoLib.getInstance().goThemeListActivity(context, item.getPickType(), item.pickTheme);
                        }
                    } else if (item.getPickType().equals("종목") || item.getPickType().equals("공시") || item.getPickType().equals("임상")) {
                        if (!StringUtils.isBlank(item.stockName)) {
                            GoLib.getInstance().goThemeListActivity(context, item.getPickType(), item.stockName);
                            MyToast.s(context, "2..."+item.stockName);
                        }
                    }
                }
            });

            holder.newsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoLib.getInstance().goNewsViewActivity(context, item.newsSeq, item.title, item.url, item.writing);
                }
            });

            holder.newsView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (handler != null) handler.sendEmptyMessage(position);
                    return true;
                }
            });
        }

        //유저 배너 광고 / 베너 광고 처리
        setAdUserBanner(holder, position);
    }

    //광고 처리 => 베너 광고, 유저 배너 광고 동시에 처리
    private void setAdUserBanner(final ViewHolders holder, final int position) {

        // Hidden first on every bind so a recycled holder that showed a user banner before does
        // not keep it in a non-ad row.
        holder.adUserBannerLayout.setVisibility(View.GONE);

        // Selects one row in every 15, starting at position 2: positions 2, 17, 32 and so on,
        // while positions 0, 1 and 3 to 16 get no ad.
        if (position % 15 == 2) {
            if (CommonLib.getInstance().isNoAd(context)) {
                holder.adLayout.setVisibility(View.GONE);
            } else {
                //유저 광고가 있으면 유저 광고만 노출, 없으면 베너 광고 노출
                final AdUserBannerItem adUserBannerItem = MainActivity.adUserBannerItem;
                // A user banner with a non-blank image URL takes priority, and the shared AdView
                // is then kept hidden for that row.
                if (adUserBannerItem != null && !StringUtils.isBlank(adUserBannerItem.bannerUrl)) {
                    //베너 광고 hold
                    holder.adLayout.setVisibility(View.GONE);

                    //유저 배너 광고 처리
                    holder.adUserBannerLayout.setVisibility(View.VISIBLE);

                    ImageLib.getInstance().setAdUserBannerImage(context, adUserBannerItem.bannerUrl, holder.adUserBannerImage);
                    // The click sends the banner's link URL and seq to GoLib rather than opening
                    // the link here.
                    holder.adUserBannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GoLib.getInstance().goAdUserBannerClick(context, adUserBannerItem.linkUrl, adUserBannerItem.seq);
                        }
                    });
                } else {
                    //베너 광고 처리
                    holder.adLayout.setVisibility(View.VISIBLE);

                    //reset
                    if (holder.adLayout.getChildCount() > 0) holder.adLayout.removeAllViews();
                    // A View can have only one parent, and addView throws if the child is still
                    // attached, so the shared AdView is detached from whichever row last held it
                    // before being added to this one.
                    if (holder.adLayout.getParent() != null && this.adView != null) {
                        ViewGroup parent = (ViewGroup) this.adView.getParent();
                        if (parent != null) parent.removeView(this.adView);
                    }

                    holder.adLayout.addView(this.adView);
                    // A new ad request is loaded each time an ad row is bound, including when the
                    // same row is rebound.
                    this.adView.loadAd(myApp.getAdRequest());
                }
            }
        } else {
            holder.adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view of both display modes and both ad slots once per inflated layout, so
     * binding only has to toggle visibility and set content.
     */
    class ViewHolders extends RecyclerView.ViewHolder {

        //short text mode
        CardView shortCardView;
        View shortLayout;
        CardView shortImageCard;
        ImageView shortImageView;
        TextView shortTitleText;
        TextView shortSummaryText;
        TextView shortWritingText;
        TextView shortThemeText;
        TextView shortRegDateText;

        //news view mode
        CardView newsCardView;
        View newsView;
        ImageView imageView;
        TextView titleText;
        TextView summaryText;
        TextView writingText;
        TextView themeText;
        TextView regDateText;

        /**
         * The user banner container, shown only on ad rows that have a user banner available.
         */
        View adUserBannerLayout;
        ImageView adUserBannerImage;

        /**
         * Receives the shared AdView on ad rows when no user banner is available; it is emptied
         * before each reuse.
         */
        FrameLayout adLayout;

        public ViewHolders(View view) {
            super(view);

            shortCardView = (CardView)view.findViewById(R.id.shortCardView);
            shortLayout = (View)view.findViewById(R.id.shortLayout);
            shortImageCard = (CardView)view.findViewById(R.id.shortImageCard);
            shortImageView = (ImageView)view.findViewById(R.id.shortImage);
            shortTitleText = (TextView)view.findViewById(R.id.shortTitle);
            shortSummaryText = (TextView)view.findViewById(R.id.shortSummary);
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

            adLayout = (FrameLayout)view.findViewById(R.id.adLayout);
        }
    }
}
