/*
 * Checks the free-point screen. Watching the ad credits a random 1 to 5 stock, logs the credit and
 * closes the screen. The day's open counter closes the screen once the limit is reached, unless it
 * is opened from a news item.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinorel.stockinfo.lib.GoLib;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FreePointActivityTest extends PointsTestBase {

    @Test
    public void watchingTheAdEarnsOneToFivePoints() {
        FreePointActivity a = screen(FreePointActivity.class);
        assertEquals("보유 30,000 스탁", text(a, R.id.point));

        a.findViewById(R.id.get).performClick();

        // The toast carries the amount both in stock and in won, so the pattern reads both
        // numbers.
        Matcher m = Pattern.compile("([1-5])스탁\\((\\d+)원\\) 포인트를 획득했습니다.").matcher(toast());
        assertTrue(m.matches());
        int n = Integer.parseInt(m.group(1));
        // Worked: 3 stock must read 30 won, at ten won per stock.
        assertEquals(n * 10, Integer.parseInt(m.group(2)));
        assertTrue(a.isFinishing());
        waitUntil(() -> server.rows("member_point").size() == 2);
        // The credit lands as the second row of the points log, with its amount and memo.
        assertEquals(n + "|무료 광고 포인트", fields(server.rows("member_point").get(1), "point", "memo"));
        // The balance rises from 30000 by exactly the amount the toast announced.
        assertEquals(30000 + n, point(DEVICE));
    }

    @Test
    public void fifthOpenOfTheDayIsClosedUnlessFromANews() {
        MainActivity main = startMain();
        // With the counter set to 3, one more open is allowed and the one after it is closed.
        MainActivity.CURRENT_FREE_POINT_CNT = 3;
        GoLib.getInstance().goActivity(main, FreePointActivity.class);
        assertFalse(next(main, FreePointActivity.class).isFinishing());

        GoLib.getInstance().goActivity(main, FreePointActivity.class);
        assertTrue(next(main, FreePointActivity.class).isFinishing());
        assertEquals("오늘 무료 포인트는 마감되었습니다.", toast());

        // Passing true opens the screen despite the limit.
        GoLib.getInstance().goFreePointActivity(main, true);
        assertFalse(next(main, FreePointActivity.class).isFinishing());
    }
}
