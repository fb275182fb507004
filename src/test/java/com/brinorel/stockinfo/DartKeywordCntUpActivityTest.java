/*
 * Tests buying extra disclosure-keyword slots with points, reached from settings through the
 * keyword register screen. Each buy asks for confirmation, and afterwards the count, the toolbar
 * balance and the server's member row must all move together. The tests also check the package
 * guide and the refusals for too few points and for the cap of 20.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Test;

public class DartKeywordCntUpActivityTest extends KeywordTestBase {

    private DartKeywordCntUpActivity screen() {
        DartKeywordRegisterActivity register = open(setting(), R.id.alarmNewsDisclosureCnt, DartKeywordRegisterActivity.class);
        return open(register, R.id.upKeyword, DartKeywordCntUpActivity.class);
    }

    @Test
    public void buyRaisesCountAndSpendsPoints() {
        DartKeywordCntUpActivity screen = screen();
        assertEquals("5", text(screen, R.id.keywordCnt));
        screen.findViewById(R.id.buy).performClick();
        assertEquals("키워드 1개 ( 50 스탁) 를 구매하시겠습니까?", confirm());
        waitToast("공시 키워드 개수가 1 만큼 증가되었습니다.");
        assertEquals("6", text(screen, R.id.keywordCnt));
        // One keyword costs 50: 5,000 − 50 = 4,950.
        assertEquals("4,950 스탁", text(screen, R.id.toolbarPoint));
        assertEquals("6", memberText("maxDartKeywordCnt"));
        assertEquals("4950", memberText("point"));
    }

    @Test
    public void packageGuideOpensBasicPackage() {
        member().addProperty("maxPackageDate", "2099-12-31");
        DartKeywordCntUpActivity screen = screen();
        assertEquals("기본 정액권 이용중. 종료일 2099-12-31", text(screen, R.id.packageGuide));
        opens(screen, R.id.packageGuide, MaxBasicPackageDateUpActivity.class);
    }

    @Test
    public void buyChecksPointsAndCapOfTwenty() {
        member().addProperty("point", 60);
        member().addProperty("maxDartKeywordCnt", 19);
        DartKeywordCntUpActivity screen = screen();
        ((Spinner) screen.findViewById(R.id.buyCntList)).setSelection(1);
        waitUntil(() -> true);
        screen.findViewById(R.id.buy).performClick();
        assertEquals("포인트가 부족합니다.", toast());

        ((Spinner) screen.findViewById(R.id.buyCntList)).setSelection(0);
        waitUntil(() -> true);
        screen.findViewById(R.id.buy).performClick();
        confirm();
        waitToast("공시 키워드 개수가 1 만큼 증가되었습니다.");
        // At 20 the cap refusal shows, even though 10 points would also be too few for another
        // slot.
        screen.findViewById(R.id.buy).performClick();
        assertEquals("공시 키워드는 최대 20까지만 가능합니다.", toast());
    }
}
