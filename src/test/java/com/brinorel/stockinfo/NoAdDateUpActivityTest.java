/*
 * Checks the ad-removal purchase screen. Buying months moves the end date from today and takes
 * points, and too few points are refused before any dialog opens. An active pro package shows a
 * banner that leads to its own screen, and another device's purchase record leaves buying
 * disabled.
 */
package com.brinorel.stockinfo;

import static androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;

public class NoAdDateUpActivityTest extends PointsTestBase {

    @Test
    public void buyingMonthsMovesTheEndDateAndSpendsPoints() {
        NoAdDateUpActivity a = screen(NoAdDateUpActivity.class);
        waitUntil(() -> text(a, R.id.userState).equals("선착순 1명"));
        assertEquals("없음", text(a, R.id.date));

        buy(a, 2);

        String date = LocalDate.now().plusMonths(2).toString();
        assertEquals("광고 제거 2개 ( 2000 스탁, " + date + "까지) 를 구매하시겠습니까?", answer(BUTTON_POSITIVE));
        waitToast("광고 제거 종료일이 " + date + "로 변경되었습니다.");
        // 2 months at 1000 each cost 2000, so the 30000-point member keeps 28000.
        bought(a, "maxNoAdDate", date, 28000);
    }

    @Test
    public void tooFewPointsAreRefusedSoldOutDisablesBuyingAndThePackageBanner() {
        String pro = LocalDate.now().plusDays(5).toString();
        member().addProperty("point", 1500);
        member().addProperty("maxProPackageDate", pro);
        NoAdDateUpActivity a = screen(NoAdDateUpActivity.class);
        assertEquals("프로 정액권 이용중. 종료일 " + pro, text(a, R.id.packageGuide));
        open(a, R.id.packageGuide, MaxProPackageDateUpActivity.class);

        buy(a, 2);
        assertEquals("포인트가 부족합니다.", toast());
        // 1500 points fall short of the 2000 that 2 months cost, so no confirmation dialog opens
        // and buy stays enabled.
        assertNull(dialog());
        assertTrue(a.findViewById(R.id.buy).isEnabled());

        server.addRow("member_point", json("{\"deviceId\": \"other-device\", \"memo\": \"구매 maxNoAdDate\"}"));
        NoAdDateUpActivity soldOut = again(a);
        // One purchase record from another device carrying this item's memo is enough to disable
        // buying once the screen is opened again.
        waitUntil(() -> !soldOut.findViewById(R.id.buy).isEnabled());
    }
}
