package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Test;

import java.time.LocalDate;

/**
 * Checks the screen, opened from settings, that extends the alarm-keyword period for points. The
 * default choice is one month for 2000 points, ending one month from today. The date field, the
 * toolbar and the member row on the fake server must all reflect the purchase. The tests also
 * check refusal when points are short or when the server declines.
 */
public class NewsAlarmKeywordDateUpActivityTest extends KeywordTestBase {

    private NewsAlarmKeywordDateUpActivity screen() {
        return open(setting(), R.id.alarmKeywordDate, NewsAlarmKeywordDateUpActivity.class);
    }

    @Test
    public void buyExtendsAlarmPeriodAndSpendsPoints() {
        // The expected end date is computed from today, one month ahead.
        String date = LocalDate.now().plusMonths(1).toString();
        NewsAlarmKeywordDateUpActivity screen = screen();
        assertEquals("없음", text(screen, R.id.date));
        screen.findViewById(R.id.buy).performClick();
        assertEquals("기간 1개월 ( 2000 스탁, " + date + "까지) 를 구매하시겠습니까?", confirm());
        waitToast("뉴스 키워드 알림 기간이 " + date + "로 변경되었습니다.");
        assertEquals(date, text(screen, R.id.date));
        // 5000 points minus 2000 leaves 3000, shown in the toolbar with a thousands separator and
        // stored on the server as a plain number.
        assertEquals("3,000 스탁", text(screen, R.id.toolbarPoint));
        assertEquals(date, memberText("maxAlarmKeywordDate"));
        assertEquals("3000", memberText("point"));
    }

    @Test
    public void packageGuideOpensProPackage() {
        // An active pro package changes the guide text, and tapping that guide opens the pro
        // package screen.
        member().addProperty("maxProPackageDate", "2099-12-31");
        NewsAlarmKeywordDateUpActivity screen = screen();
        assertEquals("프로 정액권 이용중. 종료일 2099-12-31", text(screen, R.id.packageGuide));
        opens(screen, R.id.packageGuide, MaxProPackageDateUpActivity.class);
    }

    @Test
    public void buyChecksPointsAndServerRefusal() {
        NewsAlarmKeywordDateUpActivity screen = screen();
        ((Spinner) screen.findViewById(R.id.buyCntList)).setSelection(2);
        waitUntil(() -> true);
        screen.findViewById(R.id.buy).performClick();
        assertEquals("포인트가 부족합니다.", toast());

        ((Spinner) screen.findViewById(R.id.buyCntList)).setSelection(0);
        waitUntil(() -> true);
        // Server points are zeroed after the screen loaded, so the client still confirms, the
        // server refuses and the date stays unset.
        member().addProperty("point", 0);
        screen.findViewById(R.id.buy).performClick();
        confirm();
        waitToast("오류가 발생했습니다.");
        assertEquals("없음", text(screen, R.id.date));
    }
}
