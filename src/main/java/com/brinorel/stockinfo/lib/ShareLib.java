/*
 * Builds share text from a title and a link, then hands it to the system share chooser or puts it
 * on the clipboard. Most public methods choose a fixed Korean title or take one from the caller,
 * and many build the link by appending a sequence number, member number, date or code to a
 * RemoteService base string. Each then passes both through getText and then share or copyText.
 * Instances hold no state, so the singleton from getInstance only gives callers one shared entry
 * point.
 */
package com.brinorel.stockinfo.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.brinorel.stockinfo.remote.RemoteService;

import org.parceler.apache.commons.lang.StringUtils;

/**
 * Share (ACTION_SEND text/plain through a chooser) and copy (clipboard) of links. The text is the
 * title, a line break and the link; a blank title leaves only the link.
 */
public class ShareLib {
    public final String TAG = ShareLib.class.getSimpleName();

    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it, another
     * thread could see a reference to an instance that is not fully constructed.
     */
    private static volatile ShareLib instance = null;
    public static ShareLib getInstance() {
        // The outer check skips the lock once the instance exists.
        if( instance == null ) {
            synchronized( ShareLib.class ) {
                // This check is repeated inside the lock because two threads can both pass the
                // outer check, and without it each would create an instance.
                if( instance == null ) {
                    instance = new ShareLib();
                }
            }
        }
        return instance;
    }

    /**
     * isBlank treats null, empty and whitespace-only titles as blank, so getText(null, "u") gives
     * "u" and getText("T", "u") gives "T\nu". A null url is not checked: it comes back as null, or
     * as the text "null" after a title.
     */
    private String getText(String title, String url) {
        return StringUtils.isBlank(title) ? url : title + "\n" + url;
    }

    private void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, "공유하기");
        // An Activity starts the chooser in its own task. Any other Context, such as the
        // application, must add FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Replaces the clipboard's primary clip with a plain-text clip labelled "text". copyNewsUrl
     * uses it, and callers may also call it directly with text of their own.
     */
    public void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    // 뉴스
    public void shareNewsUrl(Context context, String title, String url) {
        share(context, getText(title, url));
    }

    public void shareNewsUrl(Context context, String title, String url, int newsSeq) {
        share(context, getText(title, url));
    }

    public void copyNewsUrl(Context context, String title, String url, int newsSeq) {
        copyText(context, getText(title, url));
    }

    // 뉴스 목록 페이지
    public void shareNewsToday(Context context) {
        share(context, getText("오늘의 주요 뉴스", RemoteService.NEWS_TODAY));
    }

    public void shareNewsNoti(Context context) {
        share(context, getText("속보/공시 뉴스", RemoteService.NEWS_NOTI));
    }

    public void shareNewsStock(Context context) {
        share(context, getText("종목 뉴스", RemoteService.NEWS_STOCK));
    }

    public void shareNewsMyToday(Context context, int memberSeq) {
        // The int is appended in decimal to the base string, so memberSeq 12 adds "12" to the end
        // of NEWS_MY_TODAY.
        share(context, getText("나의 뉴스", RemoteService.NEWS_MY_TODAY + memberSeq));
    }

    // 항목 하나
    public void shareNotice(Context context, int seq) {
        share(context, getText("공지사항", RemoteService.SHARE_NOTICE + seq));
    }

    public void shareLecture(Context context, int seq) {
        share(context, getText("주식 강의", RemoteService.SHARE_LECTURE + seq));
    }

    public void shareStockNews(Context context, String title, int seq) {
        share(context, getText(title, RemoteService.SHARE_STOCK_NEWS + seq));
    }

    public void sharePaxnetStock(Context context, String title, int seq) {
        share(context, getText(title, RemoteService.SHARE_PAXNET_STOCK + seq));
    }

    public void shareStockEvent(Context context, String ymd, int seq) {
        // The title is the ymd string as given, followed by a space and the label, so its format
        // is whatever the caller passes.
        share(context, getText(ymd + " 주식 일정", RemoteService.SHARE_STOCK_EVENT + seq));
    }

    public void shareStockEventMy(Context context, String ymd, int mySeq) {
        share(context, getText(ymd + " 나의 주식 일정", RemoteService.SHARE_STOCK_EVENT_MY + mySeq));
    }

    public void shareReportToday(Context context, int seq) {
        share(context, getText("오늘의 리포트", RemoteService.SHARE_REPORT_TODAY + seq));
    }

    public void shareStockTop30Ymd(Context context, String title, String ymd) {
        share(context, getText(title, RemoteService.SHARE_STOCK_TOP30_YMD + ymd));
    }

    public void shareThemeInfoUrl(Context context, String name, String url) {
        share(context, getText(name, url));
    }

    public void shareStockRecommendUrl(Context context, String memberName, String url) {
        // A blank member name gives an empty title, so getText falls back to the link alone.
        share(context, getText(StringUtils.isBlank(memberName) ? "" : memberName + " 님의 관심 종목", url));
    }

    /**
     * The URL is shared as it is, with no title line and no blank check.
     */
    public void shareWebViewUrl(Context context, String url) {
        share(context, url);
    }

    public void shareStockViewUrl(Context context, String url) {
        share(context, url);
    }

    // 앱 소개: 초대코드(회원 번호) / 공유한 기기 아이디가 링크에 붙는다
    public void inviteApp(Context context, String code) {
        // The invite code appears twice: once in the message text and once appended to the
        // APP_INVITE link.
        share(context, getText("주식뉴스 앱에 초대합니다. 초대코드 " + code, RemoteService.APP_INVITE + code));
    }

    /**
     * The device id goes only into the link, after APP_SHARE. The title is fixed.
     */
    public void shareAppForKeywordCnt(Context context, String deviceId) {
        share(context, getText("주식뉴스 앱을 소개합니다.", RemoteService.APP_SHARE + deviceId));
    }
}
