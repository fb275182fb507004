/*
 * Exercises the theme list shown in the multi screen's second pane: search, ranking terms that run
 * a search when tapped, the search log written to the stub server, the empty-result buttons, row
 * actions, admin-only editing and paging. Each test builds the multi activity, waits for the
 * pane's list to fill, and then acts only on views inside that pane. The fragment keeps its last
 * search and a ranking check in static fields, so both are reset before every test to stop one
 * test's state from reaching the next.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.parceler.Parcels;

import com.brinorel.stockinfo.item.ThemeItem;

import stubserver.StubServer;

/** The theme list as the multi screen's second pane shows it by default (SettingActivity → MultiActivity). */
public class ThemeListFragmentTest extends StocksTestBase {
    MultiActivity multi;
    View pane;

    @Before
    public void forgetLastSearch() throws Exception {
        ThemeListFragment.search = "";
        // The ranking field is static, since it is set with a null target. It is written by
        // reflection so the test can reach it whatever its access.
        java.lang.reflect.Field ranking = ThemeListFragment.class.getDeclaredField("RANKING_LOADING_CHECK_DATE");
        ranking.setAccessible(true);
        ranking.set(null, "");
    }

    private void openThemes() {
        multi = open(MultiActivity.class);
        pane = multi.findViewById(R.id.multi2);
        RecyclerView list = pane.findViewById(R.id.list);
        // Waits until the list has drawn at least one row, so the tests act on a loaded list.
        waitUntil(() -> list.getChildCount() > 0);
    }

    /**
     * Counts the search_log rows whose term equals the argument. Tests use it to check how often a
     * term reached the server; for example, one search plus one load-more gives 2.
     */
    private long searchLogs(String term) {
        return server.rows("search_log").stream().filter(o -> o.get("search").getAsString().equals(term)).count();
    }

    @Test
    public void searchShowsMatchingThemesAndRankingTermsSearchToo() {
        // A log row for the other theme puts it among the terms the test taps further down.
        server.addRow("search_log", row("{\"kind\": \"theme\", \"search\": \"2차전지\"}"));
        openThemes();
        search(pane, "반도체");
        waitUntil(() -> !texts(pane).contains("2차전지"));
        assertTrue(texts(pane).containsAll(java.util.List.of("#메모리 #HBM", "AI 서버 수요", "삼성전자", "SK하이닉스")));
        waitUntil(() -> searchLogs("반도체") == 1);

        pane.findViewById(R.id.searchName).requestFocus();
        click(pane, "2차전지");
        waitUntil(() -> !texts(pane).contains("반도체"));
        assertTrue(texts(pane).contains("#배터리"));
    }

    @Test
    public void noResultOffersWebSearchStockPageAndMyStock() {
        openThemes();
        search(pane, "없는회사");
        waitUntil(() -> pane.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        click(pane, R.id.noButton1);
        Intent web = started(multi);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("WEB_VIEW_URL").endsWith("query=%EC%97%86%EB%8A%94%ED%9A%8C%EC%82%AC"));
        click(pane, R.id.noButton2);
        assertEquals("없는회사", started(multi).getStringExtra("WEB_VIEW_NAME"));

        // A long press on the stock-page button adds the searched name to the member's stocks, as
        // the toast and the new stock_my row confirm.
        pane.findViewById(R.id.noButton2).performLongClick();
        assertEquals("나의 종목에 추가되었습니다!", toast());
        waitUntil(() -> server.rows("stock_my").size() == 1);
        assertEquals("없는회사", server.rows("stock_my").get(0).get("name").getAsString());
    }

