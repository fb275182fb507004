/*
 * Checks the screen that edits the member's excluded keywords, stored on the member row as one
 * string joined by '@'. Adding strips the separator from the typed text and puts the new keyword
 * in front, and deleting saves the rest. Both keep the shown count against the member's maximum in
 * step. Blank input and a full list are refused.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeywordExceptRegisterActivityTest extends KeywordTestBase {

    /**
     * The joined string is seeded before launch, since the screen builds its list from the member
     * row.
     */
    private KeywordExceptRegisterActivity screen(String keywords) {
        member().addProperty("keywordExcept", keywords);
        return open(setting(), R.id.keywordExcept, KeywordExceptRegisterActivity.class);
    }

    @Test
    public void addStripsSeparatorAndSavesWholeList() {
        KeywordExceptRegisterActivity screen = screen("광고");
        assertEquals("최대 제외 키워드 개수 1/5", text(screen, R.id.keywordText));
        add(screen, "주@의");
        assertEquals("제외 키워드를 등록했습니다.", toast());
        assertEquals("최대 제외 키워드 개수 2/5", text(screen, R.id.keywordText));
        // The typed '주@의' loses its '@' and goes in front of the existing '광고', giving '주의@광고' on
        // the server.
        waitUntil(() -> memberText("keywordExcept").equals("주의@광고"));
    }

    @Test
    public void deleteSavesRestAndOpensCountUp() {
        KeywordExceptRegisterActivity screen = screen("광고@코인");
        row(screen, 0).findViewById(R.id.delete).performClick();
        assertEquals("제외 키워드를 삭제했습니다.", toast());
        waitUntil(() -> memberText("keywordExcept").equals("코인"));
        assertEquals("최대 제외 키워드 개수 1/5", text(screen, R.id.keywordText));
        opens(screen, R.id.upKeyword, KeywordExceptCntUpActivity.class);
    }

    @Test
    public void addChecksBlankAndLimit() {
        member().addProperty("maxKeywordExceptCnt", 2);
        KeywordExceptRegisterActivity screen = screen("광고");
        // '@' alone strips to an empty keyword, so it gets the blank-input message.
        add(screen, "@");
        assertEquals("키워드를 먼저 입력해주세요!", toast());
        add(screen, "코인");
        // With a maximum of 2, '광고' and '코인' fill the list, so this third keyword is refused and
        // the stored string keeps only the two.
        add(screen, "주의");
        assertEquals("제외 키워드는 최대 2개 까지만 등록이 가능합니다.", toast());
        waitUntil(() -> memberText("keywordExcept").equals("코인@광고"));
    }
}
