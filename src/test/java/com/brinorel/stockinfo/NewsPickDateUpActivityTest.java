/*
 * Tests buying news-pick months with points on the date-up screen, reached from the news-pick
 * list. After each purchase the member's end date and point total are read back from the server
 * member row, so both the screen and the stored values are checked. Members with a pro package,
 * refused purchases and non-members each get their own path.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import org.junit.Test;

public class NewsPickDateUpActivityTest extends NewsPickTestBase {

    /** The news-pick list (main banner), then its date-up button. */
    private NewsPickDateUpActivity open() {
        NewsPickListActivity list = newsPickList(startMain());
        list.findViewById(R.id.dateup).performClick();
        return open(list, NewsPickDateUpActivity.class);
    }

    /**
     * Reads the text of a TextView on the screen by id.
     */
    private static String text(NewsPickDateUpActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void buysMonthsWithPointsOnlyWhenTheyCoverTheCost() {
        NewsPickDateUpActivity screen = open();
        // The member starts with an end date of 2099-12-31 and 7,000 points.
        assertEquals("2099-12-31", text(screen, R.id.date));
        assertEquals("7,000 스탁", text(screen, R.id.toolbarPoint));
        waitUntil(() -> text(screen, R.id.userCnt).equals("이번 달 판매 마감"));

        // Option 1 costs more than 7,000 points, so only the shortage toast appears.
        select(screen, R.id.buyCntList, 1);
        screen.findViewById(R.id.buy).performClick();
        assertEquals("포인트가 부족합니다.", toast());

        select(screen, R.id.buyCntList, 0);
        screen.findViewById(R.id.buy).performClick();
        // Option 0 is one month for 6000: one month after 2099-12-31 is 2100-01-31, and the
        // confirmation shows both.
        assertEquals("뉴스픽 1개 ( 6000 스탁, 2100-01-31까지) 를 구매하시겠습니까?", confirm());
        waitUntil(() -> "뉴스픽 서비스 종료일이 2100-01-31로 변경되었습니다.".equals(toast()));
        assertEquals("2100-01-31", member().get("maxNewsPickDate").getAsString());
        // 7000 minus 6000 leaves 1000 points, which the toolbar shows as "1,000 스탁".
        assertEquals(1000, member().get("point").getAsInt());
        assertEquals("2100-01-31", text(screen, R.id.date));
        assertEquals("1,000 스탁", text(screen, R.id.toolbarPoint));
    }

    @Test
    public void refusalProGuideAndClosedSaleForNonMembers() {
        // With a pro package end date set, the guide shows that date and opens the pro date-up
        // screen.
        member().addProperty("maxProPackageDate", "2099-11-30");
        NewsPickDateUpActivity screen = open();
        assertEquals("프로 정액권 이용중. 종료일 2099-11-30", text(screen, R.id.packageGuide));
        screen.findViewById(R.id.packageGuide).performClick();
        assertEquals(MaxProPackageDateUpActivity.class.getName(), started(screen));
        screen.findViewById(R.id.fab).performClick();
        assertEquals(WebViewActivity.class.getName(), started(screen));

        // With points set to 0 on the server, the confirmed purchase fails there and the end date
        // stays 2099-12-31.
        member().addProperty("point", 0);
        screen.findViewById(R.id.buy).performClick();
        confirm();
        waitUntil(() -> "오류가 발생했습니다.".equals(toast()));
        assertEquals("2099-12-31", member().get("maxNewsPickDate").getAsString());

        // Clearing the member item and both end dates opens the screen as a non-member. The
        // closed-sale label also showed for the member above, but only here is buy disabled.
        MainActivity.setMemberItem(null);
        member().remove("maxNewsPickDate");
        member().remove("maxProPackageDate");
        NewsPickDateUpActivity closed = open();
        waitUntil(() -> text(closed, R.id.userCnt).equals("이번 달 판매 마감"));
        assertFalse(closed.findViewById(R.id.buy).isEnabled());
        assertEquals("없음", text(closed, R.id.date));
    }
}
