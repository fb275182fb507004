/*
 * Checks the full market-event search list. Seeded events show with date and weekday, and the
 * expand button reveals each event's second line. A term with no match shows the empty view, until
 * a matching term brings the rows back.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

/** All market events, opened from the calendar's search button (StockEventListActivity: toolbarExpand). */
public class StockEventSearchListActivityTest extends StocksTestBase {

    @Test
    public void searchFindsEventsAndExpandShowsTheirSecondLine() {
        StockEventSearchListActivity a = open(StockEventSearchListActivity.class);
        find(root(a), "삼성전자 실적 발표");
        assertTrue(texts(a).contains("2025-01-20 월"));
        assertFalse(texts(a).contains("잠정 실적"));
        click(root(a), R.id.toolbarExpand);
        find(root(a), "잠정 실적");
        search(root(a), "없는일정");
        waitUntil(() -> a.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertFalse(texts(a).contains("삼성전자 실적 발표"));
        search(root(a), "실적");
        find(root(a), "삼성전자 실적 발표");
    }
}
