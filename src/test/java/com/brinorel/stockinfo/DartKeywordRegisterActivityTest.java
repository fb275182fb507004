/*
 * Tests managing the member's disclosure keywords, stored as one '@'-joined string both in PrefLib
 * and in the server's member row. Adding a keyword puts it first and deleting one saves what
 * remains; both update the used/max count line. Blank input is refused, and so is input beyond the
 * member's maximum.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import com.brinorel.stockinfo.lib.PrefLib;

import org.junit.Test;

public class DartKeywordRegisterActivityTest extends KeywordTestBase {

    @Test
    public void addFromListSavesEverywhereAndListShowsIt() {
        DartListActivity list = open(setting(), R.id.alarmNewsDisclosure, DartListActivity.class);
        DartKeywordRegisterActivity screen = open(list, R.id.toolbarSetting, DartKeywordRegisterActivity.class);
        assertEquals("최대 키워드 개수 1/5", text(screen, R.id.keywordText));
        // The '@' inside the input is removed before saving, which puts 셀트리온 ahead of the existing
        // 삼성.
        add(screen, "셀@트리온");
        assertEquals("키워드를 등록했습니다.", toast());
        assertEquals("최대 키워드 개수 2/5", text(screen, R.id.keywordText));
        assertEquals("셀트리온@삼성", new PrefLib(screen).getDartKeyword());
        waitUntil(() -> memberText("dartKeyword").equals("셀트리온@삼성"));

        screen.finish();
        list.findViewById(R.id.toolbarMy).performClick();
        // Back on the list, the my-keywords button now finds disclosures for both keywords.
        waitUntil(() -> rows(list) == 2);
    }

    @Test
    public void deleteSavesRestAndOpensCountUp() {
        DartKeywordRegisterActivity screen = open(setting(), R.id.alarmNewsDisclosureCnt, DartKeywordRegisterActivity.class);
        row(screen, 0).findViewById(R.id.delete).performClick();
        assertEquals("제외 키워드를 삭제했습니다.", toast());
        // Deleting the only keyword leaves an empty string on the server and in preferences.
        waitUntil(() -> memberText("dartKeyword").isEmpty());
        assertEquals("최대 키워드 개수 0/5", text(screen, R.id.keywordText));
        assertEquals("", new PrefLib(screen).getDartKeyword());
        opens(screen, R.id.upKeyword, DartKeywordCntUpActivity.class);
    }

    @Test
    public void addChecksBlankAndLimit() {
        member().addProperty("maxDartKeywordCnt", 2);
        DartKeywordRegisterActivity screen = open(setting(), R.id.alarmNewsDisclosureCnt, DartKeywordRegisterActivity.class);
        // An '@' alone counts as empty input.
        add(screen, "@");
        assertEquals("키워드를 먼저 입력해주세요!", toast());
        add(screen, "셀트리온");
        add(screen, "카카오");
        // With a maximum of 2 and 삼성 already held, 셀트리온 fills the last slot and 카카오 is refused.
        assertEquals("키워드는 최대 2개 까지만 등록이 가능합니다.", toast());
        waitUntil(() -> memberText("dartKeyword").equals("셀트리온@삼성"));
    }
}
