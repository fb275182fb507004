package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.time.LocalDate;

/**
 * Repeats the period-purchase checks for the keyword popup period. One month costs 1000 points, so
 * the points drop from 5000 to 4000, and the member's popup end date is set one month from today.
 * An active pro package shows its end date in the guide, which opens the pro package screen. The
 * help button opens a web view.
 */
public class NewsAlarmKeywordPopupDateUpActivityTest extends KeywordTestBase {

    /**
     * Reached from the settings row for the popup period.
     */
    private NewsAlarmKeywordPopupDateUpActivity screen() {
        return open(setting(), R.id.popupKeywordDate, NewsAlarmKeywordPopupDateUpActivity.class);
    }

    @Test
    public void buyExtendsPopupPeriodAndSpendsPoints() {
        String date = LocalDate.now().plusMonths(1).toString();
        NewsAlarmKeywordPopupDateUpActivity screen = screen();
        assertEquals("없음", text(screen, R.id.date));
        screen.findViewById(R.id.buy).performClick();
        assertEquals("기간 1개월 ( 1000 스탁, " + date + "까지) 를 구매하시겠습니까?", confirm());
        waitToast("뉴스 알림 키워드 팝업 기간이 " + date + "로 변경되었습니다.");
        assertEquals(date, text(screen, R.id.date));
        assertEquals("4,000 스탁", text(screen, R.id.toolbarPoint));
        assertEquals(date, memberText("maxAlarmKeywordPopupDate"));
        assertEquals("4000", memberText("point"));
    }

    @Test
    public void proGuideAndHelpOpenTheirScreens() {
        member().addProperty("maxProPackageDate", "2099-12-31");
        NewsAlarmKeywordPopupDateUpActivity screen = screen();
        assertEquals("프로 정액권 이용중. 종료일 2099-12-31", text(screen, R.id.packageGuide));
        opens(screen, R.id.packageGuide, MaxProPackageDateUpActivity.class);
        opens(screen, R.id.fab, WebViewActivity.class);
    }
}
