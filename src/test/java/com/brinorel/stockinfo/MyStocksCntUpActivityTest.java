/*
 * Drives the screen that sells extra my-stock slots for points, reached from the my-stock register
 * screen, and checks both the figures it shows and the member row on the fake server. Each test
 * reaches the screen through openBuy. The buy helper then picks a count in the spinner and taps
 * buy. A confirm dialog follows only when the held points cover the price; otherwise a shortage
 * toast shows instead.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;

/** More my-stock slots for points, opened from my stocks' register (MyStockRegisterActivity: upKeyword). */
public class MyStocksCntUpActivityTest extends StocksTestBase {

    /**
     * Opens the register screen and taps its slot-increase button; next returns the activity that
     * this tap started.
     */
    private MyStocksCntUpActivity openBuy() {
        MyStockRegisterActivity register = open(MyStockRegisterActivity.class);
        click(root(register), "종목 개수 늘리기");
        return next(register, MyStocksCntUpActivity.class);
    }

    /**
     * The spinner selection is made with animation and then idled, so its selection listener runs
     * before the buy tap reads the chosen count.
     */
    private static void buy(MyStocksCntUpActivity a, int spinnerPosition) {
        ((Spinner) a.findViewById(R.id.buyCntList)).setSelection(spinnerPosition, true);
        idle();
        click(root(a), R.id.buy);
    }

    @Test
    public void boughtSlotsRaiseTheLimitAndSpendPoints() {
        MyStocksCntUpActivity a = openBuy();
        assertTrue(texts(a).containsAll(java.util.List.of("120 스탁", "2")));
        // Position 1 is two slots for 100 points, so the 120 points drop to 20 and the limit rises
        // from 2 to 4, as the assertions below show.
        buy(a, 1);
        assertEquals("종목 개수 2개 ( 100 스탁) 를 구매하시겠습니까?", confirm(DialogInterface.BUTTON_POSITIVE));
        waitToast("종목 개수가 2 만큼 증가되었습니다.");
        assertTrue(texts(a).containsAll(java.util.List.of("20 스탁", "4")));
        JsonObject member = server.rows("member").get(0);
        assertEquals(4, member.get("maxMyStocksCnt").getAsInt());
        assertEquals(20, member.get("point").getAsInt());
    }

    @Test
    public void slotsCostingMoreThanThePointsOrRefusedAreNotBought() {
        MyStocksCntUpActivity a = openBuy();
        // Position 2 costs more than the 120 points held, so only the shortage toast shows and no
        // dialog opens.
        buy(a, 2);
        assertEquals("포인트가 부족합니다.", toast());

        // Points are zeroed on the server after the screen has loaded, so the client still allows
        // the purchase, the server refuses it and the limit stays at 2.
        server.rows("member").get(0).addProperty("point", 0);
        buy(a, 1);
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitToast("오류가 발생했습니다.");
        assertEquals(2, server.rows("member").get(0).get("maxMyStocksCnt").getAsInt());
        // Tapping the points figure opens the point-buying screen.
        click(root(a), "120 스탁");
        assertEquals(BuyPointActivity.class.getName(), started(a).getComponent().getClassName());
    }
}
