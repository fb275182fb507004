/*
 * Tests the member-count screen reached from settings. When the local member is an admin, settings
 * shows the total count, and the opened list has one row per registration day with that day's
 * count. When the member is not an admin, settings shows no count at all.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

public class MemberCntListActivityTest extends PointsTestBase {

    @Test
    public void adminSeesTheCountAndTheDailyCounts() {
        // This flag on the local member is the condition the settings screen checks before it
        // shows memberCnt.
        member().addProperty("isAdmin", true);
        // This adds a second registration date, so the list has exactly two rows.
        server.addRow("member", json("{\"deviceId\": \"old-device\", \"regDate\": \"2025-01-10 09:00:00\"}"));
        SettingActivity settings = settings();
        // The total of three is the one member added here on 2025-01-10, plus the two that the
        // list later counts under today's date.
        waitUntil(() -> text(settings, R.id.memberCnt).equals("3명"));

        MemberCntListActivity a = open(settings, R.id.memberCnt, MemberCntListActivity.class);

        waitUntil(() -> rows(a) == 2);
        assertEquals(List.of(LocalDate.now().toString(), "2"), texts(row(a, 0)));
        assertEquals(List.of("2025-01-10", "1"), texts(row(a, 1)));
    }

    @Test
    public void othersSeeNoCount() {
        SettingActivity settings = settings();
        waitUntil(() -> true);
        // The seeded member has no admin flag, so the count view stays hidden.
        assertFalse(shown(settings, R.id.memberCnt));
    }
}
