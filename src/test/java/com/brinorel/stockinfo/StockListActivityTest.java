/*
 * Tests the listed-companies screen. Search narrows the seeded companies and shows each one's
 * facts, and the clear button restores the full list. A tap on a name opens the in-app stock page
 * built from that company's code.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

/** Listed companies, opened from the theme list's toolbar (ThemeListFragment: toolbarList). */
public class StockListActivityTest extends StocksTestBase {

    @Test
    public void searchListsCompaniesWithTheirFacts() {
        StockListActivity a = open(StockListActivity.class);
        find(root(a), "삼성전자");
        assertTrue(texts(a).contains("에코프로비엠"));
        search(root(a), "에코");
        waitUntil(() -> !texts(a).contains("삼성전자"));
        // A row shows a one-character label and one multi-line block of facts; the block must
        // match exactly, line breaks and spacing included.
        assertTrue(texts(a).containsAll(java.util.List.of("코", "에코프로비엠", "업종: 전지 제조업\n주요제품: 양극재\n\n상장일: 2019-03-05"
                + "   결산월: 12월\n지역: 충청북도\n\n대표자명: 최문호\n홈페이지: http://www.ecoprobm.co.kr")));
        search(root(a), "없는회사");
        waitUntil(() -> a.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertFalse(texts(a).contains("에코프로비엠"));
        click(root(a), R.id.clear);
        find(root(a), "삼성전자");
    }

    @Test
    public void nameOpensTheStockPageOfItsCode() {
        StockListActivity a = open(StockListActivity.class);
        click(root(a), "에코프로비엠");
        Intent stock = started(a);
        assertEquals(NaverStockViewActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("에코프로비엠", stock.getStringExtra("WEB_VIEW_TITLE"));
        // The page address ends with the company's stock code, not its name.
        assertEquals("https://m.stock.naver.com/item/main.nhn#/stocks/247540", stock.getStringExtra("WEB_VIEW_URL"));
    }
}
