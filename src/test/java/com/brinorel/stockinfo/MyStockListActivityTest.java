/*
 * Tests the saved-stock list. Rows come from the device's stock_my rows in the order they were
 * added. Each row shows a rate coloured by its sign, the market cap and a theme chip. Deleting a
 * row removes it from the server and from the screen, the type spinner reorders the rows, and a
 * full first page of 20 allows one more page. Tapping a name opens the stock page, and tapping the
 * chip opens its theme.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.StockMyListAdapter;

import org.junit.Test;

/** My saved stocks, opened from the theme list (ThemeListFragment: fabMy). */
public class MyStockListActivityTest extends StocksTestBase {

    private void keep(String name) {
        // The order of the keep calls sets the default order of the rows.
        server.addRow("stock_my", row("{\"deviceId\": \"test-device\", \"name\": \"" + name + "\"}"));
    }

    private static int at(MyStockListActivity a, String text) {
        // The method returns the index of the text among all shown texts, or -1 when it is absent,
        // so comparing two results compares row order.
        return texts(a).indexOf(text);
    }

    @Test
    public void myStocksShowWithRatesCanBeDeletedAndSortedAsChosen() {
        keep("SK하이닉스");
        keep("삼성전자");
        keep("에코프로");
        MyStockListActivity a = open(MyStockListActivity.class);
        TextView up = find(root(a), "+3.50%");
        // A positive rate, here +3.50%, is drawn in colorRed.
        assertEquals(ContextCompat.getColor(a, R.color.colorRed), up.getCurrentTextColor());
        assertTrue(texts(a).containsAll(java.util.List.of("450조 0억", "-1.20%", "#스마트폰")));

        RecyclerView list = a.findViewById(R.id.list);
        // Row 0 is the first stock kept, so deleting it leaves two server rows, with 삼성전자 first.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.delete).performClick();
        waitUntil(() -> server.rows("stock_my").size() == 2);
        assertEquals("삼성전자", server.rows("stock_my").get(0).get("name").getAsString());
        // The list is redrawn before the test checks that the deleted row's name and cap, 150조 0억,
        // are gone.
        settle();
        assertEquals(-1, at(a, "SK하이닉스"));
        assertEquals(-1, at(a, "150조 0억"));
        // The surviving cap appears once, so the refresh did not duplicate a row.
        assertEquals(1, java.util.Collections.frequency(texts(a), "450조 0억"));

        assertTrue(at(a, "삼성전자") < at(a, "에코프로"));
        ((Spinner) a.findViewById(R.id.typeList)).setSelection(2, true);
        waitUntil(() -> at(a, "에코프로") < at(a, "삼성전자"));
    }

    @Test
    public void nameOpensTheStockPageAndThemeChipTheTheme() {
        keep("삼성전자");
        MyStockListActivity a = open(MyStockListActivity.class);
        click(root(a), "삼성전자");
        assertEquals("https://m.stock.naver.com/item/main.nhn#/stocks/005930", started(a).getStringExtra("WEB_VIEW_URL"));
        click(root(a), "#스마트폰");
        // The chip text "#스마트폰" reaches the theme screen as "스마트폰", without the '#'.
        assertEquals("스마트폰", started(a).getStringExtra("STR"));
    }

    @Test
    public void loadMoreAppendsTheNextPageAfterAFullOne() {
        // With 23 saved stocks, the first page holds 20 and the next page holds the other 3.
        for (int i = 0; i < 23; i++) keep("종목" + i);
        MyStockListActivity a = open(MyStockListActivity.class);
        find(root(a), "종목0");
        StockMyListAdapter adapter = (StockMyListAdapter) ((RecyclerView) a.findViewById(R.id.list)).getAdapter();
        assertEquals(20, adapter.getItemCount());
        loadMore(root(a));
        // The first page was full, so loading more appends the rest. The adapter then holds 23
        // rows in the order they were added, from 종목0 to 종목22.
        waitUntil(() -> adapter.getItemCount() == 23);
        assertEquals("종목0", adapter.getItem(0).name);
        assertEquals("종목22", adapter.getItem(22).name);
    }
}
