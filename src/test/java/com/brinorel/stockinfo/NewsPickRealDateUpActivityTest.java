/*
 * Drives the news-pick R purchase screen opened from the settings entry. It checks the empty end
 * date first. Choosing the second quantity is refused for lack of points. Buying the first
 * quantity then shows its confirm question and success toast, stores the new end date and point
 * balance on the member row, and refreshes both labels.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

/** A purchase screen, opened from the settings (SettingActivity: newsPickRealDate). */
public class NewsPickRealDateUpActivityTest extends NewsPickTestBase {

    private static String text(NewsPickRealDateUpActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void buysMonthsWithPointsOnlyWhenTheyCoverTheCost() {
        SettingActivity settings = startSettings();
        settings.findViewById(R.id.newsPickRealDate).performClick();
        NewsPickRealDateUpActivity screen = open(settings, NewsPickRealDateUpActivity.class);
        assertEquals("없음", text(screen, R.id.date));
        // The user-state label is only checked after it arrives, so the test waits for it before
        // choosing a quantity.
        waitUntil(() -> text(screen, R.id.userState).equals("선착순 100명 한정"));

        select(screen, R.id.buyCntList, 1);
        screen.findViewById(R.id.buy).performClick();
        assertEquals("포인트가 부족합니다.", toast());

        select(screen, R.id.buyCntList, 0);
        screen.findViewById(R.id.buy).performClick();
        // Quantity index 0 is one item, so the expected end date is one month from today.
        String end = java.time.LocalDate.now().plusMonths(1).toString();
        assertEquals("뉴스픽 R 1개 ( 5000 스탁, " + end + "까지) 를 구매하시겠습니까?", confirm());
        waitUntil(() -> ("뉴스픽 R 서비스 종료일이 " + end + "로 변경되었습니다.").equals(toast()));
        assertEquals(end, member().get("maxNewsPickRealDate").getAsString());
        // The seed gives the member 7000 points, and one item costs 5000, which leaves 2000; the
        // toolbar shows that balance with a thousands separator.
        assertEquals(2000, member().get("point").getAsInt());
        assertEquals(end, text(screen, R.id.date));
        assertEquals("2,000 스탁", text(screen, R.id.toolbarPoint));
    }
}
