/*
 * Checks the pro package purchase screen, which sells one month at 11,000 points or six months. A
 * month's purchase moves the end date and takes the points, and a member who has bought may still
 * extend after the offer is sold. Other month counts open no dialog, six months are refused for
 * lack of points, the help button opens a help web view, and another device's purchase record
 * disables buying for a fresh screen.
 */
package com.brinorel.stockinfo;

import static androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;

public class MaxProPackageDateUpActivityTest extends PointsTestBase {

    @Test
    public void buyingAMonthMovesTheEndDateAndSpendsPoints() {
        MaxProPackageDateUpActivity a = screen(MaxProPackageDateUpActivity.class);
        waitUntil(() -> text(a, R.id.userState).equals("선착순 100명 한정"));

        buy(a, 1);

        // One month at 11,000 leaves 19,000 of the seeded 30,000.
        String date = LocalDate.now().plusMonths(1).toString();
        assertEquals("기간 1개월 ( 11000 스탁, " + date + "까지) 를 구매하시겠습니까?", answer(BUTTON_POSITIVE));
        waitToast("프로 정액권 종료일이 " + date + "로 변경되었습니다.");
        bought(a, "maxProPackageDate", date, 19000);

        MaxProPackageDateUpActivity member = again(a); // sold now, but a member may extend
        waitUntil(() -> text(member, R.id.userState).equals("선착순 100명 한정"));
        assertTrue(member.findViewById(R.id.buy).isEnabled());
    }

    @Test
    public void onlyOneOrSixMonthsAreSoldTooFewPointsAreRefusedAndSoldOutDisablesBuying() {
        MaxProPackageDateUpActivity a = screen(MaxProPackageDateUpActivity.class);

        // Two months is not offered: no dialog opens, and the toast text is the string 'null'.
        buy(a, 2);
        assertNull(dialog());
        assertEquals("null", toast());

        // Six months are priced as five, 55,000, above the 30,000 held, and the buy button's label
        // shows that price.
        buy(a, 6);
        assertEquals("프로 정액권 구매 (1개월 할인. 55,000스탁)", text(a, R.id.buy));
        assertEquals("포인트가 부족합니다.", toast());
        assertNull(dialog());
        a.findViewById(R.id.fab).performClick();
        assertEquals("도움말", next(a, WebViewActivity.class).getIntent().getStringExtra("WEB_VIEW_TITLE"));

        // Another device's purchase record with this memo marks the offer as sold for this device.
        server.addRow("member_point", json("{\"deviceId\": \"other-device\", \"memo\": \"구매 maxProPackageDate\"}"));
        MaxProPackageDateUpActivity soldOut = again(a);
        waitUntil(() -> !soldOut.findViewById(R.id.buy).isEnabled());
    }
}
