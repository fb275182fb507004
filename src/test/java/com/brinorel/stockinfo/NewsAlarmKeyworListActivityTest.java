package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brinorel.stockinfo.lib.PrefLib;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks the alarm-keyword news list reached from the my-news tab. The screen helper seeds the
 * member's alarm end date and the keywords stored on the device before MainActivity launches, so
 * the list reads both on start. The tests cover refreshing after the keywords are edited, saving
 * to my news by long press, and the auto-refresh toggle. They also cover the case with no paid
 * period and paging in steps of 20 rows.
 */
public class NewsAlarmKeyworListActivityTest extends KeywordTestBase {

    /** The my-news tab's "알림 키워드"; saved: the alarm keywords the register screen stored on this device before. */
    private NewsAlarmKeyworListActivity screen(String date, String saved) {
        // A null date leaves the member without an alarm end date, which is the unpaid case used
        // further down.
        if (date != null) member().addProperty("maxAlarmKeywordDate", date);
        // The keywords are stored before launch so the list queries with them; each keyword is
        // followed by @.
        new PrefLib(RuntimeEnvironment.getApplication()).setNewsAlarmKeyword(saved);
        MainActivity main = launch().get();
        tab(main, R.id.navigation_my);
        return open(main, R.id.fab, NewsAlarmKeyworListActivity.class);
    }

    @Test
    public void editedKeywordsListTheirNewsOnRefresh() {
        // With no saved keywords the list starts empty and shows its no-data view.
        NewsAlarmKeyworListActivity screen = screen("2099-12-31", "");
        waitUntil(() -> screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        NewsAlarmKeywordRegisterActivity register = open(screen, R.id.toolbarEdit, NewsAlarmKeywordRegisterActivity.class);
        // Opening the register screen loads the server's keyword and stores it on the device, so
        // the later refresh finds that keyword's news.
        waitUntil(() -> texts(register).contains("임상"));
        register.finish();

        // true pulls to refresh; false, used further down, asks for more rows.
        pull(screen, true);
        waitUntil(() -> texts(screen.findViewById(R.id.list)).contains("신약 임상 성공") && rows(screen) == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void longPressSavesToMyNews() {
        NewsAlarmKeyworListActivity screen = screen("2099-12-31", "임상@");
        waitUntil(() -> rows(screen) == 1);
        row(screen, 0).findViewById(R.id.shortLayout).performLongClick();
        assertEquals("나의 뉴스에 등록했습니다.", toast());
        // The long press stores news 3 in the server's my-news table.
        waitUntil(() -> stored("news_my", "newsSeq").contains("3"));
    }

    @Test
    public void autoRefreshTogglesAndStopsOnPause() {
        NewsAlarmKeyworListActivity screen = screen("2099-12-31", "임상@");
        // The first tap starts auto refresh, and the second tap cancels it.
        screen.findViewById(R.id.fab).performClick();
        assertEquals("3.0분 마다 자동으로 조회합니다.", toast());
        waitToast("자동 조회를 시작합니다.");
        screen.findViewById(R.id.fab).performClick();
        assertEquals("자동 조회를 취소합니다.", toast());

        // Auto refresh is turned on again and the screen is then paused; onPause cancels it, shown
        // by the same cancel toast.
        screen.findViewById(R.id.fab).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        assertEquals("자동 조회를 취소합니다.", toast());
    }

    @Test
    public void withoutPassLoadsNothing() {
        // With no alarm end date, a toast warns at start and a refresh loads no rows.
        NewsAlarmKeyworListActivity screen = screen(null, "임상@");
        assertEquals("기간 연장을 해야만 키워드 알림 기능을 사용할 수 있습니다.!", toast());
        pull(screen, true);
        waitUntil(() -> true);
        assertEquals(0, rows(screen));
    }

    @Test
    public void loadMoreAsksNextPageOnlyFromTwentyRows() {
        NewsAlarmKeyworListActivity screen = screen("2099-12-31", "임상@");
        waitUntil(() -> rows(screen) == 1);
        // 25 matching rows are added while only 1 row is shown; load-more with fewer than 20 rows
        // asks for no next page, so the count stays 1.
        for (int i = 0; i < 25; i++) server.addRow("news", JsonParser.parseString("{\"title\":\"임상 " + i + "\"}").getAsJsonObject());
        pull(screen, false);
        waitUntil(() -> true);
        assertEquals(1, rows(screen));

        // A refresh shows the first 20 of the 26 matches, and only then does load-more fetch the
        // remaining 6.
        pull(screen, true);
        waitUntil(() -> rows(screen) == 20);
        pull(screen, false);
        waitUntil(() -> rows(screen) == 26);
    }
}
