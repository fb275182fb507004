/*
 * Tests the point history list. Each row shows the memo, the amount with the 스탁 unit and the date.
 * An empty history shows noData. A further page is requested only after a full page of 20 rows has
 * come back.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class MemberPointListActivityTest extends PointsTestBase {

    @Test
    public void historyShowsMemoAmountAndDate() {
        MemberPointListActivity a = screen(MemberPointListActivity.class);
        assertTrue(texts(row(a, 0)).containsAll(List.of("포인트 구매", "30000 스탁", "2025-01-10 10:00:00")));
    }

    @Test
    public void emptyHistoryShowsNoDataAndMorePagesComeOnlyAfterAFullOne() {
        // Clearing the seeded rows makes the first load come back empty.
        server.rows("member_point").clear();
        MemberPointListActivity a = screen(MemberPointListActivity.class);
        waitUntil(() -> shown(a, R.id.noData));
        for (int i = 1; i <= 25; i++) server.addRow("member_point", json("{\"deviceId\": \"test-device\", \"point\": " + i + ", \"memo\": \"EVENT QUIZ\"}"));
        // These rows were added after the empty load. Because that load was not a full page,
        // loading more fetches nothing and the list stays at 0.
        pull(a, false);
        assertEquals(0, rows(a));

        // A refresh reloads from the first page. It returns 20 of the 25 rows, and row 0 holds the
        // last row added, with point 25.
        pull(a, true);
        waitUntil(() -> rows(a) == 20 && !shown(a, R.id.noData));
        assertEquals("25 스탁", texts(row(a, 0)).get(2));

        // The last page was full (20 rows), so loading more now appends the remaining 5, for 25 in
        // all.
        pull(a, false);
        waitUntil(() -> rows(a) == 25);
    }
}
