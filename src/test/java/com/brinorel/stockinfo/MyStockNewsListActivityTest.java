/*
 * Tests the news list for the member's stocks, opened from the my tab's toolbar. The kind spinner
 * narrows the rows, and tapping a row opens its article in a WebViewActivity. The long-press menu
 * saves the article to my news, and the fab switches auto refresh on and off.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

public class MyStockNewsListActivityTest extends NewsTestBase {

    private MyStockNewsListActivity openMyStockNews() {
        return fromTab(R.id.navigation_my, R.id.toolbarMyStocks, MyStockNewsListActivity.class);
    }

    @Test
    public void newsOfMyStocksByKind() {
        MyStockNewsListActivity screen = openMyStockNews();
        RecyclerView list = screen.findViewById(R.id.list);
        // With no kind chosen, both seeded articles are listed.
        assertEquals(List.of("카카오 해외 진출", "삼성전자 실적 발표"), rows(list));
        ((Spinner) screen.findViewById(R.id.kindList)).setSelection(4); // 특징주
        quiet();
        // The 특징주 kind leaves only one of the two articles.
        assertEquals(List.of("삼성전자 실적 발표"), rows(list));
    }

    @Test
    public void tapOpensArticleLongPressMenuSavesAndAutoRefresh() {
        MyStockNewsListActivity screen = openMyStockNews();
        RecyclerView list = screen.findViewById(R.id.list);
        rows(list);
        tap(list, 1);
        // Row 1 is the article with URL news.example/3.
        assertEquals("https://news.example/3", next(screen, WebViewActivity.class).getIntent().getStringExtra("WEB_VIEW_URL"));

        longPress(card(list, 1));
        choose(2);
        assertEquals("나의뉴스에 등록했습니다.", toast());
        // Saving row 1 adds its seq, 3, to the seq 1 already in my news.
        assertEquals(List.of(1, 3), myNews());

        screen.findViewById(R.id.fab).performClick();
        // The first fab tap starts a refresh every 3.0 minutes.
        assertEquals("3.0분 마다 자동으로 조회합니다.", toast());
        quiet();
        // Letting pending work run fires one refresh, which toasts.
        assertEquals("뉴스를 자동 조회했습니다.", toast());
        screen.findViewById(R.id.fab).performClick();
        // A second tap cancels the timer.
        assertEquals("자동 조회를 취소합니다.", toast());
    }
}
