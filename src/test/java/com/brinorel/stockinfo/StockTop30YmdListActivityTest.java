/*
 * Tests the day's top-30 risers screen, reached from the top-30 icon on a stock-news row. It
 * checks the listed rows and what they offer: a stock page, adding to my stocks with a long press,
 * a theme, and sharing. It then opens a day without rows and expects the empty message.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.lib.GoLib;

import org.junit.Test;

/** A day's top-30 risers, opened from the top-30 icon of a stock-news row (StockNewsListAdapter). */
public class StockTop30YmdListActivityTest extends StocksTestBase {

    @Test
    public void daysRisersOpenKeepShareAndShowThemes() {
        // Its market total of 1231231 fits the shown 123조 1,231억 if counted in units of 억:
        // 1,231,231 억 splits into 123 조 and 1,231 억.
        server.addRow("stock_top30", row("{\"ymd\": \"2025-1-15\", \"num\": \"3\", \"name\": \"삼일전자\", \"rate\": \"+9.0%\", \"marketTotalPrice\": \"1231231\", \"memo\": \"\"}"));
        StockNewsListActivity news = open(StockNewsListActivity.class);
        find(root(news), "2025년 1월 15일 상승률 TOP30");
        RecyclerView rows = news.findViewById(R.id.list);
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.list).performClick();
        StockTop30YmdListActivity a = next(news, StockTop30YmdListActivity.class);
        find(root(a), "한미반도체");
        assertTrue(texts(a).containsAll(java.util.List.of("상승률 TOP30 : 2025-1-15", "1", "+29.9%", "HBM 장비 수주", "#반도체",
                "2", "에코프로", "배터리 반등", "123조 1,231억")));

        click(root(a), "한미반도체");
        // The stock page address ends with the stock's six-digit code.
        assertEquals("https://m.stock.naver.com/item/main.nhn#/stocks/042700", started(a).getStringExtra("WEB_VIEW_URL"));
        click(root(a), "에코프로");
        assertEquals("에코프로", started(a).getStringExtra("WEB_VIEW_NAME"));
        // A long press adds the stock to stock_my on the server, checked here by name.
        find(root(a), "에코프로").performLongClick();
        waitUntil(() -> server.rows("stock_my").size() == 1);
        assertEquals("에코프로", server.rows("stock_my").get(0).get("name").getAsString());
        click(root(a), "#반도체");
        // A theme tag opens with its text minus the #.
        assertEquals("반도체", started(a).getStringExtra("STR"));
        click(root(a), R.id.toolbarShare);
        // The share link carries the day as a ymd parameter.
        assertTrue(shared(a).contains("ymd=2025-1-15"));

        // Opening the screen directly through GoLib, with a day that has no rows and an empty
        // search term, must show the no-data message.
        GoLib.getInstance().goStockTop30YmdListActivity(news, "2025-1-16", "");
        StockTop30YmdListActivity empty = next(news, StockTop30YmdListActivity.class);
        idle();
        assertTrue(texts(empty).contains("데이터가 없습니다."));
    }
}
