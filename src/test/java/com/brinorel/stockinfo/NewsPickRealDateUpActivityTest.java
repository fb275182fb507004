package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Nothing in the app starts this screen (its product is not sold on its own); it is opened directly once the member is loaded. */
public class NewsPickRealDateUpActivityTest extends NewsPickTestBase {

    private static String text(NewsPickRealDateUpActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void buysMonthsWithPointsOnlyWhenTheyCoverTheCost() {
        startMain();
        NewsPickRealDateUpActivity screen = Robolectric.buildActivity(NewsPickRealDateUpActivity.class).setup().get();
        assertEquals("없음", text(screen, R.id.date));
        waitUntil(() -> text(screen, R.id.userState).equals("선착순 100명 한정"));

        ((Spinner) screen.findViewById(R.id.buyCntList)).setSelection(1);
        screen.findViewById(R.id.buy).performClick();
        assertEquals("포인트가 부족합니다.", toast());

        ((Spinner) screen.findViewById(R.id.buyCntList)).setSelection(0);
        screen.findViewById(R.id.buy).performClick();
        String end = java.time.LocalDate.now().plusMonths(1).toString();
        assertEquals("뉴스픽 R 1개 ( 5000 스탁, " + end + "까지) 를 구매하시겠습니까?", confirm());
        waitUntil(() -> ("뉴스픽 R 서비스 종료일이 " + end + "로 변경되었습니다.").equals(toast()));
        assertEquals(end, member().get("maxNewsPickRealDate").getAsString());
        assertEquals(2000, member().get("point").getAsInt());
        assertEquals(end, text(screen, R.id.date));
        assertEquals("2,000 스탁", text(screen, R.id.toolbarPoint));
    }
}
