/*
 * Checks the outlet selector opened from the main toolbar: which outlets are checked, how the
 * saved choice is stored in PrefLib, and how it narrows the latest list. Tapping an outlet's name
 * opens a list of that outlet's own news, with search, long-press saving and opening articles.
 * Every row lookup settles the grid first, so positions map to laid-out views.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.lib.PrefLib;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NewsWriterSelectorActivityTest extends NewsTestBase {

    private NewsWriterSelectorActivity openSelector(MainActivity main) {
        main.findViewById(R.id.toolbarSelector).performClick();
        NewsWriterSelectorActivity selector = next(main, NewsWriterSelectorActivity.class);
        settle(selector.findViewById(R.id.list));
        return selector;
    }

    /** The outlets, in the order the stand-in lists them: 매일경제, 연합뉴스, 한국경제. */
    private static View row(NewsWriterSelectorActivity selector, int position) {
        RecyclerView grid = selector.findViewById(R.id.list);
        settle(grid);
        return grid.getLayoutManager().findViewByPosition(position);
    }

    private static List<Boolean> checks(NewsWriterSelectorActivity selector) {
        List<Boolean> out = new ArrayList<>();
        // Three is the number of outlets in the grid; each position is read through row(), so the
        // grid is settled before every lookup.
        for (int i = 0; i < 3; i++) out.add(((CheckBox) row(selector, i).findViewById(R.id.check)).isChecked());
        return out;
    }

    @Test
    public void savedOutletsFilterTheLatestList() {
        MainActivity main = startMain();
        NewsWriterSelectorActivity selector = openSelector(main);
        assertEquals("매일경제", text(row(selector, 0), R.id.writer));
        assertEquals(List.of(true, true, true), checks(selector)); // nothing saved yet = all

        // With all three checked, two taps on the all toggle end with none checked.
        selector.findViewById(R.id.toolbarTotal).performClick();
        selector.findViewById(R.id.toolbarTotal).performClick();
        assertEquals(List.of(false, false, false), checks(selector));
        row(selector, 0).findViewById(R.id.check).performClick();
        selector.findViewById(R.id.toolbarSave).performClick();
        assertEquals("나의 관심 뉴스사를 저장했습니다.", toast());
        assertTrue(selector.isFinishing());

        backToMain();
        RecyclerView list = main.findViewById(R.id.list);
        // Saving only the first outlet leaves the latest list with that outlet's two articles.
        assertEquals(List.of("삼성전자 실적 발표", "반도체 수출 증가"), rows(list));

        // Reopened, only the saved outlet is checked.
        assertEquals(List.of(true, false, false), checks(openSelector(main)));
    }

    @Test
    public void allOrNoneCheckedSavesNoFilter() {
        MainActivity main = startMain();
        PrefLib pref = new PrefLib(main);
        NewsWriterSelectorActivity selector = openSelector(main);
        selector.findViewById(R.id.toolbarSave).performClick();
        // Saving with all three checked, as a fresh selector shows them, stores an empty string,
        // the same as no filter.
        assertEquals("", pref.getMyNewsWriter());

        selector = openSelector(main);
        row(selector, 2).findViewById(R.id.check).performClick();
        selector.findViewById(R.id.toolbarSave).performClick();
        // Unchecking the third outlet stores the other two names, each in single quotes and joined
        // by a comma.
        assertEquals("'매일경제','연합뉴스'", pref.getMyNewsWriter());

        // The selector reopens with the first two checked; unchecking both leaves none checked,
        // which also stores an empty string.
        selector = openSelector(main);
        row(selector, 0).findViewById(R.id.check).performClick();
        row(selector, 1).findViewById(R.id.check).performClick();
        selector.findViewById(R.id.toolbarSave).performClick();
        assertEquals("", pref.getMyNewsWriter());
    }

    @Test
    public void outletNameOpensItsOwnNewsWithSearchAndLongPressSave() {
        MainActivity main = startMain();
        NewsWriterSelectorActivity selector = openSelector(main);
        row(selector, 0).findViewById(R.id.writer).performClick();
        NewsEachListActivity each = next(selector, NewsEachListActivity.class);
        assertEquals("매일경제", text(each, R.id.toolbarTitle));
        RecyclerView list = each.findViewById(R.id.list);
        assertEquals(List.of("삼성전자 실적 발표", "반도체 수출 증가"), rows(list));

        search(each.findViewById(R.id.searchName), "한국");
        // A word found in none of this outlet's titles shows the no-data view.
        assertTrue(noData(screen(each)));
        search(each.findViewById(R.id.searchName), "삼성");
        assertEquals(List.of("삼성전자 실적 발표"), rows(list));

        longPress(card(list, 0));
        choose(2);
        assertEquals("나의뉴스에 등록했습니다.", toast());
        // Seq 1 was already in my news, and the long-press save adds seq 3.
        assertEquals(List.of(1, 3), myNews());

        card(list, 0).performClick();
        // The searched list's only row is seq 3, which is passed to the article screen as
        // NEWS_SEQ.
        assertEquals(3, next(each, NewsViewActivity.class).getIntent().getIntExtra("NEWS_SEQ", 0));
    }
}
