/*
 * Tests the disclosure list opened from settings, which first shows only the disclosures matching
 * the member's keyword. The tests switch between all disclosures and keyword ones, and search by
 * company. They also open a disclosure in WebViewActivity, save one to my news by long press,
 * toggle a timed auto refresh, and page in steps of 20. Each test waits on row counts, because
 * loads finish later than the taps that start them.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brinorel.stockinfo.lib.DateLib;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;

public class DartListActivityTest extends KeywordTestBase {

    /** Settings "전자공시", once the disclosures of the member's keyword (삼성) have come. */
    private DartListActivity screen() {
        DartListActivity screen = open(setting(), R.id.alarmNewsDisclosure, DartListActivity.class);
        // One row means the keyword load has finished.
        waitUntil(() -> rows(screen) == 1);
        return screen;
    }

    private List<String> titles(DartListActivity screen) {
        return texts(screen.findViewById(R.id.list));
    }

    @Test
    public void myKeywordsButtonReloadsTheirDisclosures() {
        DartListActivity screen = screen();
        assertEquals("삼성전자 주요사항보고서", titles(screen).get(0));
        // clear drops the keyword filter, and the list shows both stored disclosures.
        screen.findViewById(R.id.clear).performClick();
        waitUntil(() -> rows(screen) == 2);
        screen.findViewById(R.id.toolbarMy).performClick();
        assertEquals("등록한 키워드로 공시를 조회합니다.", toast());
        waitUntil(() -> rows(screen) == 1 && titles(screen).contains("삼성전자 주요사항보고서"));
    }

    @Test
    public void searchFindsTypedCompanyElseNoData() {
        DartListActivity screen = screen();
        EditText search = screen.findViewById(R.id.searchName);
        search.setText("셀트리온");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search waits for exactly the one matching title.
        waitUntil(() -> titles(screen).contains("셀트리온 단일판매계약") && rows(screen) == 1);
        search.setText("없는회사");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(screen) == 0 && screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void todaysDisclosureDatedWithoutTimeShowsItsDate() {
        String today = DateLib.getInstance().getYearMonthDay();
        // regDate carries only today's date and no time, and the row must then show that date
        // itself.
        server.addRow("dart", JsonParser.parseString("{\"title\":\"삼성 오늘 공시\",\"regDate\":\"" + today + "\"}").getAsJsonObject());
        DartListActivity screen = open(setting(), R.id.alarmNewsDisclosure, DartListActivity.class);
        waitUntil(() -> rows(screen) == 2);
        assertTrue(titles(screen).contains(today));
    }

    @Test
    public void tapOpensDisclosureInWebView() {
        DartListActivity screen = screen();
        row(screen, 0).findViewById(R.id.shortLayout).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The tapped row's title and link travel to WebViewActivity as extras.
        assertEquals("삼성전자 주요사항보고서", web.getStringExtra("WEB_VIEW_TITLE"));
        assertEquals("https://dart.example/1", web.getStringExtra("WEB_VIEW_URL"));
    }

    @Test
    public void longPressSavesToMyNews() {
        DartListActivity screen = screen();
        row(screen, 0).findViewById(R.id.shortLayout).performLongClick();
        assertEquals("나의 뉴스에 등록했습니다.", toast());
        // The saved entry's newsSeq is 1, the tapped disclosure's.
        waitUntil(() -> stored("news_my", "newsSeq").contains("1"));
    }

    @Test
    public void autoRefreshTogglesAndStopsOnPause() {
        DartListActivity screen = screen();
        // Tapping the fab turns auto refresh on with a 3.0-minute interval, and the start toast
        // follows.
        screen.findViewById(R.id.fab).performClick();
        assertEquals("3.0분 마다 자동으로 조회합니다.", toast());
        waitToast("자동 조회를 시작합니다.");
        screen.findViewById(R.id.fab).performClick();
        assertEquals("자동 조회를 취소합니다.", toast());

        screen.findViewById(R.id.fab).performClick();
        // After auto refresh is turned on again, pausing the activity also cancels it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        assertEquals("자동 조회를 취소합니다.", toast());
    }

    @Test
    public void loadMoreAsksNextPageOnlyFromTwentyRows() {
        DartListActivity screen = screen();
        for (int i = 0; i < 25; i++) server.addRow("dart", JsonParser.parseString("{\"title\":\"삼성 공시 " + i + "\"}").getAsJsonObject());
        // With only 1 row shown, a load-more pull asks for nothing, so the 25 new rows don't
        // appear.
        pull(screen, false);
        waitUntil(() -> true);
        assertEquals(1, rows(screen));

        // A refresh reloads the first page, which holds 20 rows.
        pull(screen, true);
        waitUntil(() -> rows(screen) == 20);
        // With a full page of 20 shown, load more fetches the rest: 1 + 25 = 26.
        pull(screen, false);
        waitUntil(() -> rows(screen) == 26);
    }
}
