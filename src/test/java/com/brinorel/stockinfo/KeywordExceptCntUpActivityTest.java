/*
 * Drives the screen that raises the member's cap on excluded keywords, opened from the settings
 * screen. A purchase updates the shown count, the toolbar points and the member row on the server.
 * The package guide leads to the basic package screen. Too few points, or a cap of ten, stop the
 * purchase. Tests that need other values seed the member row before screen(), because launching
 * waits for the member to load.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Test;

public class KeywordExceptCntUpActivityTest extends KeywordTestBase {

    private KeywordExceptCntUpActivity screen() {
        return open(setting(), R.id.keywordExceptCnt, KeywordExceptCntUpActivity.class);
    }

    @Test
    public void buyRaisesCountAndSpendsPoints() {
        KeywordExceptCntUpActivity screen = screen();
        assertEquals("5", text(screen, R.id.keywordCnt));
        screen.findViewById(R.id.buy).performClick();
        assertEquals("키워드 1개 ( 50 스탁) 를 구매하시겠습니까?", confirm());
        waitToast("키워드 개수가 1 만큼 증가되었습니다.");
        assertEquals("6", text(screen, R.id.keywordCnt));
        // One keyword at 50 takes the seeded 5,000 down to 4,950: the toolbar shows it with a
        // thousands separator, and the member row stores the plain 4950.
        assertEquals("4,950 스탁", text(screen, R.id.toolbarPoint));
        assertEquals("6", memberText("maxKeywordExceptCnt"));
        assertEquals("4950", memberText("point"));
    }

    @Test
    public void packageGuideOpensBasicPackage() {
        member().addProperty("maxPackageDate", "2099-12-31");
        KeywordExceptCntUpActivity screen = screen();
        assertEquals("기본 정액권 이용중. 종료일 2099-12-31", text(screen, R.id.packageGuide));
        opens(screen, R.id.packageGuide, MaxBasicPackageDateUpActivity.class);
    }

    @Test
    public void buyChecksPointsAndCapOfTen() {
        member().addProperty("point", 60);
        member().addProperty("maxKeywordExceptCnt", 9);
        KeywordExceptCntUpActivity screen = screen();
        ((Spinner) screen.findViewById(R.id.buyCntList)).setSelection(1);
        // A condition that is always true only lets queued main-thread work, such as the spinner's
        // selection callback, run before the click.
        waitUntil(() -> true);
        screen.findViewById(R.id.buy).performClick();
        assertEquals("포인트가 부족합니다.", toast());

        ((Spinner) screen.findViewById(R.id.buyCntList)).setSelection(0);
        waitUntil(() -> true);
        screen.findViewById(R.id.buy).performClick();
        confirm();
        waitToast("키워드 개수가 1 만큼 증가되었습니다.");
        // The first purchase took the count from 9 to 10 and left 10 points, and this click
        // reports the cap of ten.
        screen.findViewById(R.id.buy).performClick();
        assertEquals("제외 키워드는 최대 10까지만 가능합니다.", toast());
    }
}
