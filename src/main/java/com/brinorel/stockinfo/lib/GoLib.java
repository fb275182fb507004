/*
 * Turns navigation requests into Android intents. One shared GoLib instance, obtained through
 * getInstance, has one method per destination. Each such method builds an explicit Intent for a
 * screen class, adds launch flags, puts its arguments in as extras under fixed string keys and
 * calls startActivity on the caller's Context. Most screens get FLAG_ACTIVITY_CLEAR_TOP; the news
 * viewer, the front message screen and goPlayStore also set FLAG_ACTIVITY_NEW_TASK. Model objects
 * are wrapped with Parceler before they go into the intent. A few methods route instead: the
 * writer-aware news overload picks between a PDF dialog, an external browser and the in-app
 * viewer, and goWeb, goDialActivity and the Play Store methods send implicit intents to other
 * apps.
 */
package com.brinorel.stockinfo.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brinorel.stockinfo.AdUserBannerRegisterActivity;
import com.brinorel.stockinfo.AdUserBannerStateActivity;
import com.brinorel.stockinfo.BoardEarningViewActivity;
import com.brinorel.stockinfo.BoardRegisterActivity;
import com.brinorel.stockinfo.BoardViewActivity;
import com.brinorel.stockinfo.EventAdvViewActivity;
import com.brinorel.stockinfo.EventAppViewActivity;
import com.brinorel.stockinfo.EventQuizViewActivity;
import com.brinorel.stockinfo.FreePointActivity;
import com.brinorel.stockinfo.FrontMessageActivity;
import com.brinorel.stockinfo.LectureViewActivity;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MentorIntroActivity;
import com.brinorel.stockinfo.MyStockNewsListActivity;
import com.brinorel.stockinfo.NaverStockViewActivity;
import com.brinorel.stockinfo.NewsEachListActivity;
import com.brinorel.stockinfo.NewsNotiActivity;
import com.brinorel.stockinfo.NewsPickSearchListActivity;
import com.brinorel.stockinfo.NewsStockActivity;
import com.brinorel.stockinfo.NewsViewActivity;
import com.brinorel.stockinfo.NoticeTextViewActivity;
import com.brinorel.stockinfo.NoticeViewActivity;
import com.brinorel.stockinfo.PaxnetStockRegisterActivity;
import com.brinorel.stockinfo.PaxnetStockTextViewActivity;
import com.brinorel.stockinfo.PaxnetStockWebViewActivity;
import com.brinorel.stockinfo.RecommendCommentListActivity;
import com.brinorel.stockinfo.ReportTodayViewActivity;
import com.brinorel.stockinfo.SearchActivity;
import com.brinorel.stockinfo.SettingActivity;
import com.brinorel.stockinfo.StateMessageActivity;
import com.brinorel.stockinfo.StockEventMyRegisterActivity;
import com.brinorel.stockinfo.StockNewsSeqViewActivity;
import com.brinorel.stockinfo.StockNewsTextViewActivity;
import com.brinorel.stockinfo.StockNewsUrlViewActivity;
import com.brinorel.stockinfo.StockRecommendRegisterActivity;
import com.brinorel.stockinfo.StockTop30YmdListActivity;
import com.brinorel.stockinfo.ThemeListActivity;
import com.brinorel.stockinfo.ThemeRateListActivity;
import com.brinorel.stockinfo.ThemeRegisterActivity;
import com.brinorel.stockinfo.ThemeViewActivity;
import com.brinorel.stockinfo.VoteAfterActivity;
import com.brinorel.stockinfo.VoteStockActivity;
import com.brinorel.stockinfo.WebViewActivity;
import com.brinorel.stockinfo.item.AdUserBannerItem;
import com.brinorel.stockinfo.item.BoardEarningItem;
import com.brinorel.stockinfo.item.BoardItem;
import com.brinorel.stockinfo.item.EventAdvItem;
import com.brinorel.stockinfo.item.EventAppItem;
import com.brinorel.stockinfo.item.EventQuizItem;
import com.brinorel.stockinfo.item.PaxnetStockItem;
import com.brinorel.stockinfo.item.StockEventItem;
import com.brinorel.stockinfo.item.StockRecommendItem;
import com.brinorel.stockinfo.item.ThemeItem;

