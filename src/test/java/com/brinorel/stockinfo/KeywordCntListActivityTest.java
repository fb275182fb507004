/*
 * Checks the keyword ranking screen reached from the keyword tab. With a viewing end date, it
 * lists each registered keyword with its news count, and tapping a keyword returns to the tab
 * showing that keyword's news. A keyword added later is counted when the screen is reopened.
 * Without the date, the screen refuses and links to settings.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class KeywordCntListActivityTest extends KeywordTestBase {
    /**
     * Kept so that tests can pause and resume the main screen to make it reload.
     */
    private ActivityController<MainActivity> main;

    /** The keyword tab's "키워드 순위", for a member with a viewing date or without. */
    private KeywordCntListActivity screen(boolean pass) {
        // A far-off end date makes the viewing check pass, while false leaves the member without
        // one.
        if (pass) member().addProperty("maxKeywordCntListViewDate", "2099-12-31");
        main = launch();
        tab(main.get(), R.id.navigation_keyword);
        return open(main.get(), R.id.cntList, KeywordCntListActivity.class);
    }

    @Test
    public void countsNewsPerKeyword() {
        KeywordCntListActivity screen = screen(true);
        assertEquals("조회 종료일 2099-12-31", text(screen, R.id.upKeywordText));
        // The list reads as keyword then count for each row, so 삼성 has one news item and 반도체 has
        // two.
        waitUntil(() -> texts(screen.findViewById(R.id.list)).equals(List.of("삼성", "1", "반도체", "2")));
    }

    @Test
    public void tapShowsThatKeywordInKeywordTab() {
        KeywordCntListActivity screen = screen(true);
        waitUntil(() -> rows(screen) == 2);
        row(screen, 0).findViewById(R.id.layout).performClick();
        // Picking a keyword closes the ranking screen.
        waitUntil(screen::isFinishing);

        // The pause and resume cycle acts as the return to the main screen, which then selects the
        // picked keyword.
        main.pause().resume();
        Spinner keywords = main.get().findViewById(R.id.keywordList);
        waitUntil(() -> "삼성".equals(keywords.getSelectedItem())
                && texts(main.get().findViewById(R.id.list)).equals(List.of("삼성 반도체 신고가", "매일경제", "")));
    }

    @Test
    public void reopenedAfterAKeywordIsAddedCountsItToo() {
        KeywordCntListActivity screen = screen(true);
        waitUntil(() -> rows(screen) == 2);
        // The first screen is finished so that a fresh one is opened after the new keyword exists.
        screen.finish();
        KeywordRegisterActivity register = open(main.get(), R.id.edit, KeywordRegisterActivity.class);
        add(register, "임상");
        waitUntil(() -> stored("keyword", "keyword").contains("임상"));
        register.finish();
        // Resuming the main screen refreshes the static keyword list that the ranking reads.
        main.pause().resume();
        waitUntil(() -> MainActivity.keywordList.contains("임상"));
        KeywordCntListActivity again = open(main.get(), R.id.cntList, KeywordCntListActivity.class);
        waitUntil(() -> texts(again.findViewById(R.id.list)).contains("임상"));
    }

    @Test
    public void withoutPassRefusesAndLinksToSettings() {
        KeywordCntListActivity screen = screen(false);
        assertEquals("조회 권한이 없습니다.", toast());
        // The screen still opens, but it shows the refusal in place of the end date.
        assertEquals("권한이 없습니다. 정액권 구매자만 사용 가능 ", text(screen, R.id.upKeywordText));
        opens(screen, R.id.upKeyword, SettingActivity.class);
    }
}
