/*
 * Checks the purchase screen for the pro auto-play end date, at 2,000 points a month. A 3-month
 * purchase moves the date and takes the points, after which the first-come offer is sold out for a
 * fresh screen. Too few points stop the purchase before any dialog, and a server refusal gives an
 * error toast. The package guide shows an active pro package and opens the pro package purchase
 * screen.
 */
package com.brinorel.stockinfo;

import static androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.time.LocalDate;

/** A purchase screen, opened from the settings (SettingActivity: proAutoPlayDate). */
public class MaxProAutoPlayDateUpActivityTest extends PointsTestBase {

    @Test
    public void buyingMonthsMovesTheEndDateAndSpendsPoints() {
        SettingActivity settings = settings();
        MaxProAutoPlayDateUpActivity a = open(settings, R.id.proAutoPlayDate, MaxProAutoPlayDateUpActivity.class);
        waitUntil(() -> text(a, R.id.userState).equals("선착순 100명 한정"));

        // Three months at 2,000 each give the 6,000 in the confirm text.
        buy(a, 3);

        String date = LocalDate.now().plusMonths(3).toString();
        assertEquals("기간 3개월 ( 6000 스탁, " + date + "까지) 를 구매하시겠습니까?", answer(BUTTON_POSITIVE));
        // The success toast uses the same wording as the basic auto-play screen.
        waitToast("자동 조회 기능 개선 종료일이 " + date + "로 변경되었습니다.");
        // The seeded 30,000 less 6,000 leave 24,000.
        bought(a, "maxProAutoPlayDate", date, 24000);

        MaxProAutoPlayDateUpActivity soldOut = open(settings, R.id.proAutoPlayDate, MaxProAutoPlayDateUpActivity.class);
        waitUntil(() -> !soldOut.findViewById(R.id.buy).isEnabled());
    }

    @Test
    public void tooFewPointsOrARefusalAndThePackageGuide() {
        member().addProperty("maxProPackageDate", LocalDate.now().plusDays(10).toString());
        member().addProperty("point", 2500);
        MaxProAutoPlayDateUpActivity a = open(settings(), R.id.proAutoPlayDate, MaxProAutoPlayDateUpActivity.class);

        // Two months cost 4,000, above the 2,500 held, so no dialog opens.
        buy(a, 2);
        assertEquals("포인트가 부족합니다.", toast());
        assertNull(dialog());

        member().addProperty("point", 500); // spent elsewhere: the server refuses
        // One month at 2,000 fits the 2,500 the screen loaded, so the dialog opens and only the
        // server's check fails.
        buy(a, 1);
        answer(BUTTON_POSITIVE);
        waitToast("오류가 발생했습니다.");

        // The guide reads the pro package end date here, not the basic one.
        assertEquals("정액권 사용 중입니다. " + LocalDate.now().plusDays(10), text(a, R.id.packageGuide));
        open(a, R.id.packageGuide, MaxProPackageDateUpActivity.class);
    }
}