import org.parceler.Parcels;
import org.parceler.apache.commons.lang.StringUtils;

/**
 * Has no mutable fields apart from the singleton reference, so each navigation method depends only
 * on its arguments, the Context passed in and, for the news viewer, one stored preference.
 */
public class GoLib {
    public final String TAG = GoLib.class.getSimpleName();

    /**
     * volatile makes a thread that reads a non-null reference also see the fully constructed
     * object, which the double-checked locking in getInstance relies on.
     */
    private static volatile GoLib instance = null;
    public static GoLib getInstance() {
        // The first null check skips the lock once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from each creating their own instance.
        if( instance == null ) {
            synchronized( GoLib.class ) {
                if( instance == null ) {
                    instance = new GoLib();
                }
            }
        }
        return instance;
    }

    /**
     * Generic launcher with no flags and no extras, so unlike the methods below it does not clear
     * activities above an existing copy of cls.
     */
    public void goActivity(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    // 설정
    public void goSettingActivity(Context context ) {
        Intent intent = new Intent(context, SettingActivity.class);
        // With CLEAR_TOP, if this screen already sits in the current task, the activities above it
        // are finished and the intent goes to that copy (or a fresh one replacing it), so repeated
        // navigation does not pile up copies; the flag has the same effect in every method below
        // that adds it.
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        context.startActivity(intent);
    }
    // 용돈벌기
    public void goFreePointActivity(Context context, boolean isNewsView ) {
        Intent intent = new Intent(context, FreePointActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // The receiving screen must read this boolean under the same IS_NEWS_VIEW key; a
        // mismatched key silently yields its default.
        intent.putExtra("IS_NEWS_VIEW", isNewsView);
        context.startActivity(intent);
    }
    // 웹
    public void goWebViewActivity(Context context, String title, String url ) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // WEB_VIEW_TITLE and WEB_VIEW_URL are shared keys, reused by the notice, news, lecture and
        // stock viewer launchers, so renaming one means updating every receiver that reads it.
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("WEB_VIEW_URL", url);
        context.startActivity(intent);
    }
    // 관련주
    public void goPaxnetStockTextViewActivity(Context context, String title, String content) {
        Intent intent = new Intent(context, PaxnetStockTextViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("WEB_VIEW_TITLE", title);
        // Passes raw text under WEB_VIEW_CONTENT instead of an address, so the receiving screen
        // gets no WEB_VIEW_URL extra from this call.
        intent.putExtra("WEB_VIEW_CONTENT", content);
        context.startActivity(intent);
    }
    public void goPaxnetStockWebViewActivity(Context context, int seq ) {
        Intent intent = new Intent(context, PaxnetStockWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Sequence-only overload: the screen receives just SEQ and none of the title, URL or
        // content extras that the other overload sends.
        intent.putExtra("SEQ", seq);
        context.startActivity(intent);
    }
    public void goPaxnetStockWebViewActivity(Context context, String title, String url, String content) {
        // 너무 긴 내용은 전달하지 않음
        if( content.length() > 100000 ) content = "";

        Intent intent = new Intent(context, PaxnetStockWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("WEB_VIEW_URL", url);
        intent.putExtra("WEB_VIEW_CONTENT", content);

        context.startActivity(intent);
    }
    // 공지 웹
    public void goNoticeActivity(Context context, int seq, String title, String url ) {
        Intent intent = new Intent(context, NoticeViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // The web notice and the text notice both carry NOTICE_SEQ, but this one adds the shared
        // web title and URL keys while goNoticeTextActivity uses NOTICE_TITLE and
        // NOTICE_DESCRIPTION.
        intent.putExtra("NOTICE_SEQ", seq);
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("WEB_VIEW_URL", url);
        context.startActivity(intent);
    }
    // 공지 텍스트
    public void goNoticeTextActivity(Context context, int seq, String title, String description ) {
        Intent intent = new Intent(context, NoticeTextViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("NOTICE_SEQ", seq);
        intent.putExtra("NOTICE_TITLE", title);
        intent.putExtra("NOTICE_DESCRIPTION", description);
        context.startActivity(intent);
    }
    // 시황상세
    public void goStockNewsSeqActivity(Context context, int seq ) {
        Intent intent = new Intent(context, StockNewsSeqViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // Only the sequence number is sent; the URL and text variants below add their own title
        // and body keys next to the same STOCK_NEWS_SEQ.
        intent.putExtra("STOCK_NEWS_SEQ", seq);
        context.startActivity(intent);
    }
    // 뉴스 웹뷰
    public void goStockNewsUrlActivity(Context context, int seq, String title, String url ) {
        Intent intent = new Intent(context, StockNewsUrlViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("STOCK_NEWS_SEQ", seq);
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("WEB_VIEW_URL", url);
        context.startActivity(intent);
    }
    // 뉴스 텍스트
    public void goStockNewsTextActivity(Context context, int seq, String title, String description ) {
        Intent intent = new Intent(context, StockNewsTextViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("STOCK_NEWS_SEQ", seq);
        intent.putExtra("STOCK_NEWS_TITLE", title);
        intent.putExtra("STOCK_NEWS_DESCRIPTION", description);
        context.startActivity(intent);
    }
    // TOP30
    public void goStockTop30YmdListActivity(Context context, String ymd, String search ) {
        Intent intent = new Intent(context, StockTop30YmdListActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // DATE_YMD is the same key used by the vote, vote-after and daily news screens, each
        // reading a date string from it.
        intent.putExtra("DATE_YMD", ymd);
        intent.putExtra("SEARCH", search);
        context.startActivity(intent);
    }
    // 증권뉴스뷰어
    public void goNewsViewActivity(Context context, int seq, String title, String url ) {
        Intent intent = new Intent(context, NewsViewActivity.class);
        // CLEAR_TOP is added only when the stored preference read through PrefLib is false; when
        // it is true the flag is left off, so an earlier viewer above others in the task is not
        // cleared.
        if( ! new PrefLib(context).getNewsViewMultiEnabled() ) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // NEW_TASK is always set, which lets this method start the viewer even when the given
        // Context is not an Activity.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );


        intent.putExtra("NEWS_SEQ", seq);
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("WEB_VIEW_URL", url);

        context.startActivity(intent);
    }
    public void goNewsViewActivity(Context context, int seq, String title, String url, String writer ) {
        // Routes by source. Example: writer is one of the four fixed report writer names, so a PDF
        // dialog is shown and no activity starts. Example: writer is null and the title starts
        // with the fixed bracketed prefix, so the URL opens in an external app. Example: writer
        // null, title null, so isBlank is true and the call falls through to the in-app viewer.
        if( (writer != null && writer.equals("한경컨센서스")) ||
        (writer != null && writer.equals("기업리포트")) ||
        (writer != null && writer.equals("증권리포트")) ||
        (writer != null && writer.equals("주식리포트")) ||
        false ) {
            DialogLib.getInstance().showPdfDialogClick(context, title, url);
        }
        else if( !StringUtils.isBlank( title ) && title.startsWith("[광고") ) {
            GoLib.getInstance().goWeb( context, url );
        }
        else {
            GoLib.getInstance().goNewsViewActivity( context, seq, title, url );
        }
    }
    public void goNewsEachListActivity(Context context, String writer ) {
        Intent intent = new Intent(context, NewsEachListActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("NEWS_WRITER", writer);
        context.startActivity(intent);
    }
    public void goNewsNotiActivity(Context context ) {
        // Delegates with a fixed default type string, so both overloads reach the same screen and
        // only the NEWS_TYPE extra differs.
        goNewsNotiActivity( context, "전체");
    }
    public void goNewsNotiActivity(Context context, String newsType ) {
        Intent intent = new Intent(context, NewsNotiActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("NEWS_TYPE", newsType);
        context.startActivity(intent);
    }
    // 뉴스픽
    public void goNewsPickSearchListActivity(Context context, String pickType, String pickName ) {
        Intent intent = new Intent(context, NewsPickSearchListActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // The two values go under generic PARAM_1 and PARAM_2 keys, so the receiver depends on
        // their order: type first, name second.
        intent.putExtra("PARAM_1", pickType);
        intent.putExtra("PARAM_2", pickName);
        context.startActivity(intent);
    }
    // 호재악재
    public void goVoteStockActivity(Context context, String ymd ) {
        Intent intent = new Intent(context, VoteStockActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("DATE_YMD", ymd);
        context.startActivity(intent);
    }
    public void goVoteAfterActivity(Context context, String ymd ) {
        Intent intent = new Intent(context, VoteAfterActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("DATE_YMD", ymd);
        context.startActivity(intent);
    }
    // 종목뷰
    public void goNaverStockCodeViewActivity(Context context, String code, String name ) {
        Intent intent = new Intent(context, NaverStockViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("WEB_VIEW_TITLE", name);
        // Builds the address by appending the stock code to a fixed stock-page prefix; the code is
        // not checked, so an empty code yields the bare prefix.
        intent.putExtra("WEB_VIEW_URL", "https://m.stock.naver.com/item/main.nhn#/stocks/" + code);
        context.startActivity(intent);
    }
    public void goNaverStockViewActivity(Context context, String name, String stockName ) {
        Intent intent = new Intent(context, NaverStockViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("WEB_VIEW_TITLE", name);
        // Sends a name under WEB_VIEW_NAME and no URL, leaving the receiving screen to locate the
        // page from the name.
        intent.putExtra("WEB_VIEW_NAME", stockName);
        context.startActivity(intent);
    }
    public void goNaverStockViewUrlActivity(Context context, String name, String url ) {
        Intent intent = new Intent(context, NaverStockViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("WEB_VIEW_TITLE", name);
        // Exactly one of the two lookup extras is set: a blank URL, whether null, empty or
        // whitespace, sends the title as WEB_VIEW_NAME, otherwise the URL goes as WEB_VIEW_URL.
        if( StringUtils.isBlank( url ) ) {
            intent.putExtra("WEB_VIEW_NAME", name);
        }
        else {
            intent.putExtra("WEB_VIEW_URL", url);
        }
        context.startActivity(intent);
    }
    // 통화상태
    public void goStateMessageActivity(Context context, String msg ) {
        Intent intent = new Intent(context, StateMessageActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("STR", msg);
        context.startActivity(intent);
    }
    public void goBoardRegisterActivity(Context context, BoardItem item) {
        Intent intent = new Intent(context, BoardRegisterActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // Parcels.wrap turns the Parceler-annotated item into a Parcelable; the receiver must call
        // Parcels.unwrap on the extra read under the same ITEM key.
        intent.putExtra("ITEM", Parcels.wrap(item));
        context.startActivity(intent);
    }
    public void goBoardViewActivity(Context context, BoardItem item) {
        Intent intent = new Intent(context, BoardViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("ITEM", Parcels.wrap(item));
        context.startActivity(intent);
    }
    public void goBoardEarningViewActivity(Context context, BoardEarningItem item) {
        Intent intent = new Intent(context, BoardEarningViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("ITEM", Parcels.wrap(item));
        context.startActivity(intent);
    }
    // 뷰
    public void goLectureViewActivity(Context context, String title, String url, int seq ) {
        Intent intent = new Intent(context, LectureViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("LECTURE_SEQ", seq);
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("WEB_VIEW_URL", url);
        context.startActivity(intent);
    }
    /**
     * Builds the same intent as goLectureViewActivity, with the same screen, flags and keys, so
     * both lecture and TV entries open LectureViewActivity.
     */
    public void goTvViewActivity(Context context, String title, String url, int seq ) {
        Intent intent = new Intent(context, LectureViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("LECTURE_SEQ", seq);
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("WEB_VIEW_URL", url);
        context.startActivity(intent);
    }
    // 일자마감뉴스 및 시황
    public void goNewsStock(Context context, String ymd ) {
        Intent intent = new Intent(context, NewsStockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("DATE_YMD", ymd);
        context.startActivity(intent);
    }
    // MyStock 및 MyNewsList
    public void goMyStockNewsList(Context context ) {
        Intent intent = new Intent(context, MyStockNewsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    // 멘토소개
    public void goMentorIntroActivity(Context context, String deviceId ) {
        Intent intent = new Intent(context, MentorIntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("DEVICE_ID", deviceId);
        context.startActivity(intent);
    }
    // URL WEB
    public void goWeb(Context context, String url) {
        try {
            // Implicit view intent, so the system chooses the app. Any exception from parsing or
            // starting, such as ActivityNotFoundException when no app handles the address, becomes
            // an error toast instead of a crash.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse( url ));
            context.startActivity(i);
        }
        catch(Exception e) {
            MyToast.e(context, "올바른 웹사이트 주소가 아닙니다.");
        }
    }

    // URL WEB 배너클릭인 경우
    public void goAdUserBannerClick(Context context, String url, int bannerSeq) {
        try {
            // Opens the address in the in-app web screen, then records the click with the device
            // id and banner sequence. If the screen fails to start, the click is not counted; if
            // the recording call throws, the toast still shows even though the screen has opened.
            GoLib.getInstance().goWebViewActivity(context, "배너 클릭", url);

            // 클릭 시 카운팅하기
            RemoteLib.getInstance().insertAdUserBannerClick( MainActivity.getDeviceId(context), bannerSeq);
        }
        catch(Exception e) {
            MyToast.e(context, "올바른 웹사이트 주소가 아닙니다.");
        }
    }

    public void goSearchActivity(Context context ) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        context.startActivity(intent);
    }

    // 다이얼
    public void goDialActivity(Context context, String phone ) {
        // ACTION_DIAL only fills the dialer with the number and places no call; there is no catch
        // here, so a device without a dialer passes ActivityNotFoundException to the caller.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse( "tel:" + phone )));
    }
    // 테마뷰
    public void goThemeViewActivity(Context context, String str ) {
        Intent intent = new Intent(context, ThemeViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("STR", str);
        context.startActivity(intent);
    }
    // 테마리스트
    public void goThemeListActivity(Context context, String type, String search ) {
        Intent intent = new Intent(context, ThemeListActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("TYPE", type);
        intent.putExtra("SEARCH", search);
        context.startActivity(intent);
    }
    // 테마찾기
    public void goThemeRegisterActivity(Context context, ThemeItem item) {
        Intent intent = new Intent(context, ThemeRegisterActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // Uses the THEME_ITEM key, while goThemeRateListActivity sends the same item type under
        // ITEM, so each receiver must use the key its launcher chose.
        intent.putExtra("THEME_ITEM", Parcels.wrap(item));
        context.startActivity(intent);
    }
    // 테마평가
    public void goThemeRateListActivity(Context context, ThemeItem item) {
        Intent intent = new Intent(context, ThemeRateListActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("ITEM", Parcels.wrap(item));
        context.startActivity(intent);
    }
    // 종목추천
    public void goStockRecommendRegisterActivity(Context context, StockRecommendItem item) {
        Intent intent = new Intent(context, StockRecommendRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The register screens each use their own item key (STOCK_RECOMMEND_ITEM,
        // PAXNET_STOCK_ITEM, STOCK_EVENT_ITEM), unlike the event and banner screens, which share
        // ITEM.
        intent.putExtra("STOCK_RECOMMEND_ITEM", Parcels.wrap(item));
        context.startActivity(intent);
    }
    // 맥스향
    public void goPaxnetStockRegisterActivity(Context context, PaxnetStockItem item) {
        Intent intent = new Intent(context, PaxnetStockRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PAXNET_STOCK_ITEM", Parcels.wrap(item));
        context.startActivity(intent);
    }
    // 종목추천 Comment
    public void goRecommendCommentListActivity(Context context, int recommend_seq) {
        Intent intent = new Intent(context, RecommendCommentListActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("RECOMMEND_SEQ", recommend_seq);
        context.startActivity(intent);
    }
    // 종목테마이벤트
    public void goStockEventMyRegisterActivity(Context context, StockEventItem item) {
        Intent intent = new Intent(context, StockEventMyRegisterActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("STOCK_EVENT_ITEM", Parcels.wrap(item));
        context.startActivity(intent);
    }

    public void goEventQuizViewActivity(Context context, EventQuizItem item) {
        Intent intent = new Intent(context, EventQuizViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("ITEM", Parcels.wrap(item));
        context.startActivity(intent);
    }
    public void goEventAdvViewActivity(Context context, EventAdvItem item) {
        Intent intent = new Intent(context, EventAdvViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("ITEM", Parcels.wrap(item));
        context.startActivity(intent);
    }
    public void goEventAppViewActivity(Context context, EventAppItem item) {
        Intent intent = new Intent(context, EventAppViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("ITEM", Parcels.wrap(item));
        context.startActivity(intent);
    }
    public void goAdUserBannerRegisterActivity(Context context, AdUserBannerItem item) {
        Intent intent = new Intent(context, AdUserBannerRegisterActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("ITEM", Parcels.wrap(item));
        context.startActivity(intent);
    }
    public void goAdUserBannerStateActivity(Context context, AdUserBannerItem item) {
        Intent intent = new Intent(context, AdUserBannerStateActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("ITEM", Parcels.wrap(item));
        context.startActivity(intent);
    }

    public void goFrontMessageActivity(Context context, int news_seq, String news_type, String news_title, String news_url) {
        Intent intent = new Intent(context, FrontMessageActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // NEW_TASK next to CLEAR_TOP lets this screen start from a Context that is not an
        // Activity, carrying the news fields under NOTI_TYPE_ keys.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.putExtra("NOTI_TYPE_NEWS_SEQ", news_seq);
        intent.putExtra("NOTI_TYPE_NEWS_TYPE", news_type);
        intent.putExtra("NOTI_TYPE_NEWS_TITLE", news_title);
        intent.putExtra("NOTI_TYPE_NEWS_URL", news_url);
        context.startActivity(intent);
    }

    public void goReportTodayViewActivity(Context context, int seq, String contents ) {
        Intent intent = new Intent(context, ReportTodayViewActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("SEQ", seq);
        // The report body goes as a plain string under DESCRIPTION with no length limit, unlike
        // the capped content in goPaxnetStockWebViewActivity.
        intent.putExtra("DESCRIPTION", contents);

        context.startActivity(intent);
    }

    public void goPlayStore(Context context, String id ) {
        try {
            // Tries the store app through the market scheme first; setFlags replaces any earlier
            // flags with NEW_TASK alone.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + id));
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity( intent );
        }
        catch ( ActivityNotFoundException anfe ) {
            // Falls back to the store's web page with the same id when no app handles the market
            // scheme; this second start is not caught.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id));
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity( intent );
        }
    }

    public void goPlayStoreUrl(Context context, String url ) {
        // A null URL, or one without the details marker, makes the method do nothing at all, with
        // no toast and no browser.
        if( url != null && url.contains("/store/apps/details?id=") ) {
            // The id is everything after the marker. Example: for an address ending in
            // "/store/apps/details?id=com.example.app&hl=en" the id becomes
            // "com.example.app&hl=en", later query parameters included.
            String id = url.substring( url.indexOf("/store/apps/details?id=") + "/store/apps/details?id=".length() );
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData( Uri.parse( "market://details?id=" + id ));
                context.startActivity( intent );
            }
            catch ( ActivityNotFoundException anfe ) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The fallback opens the original address unchanged rather than a rebuilt one;
                // unlike goPlayStore, neither intent here sets NEW_TASK.
                intent.setData( Uri.parse( url ) );
                context.startActivity( intent );
            }
        }
    }

}
