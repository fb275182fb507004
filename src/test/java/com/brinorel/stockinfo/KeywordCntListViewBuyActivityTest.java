/*
 * Checks buying keyword-ranking viewing time from settings. Choosing months asks for confirmation
 * with the price and the new end date, then moves the end date and spends the points. Too few
 * points stop the purchase before the dialog, a server refusal shows an error, and the toolbar
 * point opens point buying.
 */
package com.brinorel.stockinfo;

import static androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.time.LocalDate;

/** A purchase screen, opened from the settings (SettingActivity: keywordCntListView). */
public class KeywordCntListViewBuyActivityTest extends PointsTestBase {

    @Test
    public void buyingMonthsOfViewingMovesTheEndDateAndSpendsPoints() {
        KeywordCntListViewBuyActivity a = open(settings(), R.id.keywordCntListView, KeywordCntListViewBuyActivity.class);
        assertEquals("없음", text(a, R.id.date));

        buy(a, 2);

        String date = LocalDate.now().plusMonths(2).toString();
        // Worked: two months cost 1000 stock, 500 a month, and end two months from today.
        assertEquals("조회 권한 2개월 ( 1000 스탁, " + date + "까지) 를 구매하시겠습니까?", answer(BUTTON_POSITIVE));
        waitToast("조회 권한 종료일이 " + date + "로 변경되었습니다.");
        // 30000 minus 1000 leaves 29000.
        bought(a, "maxKeywordCntListViewDate", date, 29000);
    }

    @Test
    public void tooFewPointsOrARefusalAndTheToolbarPoint() {
        member().addProperty("point", 800);
        KeywordCntListViewBuyActivity a = open(settings(), R.id.keywordCntListView, KeywordCntListViewBuyActivity.class);

        buy(a, 2);
        // 800 is under the 1000 needed for two months, so the purchase is refused without a
        // dialog.
        assertEquals("포인트가 부족합니다.", toast());
        assertNull(dialog());

        member().addProperty("point", 100); // spent elsewhere: the server refuses
        // One month costs 500, which the 800 loaded earlier still covers, so the dialog appears
        // and the refusal comes from the server.
        buy(a, 1);
        answer(BUTTON_POSITIVE);
        waitToast("오류가 발생했습니다.");

        open(a, R.id.toolbarPoint, BuyPointActivity.class);
    }
}
