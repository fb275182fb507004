/*
 * Checks the basic package purchase screen. A 3-month purchase at 4,000 points a month moves the
 * package end date and takes the points. A member who has bought may still extend after the offer
 * is sold. Eight months are refused for lack of points before any dialog, the help button opens a
 * web view titled for help, and another device's purchase record makes the offer sold out for a
 * fresh screen.
 */
package com.brinorel.stockinfo;

import static androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;

public class MaxBasicPackageDateUpActivityTest extends PointsTestBase {

    @Test
    public void buyingMonthsMovesTheEndDateAndMembersMayBuyWhenSoldOut() {
        MaxBasicPackageDateUpActivity a = screen(MaxBasicPackageDateUpActivity.class);
        waitUntil(() -> text(a, R.id.userState).equals("선착순 100명 한정"));

        buy(a, 3);

        String date = LocalDate.now().plusMonths(3).toString();
        // Three months at 4,000 each give the 12,000 in the confirm text.
        assertEquals("기간 3개월 ( 12000 스탁, " + date + "까지) 를 구매하시겠습니까?", answer(BUTTON_POSITIVE));
        waitToast("기본 정액권 종료일이 " + date + "로 변경되었습니다.");
        // The seeded 30,000 less 12,000 leave 18,000.
        bought(a, "maxPackageDate", date, 18000);

        // the one offer is now sold; a member may still extend
        MaxBasicPackageDateUpActivity member = again(a);
        waitUntil(() -> text(member, R.id.userState).equals("선착순 100명 한정"));
        assertTrue(member.findViewById(R.id.buy).isEnabled());
    }

    @Test
    public void soldOutDisablesBuyingAndTooFewPointsAreRefused() {
        MaxBasicPackageDateUpActivity a = screen(MaxBasicPackageDateUpActivity.class);
        // Eight months at 4,000 cost 32,000, above the 30,000 held.
        buy(a, 8);
        assertEquals("포인트가 부족합니다.", toast());
        assertNull(dialog());

        a.findViewById(R.id.fab).performClick();
        assertEquals("도움말", next(a, WebViewActivity.class).getIntent().getStringExtra("WEB_VIEW_TITLE"));

        // A purchase record from another device with this memo counts as the sold offer, so a
        // fresh screen for this device turns buying off.
        server.addRow("member_point", json("{\"deviceId\": \"other-device\", \"memo\": \"구매 maxPackageDate\"}"));
        MaxBasicPackageDateUpActivity soldOut = again(a);
        waitUntil(() -> !soldOut.findViewById(R.id.buy).isEnabled());
    }
}