    @Test
    public void themeRowOpensStockRatesShareAndKeepsLongPressedStock() {
        openThemes();
        search(pane, "반도체");
        waitUntil(() -> !texts(pane).contains("2차전지"));
        click(pane, "삼성전자");
        Intent stock = started(multi);
        assertEquals(NaverStockViewActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("삼성전자", stock.getStringExtra("WEB_VIEW_NAME"));

        find(pane, "SK하이닉스").performLongClick();
        waitUntil(() -> server.rows("stock_my").size() == 1);
        assertEquals("SK하이닉스", server.rows("stock_my").get(0).get("name").getAsString());

        RecyclerView list = pane.findViewById(R.id.list);
        // The rate and share buttons come from the row at adapter position 0. Once the other theme
        // is gone, that row is the searched theme, whose share link ends in /theme/info/1.
        View first = list.getLayoutManager().findViewByPosition(0);
        first.findViewById(R.id.rate).performClick();
        ThemeRateListActivity rates = next(multi, ThemeRateListActivity.class);
        find(root(rates), "테마 상승률:반도체");
        first.findViewById(R.id.share).performClick();
        assertTrue(shared(multi).contains("/theme/info/1"));
    }

    @Test
    public void toolbarAndButtonsOpenTheirScreensAndAdminEditsThemes() {
        openThemes();
        click(pane, R.id.toolbarList);
        assertEquals(StockListActivity.class.getName(), started(multi).getComponent().getClassName());
        click(pane, R.id.toolbarTop30);
        assertEquals(StockNewsListActivity.class.getName(), started(multi).getComponent().getClassName());
        click(pane, R.id.fabMy);
        assertEquals(MyStockListActivity.class.getName(), started(multi).getComponent().getClassName());
        click(pane, R.id.fabMyNews);
        assertEquals(MyStockNewsListActivity.class.getName(), started(multi).getComponent().getClassName());
        click(pane, "테마 등록");
        assertEquals(ThemeRegisterActivity.class.getName(), started(multi).getComponent().getClassName());

        click(pane, "반도체");
        Intent edit = started(multi);
        assertEquals("반도체", ((ThemeItem) Parcels.unwrap(edit.getParcelableExtra("THEME_ITEM"))).name);
    }

    @Test
    public void membersWhoAreNotAdminsCannotRegisterOrEdit() {
        // Turning off the seeded member's admin flag before opening hides the register button and
        // makes a theme tap start nothing.
        server.rows("member").get(0).addProperty("isAdmin", false);
        openThemes();
        assertFalse(texts(pane).contains("테마 등록"));
        click(pane, "반도체");
        assertNull(started(multi));
    }

    @Test
    public void loadMoreAsksTheNextPageOnlyAfterAFullPage() {
        // The 24 extra themes all contain the word later searched, which gives one full page of 20
        // plus a short page of 4.
        for (int i = 0; i < 24; i++) server.addRow("theme", row("{\"name\": \"테마" + i + "\", \"items\": \";가;\", \"tag\": \"\", \"memo\": \"\"}"));
        openThemes();
        search(pane, "반도체");
        waitUntil(() -> searchLogs("반도체") == 1);
        // This search returns less than a full page, so the load-more sends no request and its log
        // count stays 1, as asserted at the end.
        loadMore(pane);

        search(pane, "테마");
        RecyclerView list = pane.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        loadMore(pane);
        waitUntil(() -> list.getAdapter().getItemCount() == 24);
        // There are two log rows for the same word: one from the search and one from the page that
        // took the count from 20 to 24.
        waitUntil(() -> searchLogs("테마") == 2);
        assertEquals(1, searchLogs("반도체"));
    }

    @Test
    public void aLoadMoreThatFailedIsAskedAgain() throws Exception {
        for (int i = 0; i < 24; i++) server.addRow("theme", row("{\"name\": \"테마" + i + "\", \"items\": \";가;\", \"tag\": \"\", \"memo\": \"\"}"));
        openThemes();
        search(pane, "테마");
        RecyclerView list = pane.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // The port is kept so the replacement server can listen where the app already connects.
        int port = server.port();
        server.stop(); // no connection: the next page fails
        loadMore(pane);
        // After the failed page the spinner hides, the 20 rows stay and the empty view stays
        // hidden, so a failure does not look like an empty result.
        waitUntil(() -> pane.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(View.GONE, pane.findViewById(R.id.noData).getVisibility());
        // The restarted server begins from the seed file alone, so the 24 extra themes are added
        // again before the retry.
        server = StubServer.start(resource(seed()), port, 0);
        for (int i = 0; i < 24; i++) server.addRow("theme", row("{\"name\": \"테마" + i + "\", \"items\": \";가;\", \"tag\": \"\", \"memo\": \"\"}"));
        // The earlier failure does not block load-more: the same page is asked for again and adds
        // the last 4 rows.
        loadMore(pane);
        waitUntil(() -> list.getAdapter().getItemCount() == 24);
    }
}
