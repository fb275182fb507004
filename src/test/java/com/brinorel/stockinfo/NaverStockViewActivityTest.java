/*
 * Opens the stock view the way a stock chip does, then checks its web page, its share and browser
 * buttons, and its list tabs. A known stock name loads that stock's page, while an unknown name
 * loads a search page instead. The tabs show per-stock lists served by the fake server. The last
 * test checks that tapping a tab again after a load-more resets the list to its first page.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.lib.GoLib;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;

/** The stock view, as a stock chip opens it (CommonLib: GoLib.goNaverStockViewActivity(name, name)). */
public class NaverStockViewActivityTest extends StocksTestBase {

    /**
     * The name is passed as both arguments, as a chip passes it; next returns the activity that
     * was started from main.
     */
    private NaverStockViewActivity openStock(String name) {
        MainActivity main = main();
        GoLib.getInstance().goNaverStockViewActivity(main, name, name);
        return next(main, NaverStockViewActivity.class);
    }

    @Test
    public void stockPageLoadsItsLinkAndIsSharedOrOpened() {
        NaverStockViewActivity a = openStock("삼성전자");
        WebView web = a.findViewById(R.id.webview);
        String link = "https://m.stock.naver.com/item/main.nhn#/stocks/005930";
        // The page loads asynchronously, so the test waits for the WebView's last loaded URL
        // rather than checking it at once.
        waitUntil(() -> link.equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(texts(a).contains("삼성전자"));
        click(root(a), R.id.toolbarShare);
        // Share carries the same link that was loaded, and the browser button sends an ACTION_VIEW
        // intent with that link as its data.
        assertTrue(shared(a).contains(link));
        click(root(a), R.id.toolbarBrowser);
        Intent browser = started(a);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());

        // A name with no stock code falls back to the search page, with the name percent-encoded
        // as the keyword.
        GoLib.getInstance().goNaverStockViewActivity(a, "없는회사", "없는회사");
        NaverStockViewActivity unknown = next(a, NaverStockViewActivity.class);
        WebView search = unknown.findViewById(R.id.webview);
        waitUntil(() -> "https://m.stock.naver.com/searchItem.nhn?keyword=%EC%97%86%EB%8A%94%ED%9A%8C%EC%82%AC".equals(shadowOf(search).getLastLoadedUrl()));
    }

    @Test
    public void tabsListTheStocksRisesNewsThemesAndDisclosures() {
        NaverStockViewActivity a = openStock("삼성전자");
        // The tab shown first is the top-30 rise list, which has no rows for this stock, so its
        // empty text appears.
        find(root(a), "상승률TOP30 목록이 없습니다.");
        click(root(a), "특징주");
        find(root(a), "[특징주] 삼성전자 강세");
        click(root(a), "뉴스");
        find(root(a), "삼성전자 신제품 공개");
        // Switching tabs replaces the list rather than appending to it, so the previous tab's item
        // is gone.
        assertFalse(texts(a).contains("[특징주] 삼성전자 강세"));
        click(root(a), "테마");
        find(root(a), "반도체");
        click(root(a), "공시");
        find(root(a), "삼성전자 주요사항보고서");

        // This stock has a row in the rise list, so the rise tab shows that item.
        GoLib.getInstance().goNaverStockViewActivity(a, "한미반도체", "한미반도체");
        NaverStockViewActivity top = next(a, NaverStockViewActivity.class);
        click(root(top), "상승률TOP30");
        find(root(top), "HBM 장비 수주");
    }

    @Test
    public void tabTappedAgainAfterLoadMoreListsEachNewsOnce() {
        // The 22 added rows plus the one matching row in the seed make 23: a first page of 20,
        // then 3 more on load-more.
        for (int i = 1; i <= 22; i++) server.addRow("news", row("{title: '[특징주] 삼성전자 " + i + "', kind: '특징주'}"));
        NaverStockViewActivity a = openStock("삼성전자");
        click(root(a), "특징주");
        RecyclerView list = a.findViewById(R.id.list2);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        ((RefreshLayout) a.findViewById(R.id.refreshLayout2)).autoLoadMore();
        settle();
        waitUntil(() -> list.getAdapter().getItemCount() == 23);
        // Tapping the same tab again reloads from the first page, so the count drops back to 20
        // instead of keeping the extra 3.
        click(root(a), "특징주");
        waitUntil(() -> true);
        assertEquals(20, list.getAdapter().getItemCount());
    }
}
