/*
 * Checks the screen for the member's keywords of interest, reached from the keyword tab or from
 * the settings. Adding and deleting change both the server's keyword table and the screen's list.
 * After the screen closes, pausing and resuming the main screen refreshes its keyword spinner and
 * news rows. The shown count is measured against the member's maximum, which an active package
 * raises, and blank input or a full list is refused.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class KeywordRegisterActivityTest extends KeywordTestBase {

    @Test
    public void addFromKeywordTabReachesServerAndTab() {
        ActivityController<MainActivity> main = launch();
        tab(main.get(), R.id.navigation_keyword);
        KeywordRegisterActivity screen = open(main.get(), R.id.edit, KeywordRegisterActivity.class);
        add(screen, "바이오");
        assertEquals("관심 키워드를 등록했습니다.", toast());
        // Two seeded keywords plus this one give 3, against a maximum of 10 without a package.
        assertEquals("최대 키워드 개수 3/10", text(screen, R.id.upKeywordText));
        waitUntil(() -> texts(screen).contains("바이오") && stored("keyword", "keyword").contains("바이오"));

        screen.finish();
        main.pause().resume();
        // Position 3 comes after the three entries already in the spinner, so the new keyword
        // reached it on resume.
        assertEquals("바이오", ((Spinner) main.get().findViewById(R.id.keywordList)).getAdapter().getItem(3));
    }

    @Test
    public void deleteRemovesRowOnServerAndFromTab() {
        // A package ending in the future raises the maximum to 60, as the count below shows.
        member().addProperty("maxPackageDate", "2099-12-31");
        // An extra news row matching '삼성' gives the keyword tab three rows; deleting that keyword
        // later brings it down to two.
        server.addRow("news", JsonParser.parseString("{\"title\":\"삼성 배당 확대\"}").getAsJsonObject());
        ActivityController<MainActivity> main = launch();
        tab(main.get(), R.id.navigation_keyword);
        waitUntil(() -> rows(main.get()) == 3);
        KeywordRegisterActivity screen = open(main.get(), R.id.edit, KeywordRegisterActivity.class);
        assertEquals("최대 키워드 개수 2/60", text(screen, R.id.upKeywordText));
        // Row 0 keeps its delete button invisible, so the deletion below uses row 1.
        assertEquals(View.INVISIBLE, row(screen, 0).findViewById(R.id.delete).getVisibility());

        row(screen, 1).findViewById(R.id.delete).performClick();
        assertEquals("키워드를 삭제했습니다.", toast());
        waitUntil(() -> !texts(screen).contains("삼성") && !stored("keyword", "keyword").contains("삼성"));
        assertEquals("최대 키워드 개수 1/60", text(screen, R.id.upKeywordText));

        screen.finish();
        main.pause().resume();
        waitUntil(() -> rows(main.get()) == 2);
    }

    @Test
    public void opensAlarmListAndCountUp() {
        KeywordRegisterActivity screen = open(setting(), R.id.keyword, KeywordRegisterActivity.class);
        opens(screen, R.id.keywordAlarm, NewsAlarmKeyworListActivity.class);
        opens(screen, R.id.upKeyword, KeywordCntUpActivity.class);
    }

    @Test
    public void addChecksBlankAndLimit() {
        member().addProperty("maxKeywordCnt", 3);
        KeywordRegisterActivity screen = open(setting(), R.id.keyword, KeywordRegisterActivity.class);
        add(screen, " ");
        assertEquals("키워드를 먼저 입력해주세요!", toast());
        add(screen, "바이오");
        add(screen, "제약");
        assertEquals("관심 키워드는 최대 3개 까지만 등록이 가능합니다.", toast());
        waitUntil(() -> stored("keyword", "keyword").contains("바이오"));
        // The refused '제약' is checked only after '바이오' is stored, so the wait covers the pending
        // request.
        assertFalse(stored("keyword", "keyword").contains("제약"));
    }
}
