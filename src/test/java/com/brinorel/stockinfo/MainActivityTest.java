/*
 * Checks the main screen against a seed with news, keywords and an ad. On start it builds five
 * tabs, shows the latest news newest first, and creates or finds the member row for this device,
 * moving locally kept settings onto it. The in-house ad opens its target, can be closed for the
 * day, and appears again in the exit dialog. Notification extras on the start intent open their
 * screens in a fixed order, the daily surveys open once on business days, each tab loads its rows,
 * and back returns to the latest tab before the exit dialog.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.PrefLib;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    @Override
    protected String seed() {
        return "seed-area1.json";
    }

    /**
     * The member row for this test's device id, or null until the app has created it, which lets
     * tests wait for its creation.
     */
    private JsonObject member() {
        return server.rows("member").stream().filter(m -> DEVICE.equals(m.get("deviceId").getAsString())).findFirst().orElse(null);
    }

    /** What the app started, in order: screen class names, or the data of a browser / store intent. */
    private static List<String> started(Activity from) {
        List<String> out = new ArrayList<>();
        // Started intents come back newest first, so the loop drains them all and the reversal
        // below restores start order.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Screen intents give their short class name without its leading dot; browser and
            // store intents have no component, so their data URI is kept instead.
            out.add(i.getComponent() != null ? i.getComponent().getShortClassName().substring(1) : i.getDataString());
        }
        Collections.reverse(out);
        return out;
    }

    @Test
    public void startShowsTabsAndLatestNewsAndCreatesMember() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(5, nav.getMenu().size());
        assertEquals(R.id.navigation_latest, nav.getSelectedItemId());

        // Newest first: the seed's second row leads the latest-news list.
        waitUntil(() -> texts(activity).contains("반도체 수출 급증"));
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adLayout).getVisibility());
        // The wait ends only when the app's held member carries the seq of the server row made for
        // this device.
        waitUntil(() -> member() != null && MainActivity.getMemberItem().seq == member().get("seq").getAsInt());
    }

    @Test
    public void startLoadsKeywordsAndMovesLocalSettingsToTheMember() {
        PrefLib prefs = new PrefLib(RuntimeEnvironment.getApplication());
        prefs.setKeywordExcept("루머");
        prefs.setDartKeyword("유상증자");
        // The server row's package end date is copied into local preferences, while the local
        // excluded keyword and dart keyword move up to the row and the local excluded keyword is
        // cleared.
        server.addRow("member", JsonParser.parseString("{\"deviceId\":\"test-device\",\"maxPackageDate\":\"2099-12-31\"}").getAsJsonObject());
        startMain();
        waitUntil(() -> MainActivity.keywordList.contains("반도체"));
        // '전체' heads the list, ahead of the member's one keyword.
        assertEquals(List.of("전체", "반도체"), MainActivity.keywordList);
        waitUntil(() -> member().has("deviceId2") && member().has("keywordExcept") && member().get("dartKeyword").getAsString().length() > 0);
        assertEquals("루머", member().get("keywordExcept").getAsString());
        assertEquals("유상증자", member().get("dartKeyword").getAsString());
        assertEquals("", prefs.getKeywordExcept());
        assertEquals("2099-12-31", prefs.getMaxPackageDate());
    }

    @Test
    public void inHouseAdOpensItsTargetAndClosesForToday() {
        server.addRow("ad", JsonParser.parseString("{\"type\":\"포인트구매\",\"title\":\"포인트 특가\",\"summary\":\"오늘만\"}").getAsJsonObject());
        MainActivity main = startMain();
        View banner = main.findViewById(R.id.main_ad);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(texts(banner).containsAll(List.of("포인트 특가", "오늘만")));
        // Drains the survey screens started at launch, so the next check sees only what the banner
        // click starts.
        started(main); // the daily surveys
        banner.findViewById(R.id.myAdLayout).performClick();
        assertEquals(List.of("BuyPointActivity"), started(main));
        waitUntil(() -> server.rows("ad").get(0).has("viewCnt"));

        banner.findViewById(R.id.main_ad_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // Closing stores today's date, so the banner stays hidden for the rest of the day.
        assertEquals(DateLib.getInstance().getYearMonthDay(), new PrefLib(main).getAppGuideAdDate());

        // the exit dialog shows the same ad
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        View dialogAd = dialog.findViewById(R.id.myAdLayout);
        assertTrue(texts(dialogAd).contains("포인트 특가"));
        dialogAd.performClick();
        assertEquals(List.of("BuyPointActivity"), started(main));
    }

    @Test
    public void dailySurveysOpenOnceOnBusinessDays() {
        DateLib d = DateLib.getInstance();
        // The expected screens follow the real clock: VoteStockActivity on a business day, and
        // VoteAfterActivity as well from 12 o'clock on.
        boolean business = d.isBusinessDay(d.getYoil(d.getYearMonthDay()));
        List<String> expected = new ArrayList<>();
        if (business) expected.add("VoteStockActivity");
        if (business && d.getHour() >= 12) expected.add("VoteAfterActivity");
        assertEquals(expected, started(startMain()));
        // A second start on the same day opens neither survey.
        assertEquals(List.of(), started(startMain()));
    }

    @Test
    public void extrasOpenTheirScreens() {
        PrefLib prefs = new PrefLib(RuntimeEnvironment.getApplication());
        // Both surveys are switched off, so only the extras' screens start.
        prefs.setAlarmVoteStockEnabled(false);
        prefs.setAlarmVoteAfterEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("NOTI_TYPE_NEWS_SEQ", 2).putExtra("NOTI_TYPE_NEWS_TITLE", "반도체 수출 급증")
                .putExtra("NOTI_TYPE_NEWS_URL", "https://news.example/2")
                .putExtra("NOTI_TYPE_NOTICE_SEQ", 1).putExtra("NOTI_TYPE_STOCK_NEWS_SEQ", 1)
                .putExtra("NOTI_TYPE_LECTURE_SEQ", 1).putExtra("NOTI_TYPE_NEWS_TODAY_SEQ", 1)
                .putExtra("NOTI_TYPE_STOCK_RECOMMEND_SEQ", 1).putExtra("NOTI_TYPE_REPORT_TODAY_SEQ", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // One screen for each extra, in this order, and the main screen stays open.
        assertEquals(List.of("NewsViewActivity", "NoticeListActivity", "StockNewsListActivity", "LectureListActivity",
                "NewsTodayActivity", "StockRecommendListActivity", "ReportTodayListActivity"), started(main));
        assertFalse(main.isFinishing());

        intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("NOTI_TYPE_NEWS_SEQ", 3).putExtra("NOTI_TYPE_NEWS_TITLE", "[광고] 특가")
                .putExtra("NOTI_TYPE_NEWS_URL", "https://ad.example/3").putExtra("NOTI_TYPE_NEW_APP", true);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A title starting '[광고]' opens its URL in the browser instead of the news view, and the
        // new-app extra opens the store page and finishes the main screen.
        assertEquals(List.of("https://ad.example/3", "market://details?id=com.brinorel.stockinfo"), started(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachTabShowsItsRows() {
        MainActivity main = startMain();
        waitUntil(() -> MainActivity.keywordList.contains("반도체"));
        main.findViewById(R.id.navigation_keyword).performClick();
        waitUntil(() -> texts(main).contains("반도체 수출 급증"));
        assertFalse(texts(main).contains("테스트 뉴스 첫째"));
        main.findViewById(R.id.navigation_my).performClick();
        waitUntil(() -> texts(main).contains("테스트 뉴스 첫째"));
        main.findViewById(R.id.navigation_recommend).performClick();
        waitUntil(() -> texts(main).contains("메모리 업황 개선"));
        main.findViewById(R.id.navigation_stock_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = main.findViewById(R.id.webview);
        // The stock-info tab loads its fixed base URL in the web view.
        assertEquals(StockInfoFragment.BASE_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backGoesToLatestTabThenExitDialogFinishes() {
        MainActivity main = startMain();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        main.findViewById(R.id.navigation_my).performClick();
        // From another tab, back only returns to the latest tab.
        main.onBackPressed();
        assertEquals(R.id.navigation_latest, nav.getSelectedItemId());
        assertFalse(main.isFinishing());

        // With no ad held, the exit dialog hides its ad area.
        MainActivity.adItem = null;
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.myAdLayout).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // Confirming the exit finishes the screen and resets the static member, so its seq goes
        // back to 0.
        assertEquals(0, MainActivity.getMemberItem().seq);
    }
}
