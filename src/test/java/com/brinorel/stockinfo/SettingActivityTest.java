/*
 * Exercises the settings screen against the seeded server rows. The tests cover the nickname,
 * where each row leads, in-app web pages, app sharing, alarm switches, notification, sound,
 * vibration and quiet-hour settings, list display choices, promo cards, pass dates, and closing
 * once the member has moved. settings() reaches the screen the way a user does, through
 * MainActivity's gear, and keeps both controllers so tests can pause and resume them to run the
 * screens' resume paths. Each opening helper waits until the member row has loaded (seq above
 * zero) before tapping. The static helpers fromSettings, idle, started and target are also
 * imported by other tests.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brinorel.stockinfo.lib.PrefLib;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

public class SettingActivityTest extends AppTestBase {
    /**
     * Both fields are set by settings(). Tests that pause and resume screens need settings()
     * first.
     */
    private ActivityController<MainActivity> mainScreen;
    private ActivityController<SettingActivity> settingScreen;

    @Override
    protected String seed() {
        // Names the seed file that fills the server's rows for this class.
        return "seed-area8.json";
    }

    /** Settings as the user opens it: the gear of the latest-news tab. */
    private SettingActivity settings() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        // seq stays 0 until the member answer arrives. A zero seq also marks a member that has
        // moved away, which closesOnReturnOnceTheMemberHasMovedAway relies on.
        waitUntil(() -> MainActivity.getMemberItem().seq > 0);
        mainScreen.get().findViewById(R.id.toolbarSetting).performClick();
        // Under Robolectric the gear click only queues an intent. The test checks that it targets
        // SettingActivity, then builds that screen itself from the same intent.
        Intent intent = started(mainScreen.get());
        assertEquals(".SettingActivity", target(intent));
        settingScreen = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        return settingScreen.get();
    }

    /** A screen as the user opens it from a row of the settings. */
    static <T extends Activity> T fromSettings(int row, Class<T> screen) {
        // Unlike settings(), this keeps no controllers, so its screens cannot be paused or resumed
        // by the caller. It returns the screen of the given class started by tapping the given
        // row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> MainActivity.getMemberItem().seq > 0);
        main.findViewById(R.id.toolbarSetting).performClick();
        SettingActivity s = next(main, SettingActivity.class);
        s.findViewById(row).performClick();
        return next(s, screen);
    }

    static void idle() {
        // Runs everything posted to the main looper, such as dialog button callbacks, so their
        // effects show before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent started(Activity a) {
        // Each call consumes one queued intent, so a click followed by started() checks exactly
        // that click's intent.
        return shadowOf(a).getNextStartedActivity();
    }

    static String target(Intent intent) {
        // Explicit intents yield the short class name, for example .SettingActivity, and implicit
        // ones yield their data uri. That lets screens and links share one expected-value map.
        return intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getShortClassName();
    }

    @Test
    public void nicknameIsSentToServerAndBlankIsRefused() {
        SettingActivity s = settings();
        assertTrue(texts(s).contains("개미"));
        // A single space comes first and is refused without being sent. The real name that follows
        // is the one the server must end up with.
        for (String name : new String[] {" ", "새 닉네임"}) {
            s.findViewById(R.id.nameLayout).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.name)).setText(name);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        // The update answers asynchronously, so the success toast is awaited before reading the
        // server row.
        waitUntil(() -> "등록(변경)되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("새 닉네임", server.rows("member").get(0).get("name").getAsString());
        assertEquals("새 닉네임", ((TextView) s.findViewById(R.id.name)).getText().toString());
        // showedToast searches every toast shown, which is needed because the refusal toast is no
        // longer the latest.
        assertTrue(ShadowToast.showedToast("닉네임을 입력해주세요!"));
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingActivity s = settings();
        // LinkedHashMap keeps the rows in the written order, so clicks happen in a fixed sequence
        // on every run.
        Map<Integer, String> rows = new LinkedHashMap<>();
        rows.put(R.id.buyLayout, ".BuyPointActivity");
        rows.put(R.id.packageDate, ".MaxBasicPackageDateUpActivity");
        rows.put(R.id.proPackageDateTitle, ".MaxProPackageDateUpActivity");
        rows.put(R.id.noadDate, ".NoAdDateUpActivity");
        rows.put(R.id.viewAdFreeBanner, ".AdViewFreeBannerActivity");
        rows.put(R.id.alarmKeywordDate, ".NewsAlarmKeywordDateUpActivity");
        rows.put(R.id.popupKeywordDate, ".NewsAlarmKeywordPopupDateUpActivity");
        rows.put(R.id.keywordCnt, ".KeywordCntUpActivity");
        rows.put(R.id.keywordExcept, ".KeywordExceptRegisterActivity");
        rows.put(R.id.alarmNewsDisclosureCnt, ".DartKeywordRegisterActivity");
        rows.put(R.id.newsPick, ".NewsPickRealListActivity");
        rows.put(R.id.newsPickMember, ".NewsPickMemberListActivity");
        rows.put(R.id.newsPickCategory, ".NewsPickCategoryListActivity");
        rows.put(R.id.type4, ".NewsNotiActivity");
        rows.put(R.id.alarmVoteStock, ".VoteStockActivity");
        rows.put(R.id.alarmVoteAfter, ".VoteAfterActivity");
        rows.put(R.id.stocknews, ".StockNewsListActivity");
        rows.put(R.id.newsKorea, ".NewsKoreaActivity");
        rows.put(R.id.reportToday, ".ReportTodayListActivity");
        rows.put(R.id.stockReport, ".StockReportListActivity");
        rows.put(R.id.today, ".NewsTodayActivity");
        rows.put(R.id.lecture, ".LectureListActivity");
        rows.put(R.id.talk, ".TalkListActivity");
        rows.put(R.id.cafe, ".CafeListActivity");
        rows.put(R.id.newspaper, ".NewsPaperListActivity");
        rows.put(R.id.tv, ".TvListActivity");
        rows.put(R.id.drug, ".DrugClinicListActivity");
        rows.put(R.id.multi, ".MultiActivity");
        rows.put(R.id.toolbarEvent, ".EventListActivity");
        rows.put(R.id.mentorRegister, ".MentoRegisterActivity");
        rows.put(R.id.adUserBannerList, ".AdUserBannerListActivity");
        rows.put(R.id.moveFrom, ".MemberMoveFromActivity");
        rows.put(R.id.moveTo, ".MemberMoveToActivity");
        rows.put(R.id.notice, ".NoticeListActivity");
        rows.put(R.id.inviteApp, ".EventInviteCodeActivity");
        rows.put(R.id.connect, ".WebConnectActivity");
        // The last three rows open links rather than screens, so target falls back to their data
        // uri.
        rows.put(R.id.pcpro, "http://www.appsite.example/etc/pc");
        rows.put(R.id.suggest1, "https://chat.example/o/suggest");
        rows.put(R.id.playstore, "market://details?id=com.brinorel.stockinfo");
        for (Map.Entry<Integer, String> row : rows.entrySet()) {
            s.findViewById(row.getKey()).performClick();
            assertEquals(row.getValue(), target(started(s)));
        }
        // This row is told apart by its NEWS_TYPE extra, not by its target.
        s.findViewById(R.id.type6).performClick();
        assertEquals("정부일정", started(s).getStringExtra("NEWS_TYPE"));
        // The vote button opens a dialog first, and its third selector opens the earnings board.
        s.findViewById(R.id.fabVote).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selector3).performClick();
        assertEquals(".BoardEarningListActivity", target(started(s)));

        s.findViewById(R.id.newsPickDate).performClick();
        // This row refuses with a toast instead of starting a screen. Without a pro pass the
        // keyword limit reads 10.
        assertEquals("뉴스픽 개별 구매를 지원하지 않습니다. 프로 정액권을 이용해주세요!", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(s).contains("최대 10개"));
        // admins see the member count, which opens the daily counts
        waitUntil(() -> texts(s).contains("1명"));
        s.findViewById(R.id.memberCnt).performClick();
        assertEquals(".MemberCntListActivity", target(started(s)));
    }

    @Test
    public void webPagesOpenInTheAppWithTheirTitle() {
        SettingActivity s = settings();
        ((EditText) s.findViewById(R.id.dartKeyword)).setText("삼성");
        // The keyword is percent-encoded as UTF-8 into the DART search address, and the intent
        // carries its own title.
        s.findViewById(R.id.dartSearch).performClick();
        Intent intent = started(s);
        assertEquals("전자공시시스템(DART)", intent.getStringExtra("WEB_VIEW_TITLE"));
        assertEquals("http://dart.fss.or.kr/dsab007/main.do?keyword=%EC%82%BC%EC%84%B1", intent.getStringExtra("WEB_VIEW_URL"));
        s.findViewById(R.id.faq).performClick();
        WebViewActivity web = next(s, WebViewActivity.class);
        assertEquals("주요 질문 및 답변", ((TextView) web.findViewById(R.id.toolbarTitle)).getText().toString());
        WebView view = web.findViewById(R.id.webview);
        assertEquals("https://blog.example/helpdesk/222125165492", shadowOf(view).getLastLoadedUrl());
        // Calling the client directly shows that a market link leaves the WebView and is started
        // as an intent from the web screen.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=com.example.app");
        assertEquals("market://details?id=com.example.app", target(started(web)));
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void shareAppSendsTheDeviceLinkAndShowsTheVersion() {
        SettingActivity s = settings();
        // The app version appears inside the share row's label.
        assertTrue(texts(s).contains("앱 공유하기 [버전 1.436]"));
        s.findViewById(R.id.shareApp).performClick();
        // The shared link ends with this device's id.
        assertEquals("주식뉴스 앱을 소개합니다.\nhttp://www.app-server.example/etc/app/share/test-device",
                ShareLibTest.sharedText(started(s)));
    }

    @Test
    public void alarmSwitchesAreKeptWithTheirToasts() {
        SettingActivity s = settings();
        // PrefLib reads the same preferences the screen writes, so it can check each click right
        // away.
        PrefLib pref = new PrefLib(s);
        s.findViewById(R.id.alarmOnSwitch).performClick();
        assertEquals("알림 수신을 중지합니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(pref.getAlarmOnEnabled());
        // The first click turns receiving off and the second turns it back on, each with its own
        // toast.
        s.findViewById(R.id.alarmOnSwitch).performClick();
        assertEquals("알림 수신을 허용합니다.", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.alarmRemoveSwitch).performClick();
        assertEquals("알림 중복 제거를 중지합니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(pref.getAlarmRemoveEnabled());
        // Each of these ten switches starts on and is clicked once. The single OR below being
        // false proves all ten were turned off.
        for (int id : new int[] {R.id.alarmNewsSpeedSwitch, R.id.alarmNewsOnlySwitch, R.id.keywordAlarmSwitch,
                R.id.alarmSpecialSwitch, R.id.alarmCheckSwitch, R.id.alarmGovEventSwitch, R.id.alarmEtcSwitch,
                R.id.alarmVoteStockSwitch, R.id.alarmVoteAfterSwitch, R.id.notiFrontSwitch}) {
            s.findViewById(id).performClick();
        }
        // These two start off, so one click turns each of them on.
        s.findViewById(R.id.keywordPopupSwitch).performClick();
        s.findViewById(R.id.alarmNewsDisclosureSwitch).performClick();
        assertFalse(pref.getAlarmNotiSpeedNewsEnabled() || pref.getAlarmNotiOnlyNewsEnabled()
                || pref.getAlarmNotiNewsKeywordEnabled() || pref.getAlarmNotiSpecialEnabled()
                || pref.getAlarmNotiCheckEnabled() || pref.getAlarmNotiGovEventEnabled() || pref.getAlarmNotiEtcEnabled()
                || pref.getAlarmVoteStockEnabled() || pref.getAlarmVoteAfterEnabled() || pref.getNotiFrontEnabled());
        assertTrue(pref.getAlarmNotiNewsKeywordPopupEnabled() && pref.getAlarmNotiDisclosureEnabled());
    }

    @Test
    public void frontAlertSoundVibrationAndQuietHoursAreKept() {
        SettingActivity s = settings();
        PrefLib pref = new PrefLib(s);
        ((EditText) s.findViewById(R.id.notiFrontPostionEdit)).setText("300");
        // Tapping the row saves the typed position 300 and posts exactly one notification.
        s.findViewById(R.id.notiFront).performClick();
        assertEquals(300, pref.getNotiFrontPosition());
        assertEquals(1, shadowOf((android.app.NotificationManager) s.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());

        s.findViewById(R.id.sound).performClick();
        AlertDialog sound = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 is the third sound. The assert reads its name from the same
        // RINGTONE_SOUND_NAMES array the screen shows.
        sound.getListView().performItemClick(null, 2, 2);
        sound.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, pref.getRingtoneSoundIndex());
        assertEquals(Constant.RINGTONE_SOUND_NAMES[2], ((TextView) s.findViewById(R.id.soundName)).getText().toString());
        // A row tapped and then closed is not what the next "설정" saves.
        s.findViewById(R.id.sound).performClick();
        sound = (AlertDialog) ShadowDialog.getLatestDialog();
        sound.getListView().performItemClick(null, 3, 3);
        sound.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        s.findViewById(R.id.sound).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, pref.getRingtoneSoundIndex());

        SeekBar vibrate = s.findViewById(R.id.vibrateSeek);
        vibrate.setProgress(40);
        // setProgress alone saves nothing. The amplitude is written only when touch tracking
        // stops, which is called by hand here.
        shadowOf(vibrate).getOnSeekBarChangeListener().onStopTrackingTouch(vibrate);
        assertEquals(40, pref.getVibrateAmplitude());

        s.findViewById(R.id.alarmNotTimeSwitch).performClick();
        // Turning the quiet-hours switch on reveals the time rows.
        assertEquals(View.VISIBLE, s.findViewById(R.id.alarmNotTimeLayout).getVisibility());
        s.findViewById(R.id.alarmNotTime1).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(23, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The label keeps the 24-hour value 23 after the period word, with a leading space, and
        // the preference stores hour 23 and minute 30.
        assertEquals(" 오후 23:30", ((TextView) s.findViewById(R.id.alarmNotTime1)).getText().toString());
        assertTrue(pref.getAlarmNotTimeEnabled());
        assertEquals(23, pref.getAlarmNotTimeHour1());
        assertEquals(30, pref.getAlarmNotTimeMinutes1());

        ((EditText) s.findViewById(R.id.notiFrontPostionEdit)).setText("abc");
        settingScreen.pause();
        // Pausing saves the position field. Text that is not a number falls back to 1000,
        // replacing the earlier 300.
        assertEquals(1000, pref.getNotiFrontPosition());
    }

    @Test
    public void displaySwitchesAndAutoRefreshApplyOnTheNewsList() {
        SettingActivity s = settings();
        s.findViewById(R.id.newsTtsSwitch).performClick();
        s.findViewById(R.id.newsViewMultiSwitch).performClick();
        Spinner minutes = s.findViewById(R.id.autoPlayList);
        // Index 1 of the minutes list saves 5 minutes, index 1 of the bold list saves level 3, and
        // index 2 of the type list saves the stock type.
        minutes.setSelection(1);
        Spinner bold = s.findViewById(R.id.newsPickBoldLevelList);
        bold.setSelection(1);
        Spinner type = s.findViewById(R.id.newsPickTypeList);
        type.setSelection(2);
        idle();
        PrefLib pref = new PrefLib(s);
        assertEquals(5f, pref.getAutoPlayMinutes(), 0);
        assertEquals(3, pref.getNewsPickBoldLevel());
        assertEquals("종목", pref.getNewsPickType());
        // A package bought meanwhile rebuilds the list on return; the picked minutes stay.
        MainActivity.IS_CHANGED_MAX_PACKAGE_DATE = true;
        // Resuming with the flag set keeps the picked 5 minutes. The guide switch stays disabled
        // without a pro pass; the pro pass test below shows it enabled.
        settingScreen.pause().resume();
        idle();
        assertEquals(5f, pref.getAutoPlayMinutes(), 0);
        assertFalse(s.findViewById(R.id.appGuideSwitch).isEnabled());

        s.finish();
        // Resuming the main screen applies the new settings: the speak button is hidden, and the
        // fab reports the interval as the float 5.0.
        mainScreen.pause().resume();
        MainActivity main = mainScreen.get();
        assertEquals(View.GONE, main.findViewById(R.id.fabSpeak).getVisibility());
        main.findViewById(R.id.fab).performClick();
        assertEquals("5.0분 마다 자동으로 조회합니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promoCardsOpenTheAdTheTalkRoomOrRefuse() {
        SettingActivity s = settings();
        // The promo cards fill in asynchronously, so the test waits for the talk-room card's text.
        waitUntil(() -> texts(s).contains("주식 단톡방"));
        s.findViewById(R.id.myAdLayout).performClick();
        assertEquals(".LectureListActivity", target(started(s)));
        // The ad click also records a view, which shows up as a viewCnt field on the server's ad
        // row.
        waitUntil(() -> server.rows("ad").get(0).has("viewCnt"));
        s.findViewById(R.id.myAdPayRoomLayout).performClick();
        // Without a pro pass the paid room refuses with a toast. The pro pass test below shows it
        // opening a link.
        assertEquals("프로정액권 사용자만 입장 가능합니다!", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.talkLayout).performClick();
        assertEquals("https://chat.example/room", target(started(s)));
    }

    @Test
    public void proPassShowsItsDateOpensThePayRoomAndRaisesTheLimits() {
        // The date is set on the server row before settings() so the member load picks it up.
        server.rows("member").get(0).addProperty("maxProPackageDate", "2099-12-31");
        SettingActivity s = settings();
        for (int id : new int[] {R.id.proPackageDate, R.id.noadDate, R.id.alarmKeywordDate, R.id.popupKeywordDate, R.id.newsPickDate}) {
            assertEquals("2099-12-31", ((TextView) s.findViewById(id)).getText().toString());
        }
        assertEquals("없음", ((TextView) s.findViewById(R.id.packageDate)).getText().toString());
        // With the pro pass the keyword limit is 60 instead of 10, and the first auto-refresh
        // choice becomes 0.5 minutes.
        assertEquals("최대 60개", ((TextView) s.findViewById(R.id.keywordCnt)).getText().toString());
        assertEquals("0.5", ((Spinner) s.findViewById(R.id.autoPlayList)).getItemAtPosition(0));
        assertTrue(s.findViewById(R.id.appGuideSwitch).isEnabled());
        s.findViewById(R.id.myAdPayRoomLayout).performClick();
        assertEquals("https://pay.example/room", target(started(s)));
    }

    @Test
    public void closesOnReturnOnceTheMemberHasMovedAway() {
        SettingActivity s = settings();
        s.findViewById(R.id.moveFrom).performClick();
        MemberMoveFromActivity move = next(s, MemberMoveFromActivity.class);
        move.findViewById(R.id.get).performClick();
        // A finished move leaves the member seq at 0.
        waitUntil(() -> MainActivity.getMemberItem().seq == 0);
        move.finish();
        // Resuming with seq at 0 makes the settings screen finish.
        settingScreen.pause().resume();
        assertTrue(s.isFinishing());
    }

    @Test
    public void boughtPassShowsOnReturn() {
        // 5000 points before buying. The ad-free pass costs 1000, leaving the 4000 checked below.
        server.rows("member").get(0).addProperty("point", 5000);
        SettingActivity s = settings();
        s.findViewById(R.id.noadDate).performClick();
        NoAdDateUpActivity buy = next(s, NoAdDateUpActivity.class);
        buy.findViewById(R.id.buy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The purchase answers asynchronously, so the server row is awaited first.
        waitUntil(() -> server.rows("member").get(0).get("point").getAsInt() == 4000);
        idle();
        buy.finish();
        settingScreen.pause().resume();
        // Resuming reloads the member: the points show with a thousands separator and the new
        // ad-free date matches the server row.
        assertEquals("4,000 스탁", ((TextView) s.findViewById(R.id.point)).getText().toString());
        assertEquals(server.rows("member").get(0).get("maxNoAdDate").getAsString(),
                ((TextView) s.findViewById(R.id.noadDate)).getText().toString());
    }
}
