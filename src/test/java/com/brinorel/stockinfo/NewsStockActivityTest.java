/*
 * Opens the stock news screen from the my-news tab's toolbar button, which passes today's date.
 * The first test checks a row's title, member label, memo and stock chips, then tapping a stock
 * chip and searching by stock name, including a name with no match. The second test checks that a
 * tap opens the article, a long press saves it to my news, and what the toolbar share sends.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.lib.DateLib;

import org.junit.Test;

import java.util.List;

public class NewsStockActivityTest extends NewsTestBase {

    private NewsStockActivity openNewsStock() {
        NewsStockActivity stock = fromTab(R.id.navigation_my, R.id.toolbarStock, NewsStockActivity.class);
        // The screen must receive today's date as DATE_YMD, in the format DateLib produces.
        assertEquals(DateLib.getInstance().getYearMonthDay(), stock.getIntent().getStringExtra("DATE_YMD"));
        return stock;
    }

    @Test
    public void taggedNewsWithMemberMemoAndStocksAndSearch() {
        // Tagging the first my-news row with this stock gives the later stock search its single
        // match.
        server.rows("news_my").get(0).addProperty("stocks", "카카오");
        NewsStockActivity stock = openNewsStock();
        RecyclerView list = stock.findViewById(R.id.list);
        settle(list);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("삼성전자 실적 발표", texts(row).get(0));
        assertEquals(List.of("[투자왕] 님"), texts(row.findViewById(R.id.memberName)));
        // The stock layout's texts come in order: the memo first, then the two stock names.
        assertEquals(List.of("실적 기대", "삼성전자", "SK하이닉스"), texts(row.findViewById(R.id.stockLayout)));
        assertEquals(2, list.getAdapter().getItemCount());

        ((ViewGroup) row.findViewById(R.id.itemsLayout)).getChildAt(1).performClick();
        assertEquals("NaverStockViewActivity", started(stock));

        search(stock.findViewById(R.id.searchName), "카카오");
        // Only the row tagged above matches the stock name.
        assertEquals(List.of("반도체 수출 증가"), rows(list));
        search(stock.findViewById(R.id.searchName), "없는 종목");
        assertTrue(noData(screen(stock)));
    }

    @Test
    public void tapOpensArticleLongPressSavesAndShare() {
        NewsStockActivity stock = openNewsStock();
        RecyclerView list = stock.findViewById(R.id.list);
        settle(list);
        View news = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.newsLayout);
        news.performClick();
        // The first row holds news 3, so the article screen receives NEWS_SEQ 3.
        assertEquals(3, next(stock, NewsViewActivity.class).getIntent().getIntExtra("NEWS_SEQ", 0));
        news.performLongClick();
        assertEquals("나의 뉴스에 등록했습니다.", toast());
        // This device already keeps news 1 as its own, so the long press adds news 3 after it.
        assertEquals(List.of(1, 3), myNews());

        stock.findViewById(R.id.toolbarShare).performClick();
        // The share text is the screen's label, a newline, and the stock-news page address.
        assertEquals("종목 뉴스\nhttp://www.app-server.example/news/stock/", shared(stock));
    }
}
