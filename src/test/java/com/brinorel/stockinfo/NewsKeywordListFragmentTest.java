package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks the keyword tab of the main screen: its list of news matching the device keywords, the
 * keyword spinner, and the count and register screens it opens. It also checks auto refresh and
 * the speak button. openKeywordTab switches to the tab and keeps the tab's view in keywordTab,
 * which each test then searches for its widgets.
 */
public class NewsKeywordListFragmentTest extends NewsTestBase {

    /**
     * The tab's root view, set by openKeywordTab before any test reads it.
     */
    private View keywordTab;

    private MainActivity openKeywordTab() {
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_keyword).performClick();
        quiet();
        keywordTab = tab(main);
        return main;
    }

    @Test
    public void allKeywordsOrOnePickedKeyword() {
        MainActivity main = openKeywordTab();
        RecyclerView list = keywordTab.findViewById(R.id.list);
        // Position 0 of the spinner lists news matching any keyword.
        assertEquals(List.of("[속보] 환율 급등", "반도체 수출 증가"), rows(list));

        ((Spinner) keywordTab.findViewById(R.id.keywordList)).setSelection(1);
        quiet();
        assertEquals(List.of("반도체 수출 증가"), rows(list));
        // Picking one keyword asks the server with just that term, so the search log holds only
        // that term.
        assertEquals(Set.of("반도체"), new HashSet<>(searches()));
    }

    @Test
    public void keywordTappedInCountListIsShownOnReturnAndNewKeywordJoinsSpinner() {
        MainActivity main = openKeywordTab();
        RecyclerView list = keywordTab.findViewById(R.id.list);
        rows(list);

        keywordTab.findViewById(R.id.cntList).performClick();
        KeywordCntListActivity counts = next(main, KeywordCntListActivity.class);
        RecyclerView countList = counts.findViewById(R.id.list);
        settle(countList);
        // Position 1 of the count list is the 환율 row, as the trailing note says.
        countList.getLayoutManager().findViewByPosition(1).findViewById(R.id.layout).performClick(); // 환율
        backToMain();
        // On return, the tab lists the tapped keyword's news and selects that keyword in the
        // spinner.
        assertEquals(List.of("[속보] 환율 급등"), rows(list));
        assertEquals("환율", ((Spinner) keywordTab.findViewById(R.id.keywordList)).getSelectedItem());

        keywordTab.findViewById(R.id.edit).performClick();
        KeywordRegisterActivity register = next(main, KeywordRegisterActivity.class);
        ((EditText) register.findViewById(R.id.keyword)).setText("카카오");
        register.findViewById(R.id.add).performClick();
        backToMain();
        Spinner spinner = keywordTab.findViewById(R.id.keywordList);
        // A keyword added in the register screen joins the spinner at position 3, after the
        // existing entries, and selecting it lists its news.
        assertEquals("카카오", spinner.getAdapter().getItem(3));
        spinner.setSelection(3);
        quiet();
        assertEquals(List.of("카카오 해외 진출"), rows(list));
    }

    @Test
    public void autoRefreshAndSpeakButton() {
        MainActivity main = openKeywordTab();
        rows(keywordTab.findViewById(R.id.list));
        keywordTab.findViewById(R.id.fab).performClick();
        // The fab starts a three-minute auto refresh, and its first reload shows the done toast.
        assertEquals("3.0분 마다 자동으로 조회합니다.", toast());
        quiet();
        assertEquals("뉴스를 자동 조회했습니다.", toast());
        keywordTab.findViewById(R.id.fab).performClick();
        assertEquals("자동 조회를 취소합니다.", toast());

        // The speak button opens the keyword reading screen.
        keywordTab.findViewById(R.id.fabSpeak).performClick();
        next(main, NewsKeywordReadingActivity.class);
    }
}
