/*
 * Tests the push service by calling MyFirebaseMessagingService.onMessageReceived directly with
 * data-only messages. The tests check the notification it posts, and what tapping it opens through
 * AlarmActivity. They also check the filters set through PrefLib and the member row, the keyword
 * popup, the heads-up and lock-screen alerts, and the throttle on sound. A new service, PrefLib
 * and application handle are created before each test. Every test then shares them through push,
 * tap and countNotifications, which read the shadow NotificationManager.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;

import com.brinorel.stockinfo.lib.PrefLib;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Pushes arrive as the push host delivers them: a RemoteMessage to the app's messaging service. */
public class MyFirebaseMessagingServiceTest extends AppTestBase {
    /**
     * A fresh instance is built before every test.
     */
    private MyFirebaseMessagingService service;
    /**
     * Tests change the push filters through this object between pushes.
     */
    private PrefLib prefs;
    private Application app;

    @Override
    protected String seed() {
        return "seed-area1.json";
    }

    @Before
    public void createService() {
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefLib(app);
        // create() runs the service's onCreate, so it is ready before any message arrives.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Delivers a data push titled title; returns the notification it posted, or null. */
    private Notification push(String title, String... kv) {
        // The body is always the title plus " 본문", so the test for the article notification can
        // predict the body text.
        Map<String, String> data = new HashMap<>();
        data.put("NOTI_TYPE_TITLE", title);
        data.put("NOTI_TYPE_BODY", title + " 본문");
        // kv holds key and value pairs. An odd number of arguments makes kv[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        service.onMessageReceived(new RemoteMessage.Builder("x").setData(data).build());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The method searches by title instead of taking the latest notification, so pushes posted
        // earlier do not interfere. It returns null when the push was filtered out. When titles
        // repeat, it returns the first match.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        }
        return null;
    }

    /** Taps the notification: AlarmActivity opens with its intent and starts the next screen. */
    private Intent tap(Notification n) {
        // Every notification's tap must go through AlarmActivity, and that is checked before it is
        // launched.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AlarmActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs AlarmActivity through resume. It must finish straight away, after starting
        // the screen whose intent this method returns.
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
        assertTrue(alarm.isFinishing());
        return shadowOf(alarm).getNextStartedActivity();
    }

    @Test
    public void newsPushShowsNotificationWhoseTapOpensTheArticle() {
        startMain();
        Notification n = push("[속보] 반도체", "NOTI_TYPE_NEWS_SEQ", "2", "NOTI_TYPE_NEWS_TYPE", "속보",
                "NOTI_TYPE_NEWS_TITLE", "반도체 수출 급증", "NOTI_TYPE_NEWS_URL", "https://news.example/2");
        // The body is the title "[속보] 반도체" followed by " 본문".
        assertEquals("[속보] 반도체 본문", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent article = tap(n);
        // The tapped intent is opened as NewsViewActivity to check that it shows the pushed news
        // title.
        NewsViewActivity view = Robolectric.buildActivity(NewsViewActivity.class, article).setup().get();
        assertTrue(texts(view).contains("반도체 수출 급증"));
        assertEquals("https://news.example/2", article.getStringExtra("WEB_VIEW_URL"));
    }

    @Test
    public void eachLinkOfAPushOpensItsScreen() {
        // Each entry gives the push key, its value and the short name of the expected screen.
        String[][] links = {{"NOTI_TYPE_NOTICE_SEQ", "5", "NoticeListActivity"}, {"NOTI_TYPE_STOCK_NEWS_SEQ", "5", "StockNewsListActivity"},
                {"NOTI_TYPE_LECTURE_SEQ", "5", "LectureListActivity"}, {"NOTI_TYPE_NEWS_TODAY_SEQ", "5", "NewsTodayActivity"},
                {"NOTI_TYPE_REPORT_TODAY_SEQ", "5", "ReportTodayListActivity"}, {"NOTI_TYPE_STOCK_RECOMMEND_SEQ", "5", "StockRecommendListActivity"}};
        for (String[] l : links) {
            // The title includes the screen name, so each push is found by its own title.
            Intent next = tap(push("링크 " + l[2], l[0], l[1]));
            // getShortClassName returns ".NoticeListActivity" for a class in the app's package,
            // and substring(1) drops the dot.
            assertEquals(l[2], next.getComponent().getShortClassName().substring(1));
        }
        Intent mentor = tap(push("멘토", "NOTI_TYPE_STOCK_MENTOR_DEVICE_ID", "mentor-1"));
        assertEquals(MentorIntroActivity.class.getName(), mentor.getComponent().getClassName());
        assertEquals("mentor-1", mentor.getStringExtra("DEVICE_ID"));
        // A new-app push opens the store URI for the app's own package.
        assertEquals("market://details?id=com.brinorel.stockinfo", tap(push("새 앱", "NOTI_TYPE_NEW_APP", "1")).getDataString());
        // This news push, titled with [광고], carries its URL as the intent data rather than as a
        // WEB_VIEW_URL extra.
        assertEquals("https://ad.example/3", tap(push("광고 알림", "NOTI_TYPE_NEWS_SEQ", "3",
                "NOTI_TYPE_NEWS_TITLE", "[광고] 특가", "NOTI_TYPE_NEWS_URL", "https://ad.example/3")).getDataString());
    }

    @Test
    public void pushesAreDroppedByTheSettingsTheAppReads() {
        // keywordExcept on the member row is the exclusion keyword that drops the third push
        // below.
        server.addRow("member", JsonParser.parseString("{\"deviceId\":\"test-device\",\"keywordExcept\":\"루머\"}").getAsJsonObject());
        startMain();
        prefs.setMyNewsWriter("'한국경제'");
        prefs.setDartKeyword("유상증자");
        // The disclosure alarm must be on for the 공시 pushes below to be judged by the keyword.
        prefs.setAlarmNotiDisclosureEnabled(true);

        // writer, exclusion keyword, same push title, near-same news title
        assertNull(push("속보 1", "NOTI_TYPE_NEWS_SEQ", "11", "NOTI_TYPE_NEWS_TYPE", "속보", "NOTI_TYPE_NEWS_TITLE", "가 기업 신제품 공개", "NOTI_TYPE_NEWS_WRITING", "매일경제"));
        // The listed writer with a new title is posted.
        assertNotNull(push("속보 2", "NOTI_TYPE_NEWS_SEQ", "12", "NOTI_TYPE_NEWS_TYPE", "속보", "NOTI_TYPE_NEWS_TITLE", "나 기업 실적 발표", "NOTI_TYPE_NEWS_WRITING", "한국경제"));
        // The news title contains the excluded keyword 루머, so the push is dropped.
        assertNull(push("속보 3", "NOTI_TYPE_NEWS_SEQ", "13", "NOTI_TYPE_NEWS_TYPE", "속보", "NOTI_TYPE_NEWS_TITLE", "다 기업 인수 루머", "NOTI_TYPE_NEWS_WRITING", "한국경제"));
        // The test counts notifications here, because push would find the earlier notification
        // with the same title.
        int before = countNotifications();
        // The push title repeats "속보 2", so the count stays the same even though the news title is
        // new.
        push("속보 2", "NOTI_TYPE_NEWS_SEQ", "14", "NOTI_TYPE_NEWS_TYPE", "속보", "NOTI_TYPE_NEWS_TITLE", "라 기업 소식", "NOTI_TYPE_NEWS_WRITING", "한국경제");
        assertEquals(before, countNotifications());
        // The news title repeats the one from "속보 2", so it is dropped even though the push title
        // is new.
        assertNull(push("속보 4", "NOTI_TYPE_NEWS_SEQ", "15", "NOTI_TYPE_NEWS_TYPE", "속보", "NOTI_TYPE_NEWS_TITLE", "나 기업 실적 발표", "NOTI_TYPE_NEWS_WRITING", "한국경제"));

        // 단독 and 특징주 need a package; 공시 needs a DART keyword in the title
        assertNull(push("단독 1", "NOTI_TYPE_NEWS_SEQ", "21", "NOTI_TYPE_NEWS_TYPE", "단독", "NOTI_TYPE_NEWS_TITLE", "마 단독 기사"));
        // A package date in the future enables 단독 pushes.
        prefs.setMaxPackageDate("2099-12-31");
        assertNotNull(push("단독 2", "NOTI_TYPE_NEWS_SEQ", "22", "NOTI_TYPE_NEWS_TYPE", "단독", "NOTI_TYPE_NEWS_TITLE", "주가 급등 배경"));
        // With only-news switched off, a 단독 push is dropped even with the package.
        prefs.setAlarmNotiOnlyNewsEnabled(false);
        assertNull(push("단독 3", "NOTI_TYPE_NEWS_SEQ", "23", "NOTI_TYPE_NEWS_TYPE", "단독", "NOTI_TYPE_NEWS_TITLE", "합병 협상 착수"));
        // 무상증자 differs from the saved keyword 유상증자, so the disclosure is dropped. The next title
        // contains the keyword and is posted.
        assertNull(push("공시 1", "NOTI_TYPE_NEWS_SEQ", "31", "NOTI_TYPE_NEWS_TYPE", "공시", "NOTI_TYPE_NEWS_TITLE", "아 무상증자 결정"));
        assertNotNull(push("공시 2", "NOTI_TYPE_NEWS_SEQ", "32", "NOTI_TYPE_NEWS_TYPE", "공시", "NOTI_TYPE_NEWS_TITLE", "신주 발행 유상증자"));

        // the other-pushes switch, then the master switch
        prefs.setAlarmNotiEtcEnabled(false);
        // A lecture push falls under the other-pushes switch that was just turned off.
        assertNull(push("강의", "NOTI_TYPE_LECTURE_SEQ", "3"));
        prefs.setAlarmOnEnabled(false);
        // This push would pass every earlier filter (listed writer, new title, no excluded word),
        // so only the master switch drops it.
        assertNull(push("속보 5", "NOTI_TYPE_NEWS_SEQ", "16", "NOTI_TYPE_NEWS_TYPE", "속보", "NOTI_TYPE_NEWS_TITLE", "차 기업 공장 증설", "NOTI_TYPE_NEWS_WRITING", "한국경제"));
    }

    private int countNotifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    @Test
    public void popupKeywordOpensTheArticleAtOnce() {
        prefs.setAlarmNotiNewsKeywordPopupEnabled(true);
        // Popup keywords are joined with '@', so 증설 and 반도체 are both watched.
        prefs.setNewsKeywordPopup("증설@반도체");
        push("키워드 1", "NOTI_TYPE_NEWS_SEQ", "41", "NOTI_TYPE_NEWS_TYPE", "키워드", "NOTI_TYPE_NEWS_TITLE", "반도체 공장 준공");
        // The title contains 반도체, yet nothing opens, because no pro package date has been set.
        assertNull(shadowOf(app).getNextStartedActivity());
        // With a pro package, a title containing 증설 starts NewsViewActivity at once, with the
        // title as WEB_VIEW_TITLE.
        prefs.setMaxProPackageDate("2099-12-31");
        push("키워드 2", "NOTI_TYPE_NEWS_SEQ", "42", "NOTI_TYPE_NEWS_TYPE", "키워드", "NOTI_TYPE_NEWS_TITLE", "공장 증설 발표");
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("공장 증설 발표", article.getStringExtra("WEB_VIEW_TITLE"));
    }

    @Test
    public void frontAlertShowsHeadsUpOrTheLockScreenMessage() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push("체크 1", "NOTI_TYPE_NEWS_SEQ", "51", "NOTI_TYPE_NEWS_TYPE", "체크", "NOTI_TYPE_NEWS_TITLE", "카 종목 점검");
        // The alert is looked up by id 0. Its fullScreenIntent points at AlarmActivity, which
        // gives the heads-up alert.
        Notification headsUp = shadowOf(nm).getNotification(0);
        assertEquals(AlarmActivity.class.getName(), shadowOf(headsUp.fullScreenIntent).getSavedIntent().getComponent().getClassName());

        // With the keyguard locked, the push starts a screen directly, and the test opens it as
        // FrontMessageActivity.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        push("체크 2", "NOTI_TYPE_NEWS_SEQ", "52", "NOTI_TYPE_NEWS_TYPE", "체크", "NOTI_TYPE_NEWS_TITLE", "배당 확대 공시", "NOTI_TYPE_NEWS_URL", "https://news.example/52");
        Intent lockScreen = shadowOf(app).getNextStartedActivity();
        FrontMessageActivity front = Robolectric.buildActivity(FrontMessageActivity.class, lockScreen).setup().get();
        // The lock-screen message shows the news type, then the news title.
        assertEquals(java.util.List.of("체크", "배당 확대 공시"), texts(front));
        front.findViewById(R.id.title).performClick();
        // Tapping the title opens the pushed URL and closes the message.
        assertEquals("https://news.example/52", shadowOf(front).getNextStartedActivity().getStringExtra("WEB_VIEW_URL"));
        assertTrue(front.isFinishing());

        // With the front alert off, even a locked device starts nothing.
        prefs.setNotiFrontEnabled(false);
        push("체크 3", "NOTI_TYPE_NEWS_SEQ", "53", "NOTI_TYPE_NEWS_TYPE", "체크", "NOTI_TYPE_NEWS_TITLE", "환율 급락 경고");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void soundPlaysOnlyMoreThanFiveSecondsAfterTheLast() {
        // A ringtone index and a nonzero ring volume are set, so a sound is allowed at all.
        prefs.setRingtoneSoundIndex(4);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // preMillis is static, so the test sets the time of the last sound directly. A push sent
        // at the same moment is inside the five-second window, and nothing vibrates.
        MyFirebaseMessagingService.preMillis = System.currentTimeMillis();
        push("정부일정 1", "NOTI_TYPE_NEWS_SEQ", "61", "NOTI_TYPE_NEWS_TYPE", "정부일정", "NOTI_TYPE_NEWS_TITLE", "하 정책 발표");
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        // Six seconds (6000 ms) exceeds the five-second window, so this push vibrates for 300 ms.
        MyFirebaseMessagingService.preMillis = System.currentTimeMillis() - 6000;
        push("정부일정 2", "NOTI_TYPE_NEWS_SEQ", "62", "NOTI_TYPE_NEWS_TYPE", "정부일정", "NOTI_TYPE_NEWS_TITLE", "거 예산 심의");
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }
}
