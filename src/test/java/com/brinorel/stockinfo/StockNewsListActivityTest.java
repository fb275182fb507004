/*
 * Tests the stock-news list reached from settings, on the news seed of NewsTestBase. A row with
 * text opens a text view that counts the view on the server, while a row without text opens its
 * address in a WebView. The top-30 icon opens that day's risers, and a failed load-more is
 * retried. The WebView part also checks how links to other apps and Back are handled.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class StockNewsListActivityTest extends NewsTestBase {

    private StockNewsListActivity openStockNews() {
        return fromSettings(R.id.stocknews, StockNewsListActivity.class);
    }

    /**
     * The layout manager returns a view only for a row currently laid out, so a position off
     * screen gives null.
     */
    private static View row(RecyclerView list, int position) {
        settle(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void textNewsOpensItsTextAndCountsTheView() {
        StockNewsListActivity stockNews = openStockNews();
        RecyclerView list = stockNews.findViewById(R.id.list);
        // Rows come in descending sequence: the share paths below show that row 0 is news 2 and
        // row 1 is news 1.
        assertEquals(List.of("오늘의 시황", "2025년 1월 15일 상승률 TOP30"), rows(list));

        row(list, 0).findViewById(R.id.title).performClick();
        StockNewsTextViewActivity view = next(stockNews, StockNewsTextViewActivity.class);
        assertEquals("오늘의 시황", text(view, R.id.toolbarTitle));
        assertEquals("시황 본문", text(view, R.id.description));
        // The count is read only after quiet(), since the view-count update is sent after the
        // screen opens.
        quiet();
        // The second stored row is the news opened here, the one whose share path ends in 2.
        assertEquals(1, server.rows("stocknews").get(1).get("viewCnt").getAsInt());

        view.findViewById(R.id.toolbarShare).performClick();
        // Text news shares its title and the share link on two lines.
        assertEquals("오늘의 시황\nhttp://www.app-server.example/etc/stock/news/share/2", shared(view));
    }

    @Test
    public void newsWithoutTextOpensItsPage() {
        StockNewsListActivity stockNews = openStockNews();
        RecyclerView list = stockNews.findViewById(R.id.list);
        row(list, 1).findViewById(R.id.title).performClick();
        StockNewsUrlViewActivity page = next(stockNews, StockNewsUrlViewActivity.class);
        assertEquals("2025년 1월 15일 상승률 TOP30", text(page, R.id.toolbarTitle));
        assertEquals("https://stock.example/top30", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        page.findViewById(R.id.toolbarShare).performClick();
        // A news page without text shares only the link, with no title.
        assertEquals("http://www.app-server.example/etc/stock/news/share/1", shared(page));
        page.findViewById(R.id.toolbarBrowser).performClick();
        assertEquals("https://stock.example/top30", browsed(page));

        // Links to apps leave the page; other links load in it, and Back walks back first.
        WebView web = page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An intent: link is not loaded in the page; the user is sent to the store page of its
        // package instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://open#Intent;scheme=app;package=com.example.app;end"));
        assertEquals("market://details?id=com.example.app", browsed(page));
        // market: links are handed to another app as they are.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.example.other"));
        assertEquals("market://details?id=com.example.other", browsed(page));
        client.shouldOverrideUrlLoading(web, "https://stock.example/next");
        shadowOf(web).pushEntryToHistory("https://stock.example/top30"); // the history a WebView keeps
        shadowOf(web).pushEntryToHistory("https://stock.example/next");
        // With two history entries the first Back goes back one page and the screen stays open;
        // the second finds no page behind and finishes.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes these links here
        // With no app to take them, these links still return true, so they never load in the
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.example.app"));
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://open#Intent;scheme=app;package=com.example.app;end"));
    }

    @Test
    public void top30IconOpensThatDaysListWithTheSearchTerm() {
        StockNewsListActivity stockNews = openStockNews();
        RecyclerView list = stockNews.findViewById(R.id.list);
        // The top-30 icon is hidden on the text-news row.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.list).getVisibility());

        search(stockNews.findViewById(R.id.searchName), "TOP30");
        assertEquals(List.of("2025년 1월 15일 상승률 TOP30"), rows(list));
        row(list, 0).findViewById(R.id.list).performClick();
        Intent top30 = shadowOf(stockNews).getNextStartedActivity();
        assertEquals(StockTop30YmdListActivity.class.getName(), top30.getComponent().getClassName());
        // The day is passed unpadded, as the row title spells it, and the current search term goes
        // along with it.
        assertEquals("2025-1-15", top30.getStringExtra("DATE_YMD"));
        assertEquals("TOP30", top30.getStringExtra("SEARCH"));

        search(stockNews.findViewById(R.id.searchName), "없는 시황");
        // A term with no match leaves the empty view on screen.
        assertTrue(noData(screen(stockNews)));
    }

    @Test
    public void aLoadMoreThatFailedIsAskedAgain() throws Exception {
        // The 21 added rows plus the two seeded news give the 23 passed to loadMoreAfterAFailure,
        // together with the same runnable.
        Runnable stockNews = () -> { for (int i = 1; i <= 21; i++) add("stocknews", "{title: '시황 " + i + "', description: '본문', url: ''}"); };
        stockNews.run();
        loadMoreAfterAFailure(openStockNews(), stockNews, 23);
    }
}
