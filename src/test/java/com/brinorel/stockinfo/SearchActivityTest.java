/*
 * Checks news search reached from the settings screen. A term lists matching rows and empties the
 * search box, and a term with no match shows the no-data view. Terms shorter than two characters,
 * spaces not counted, are refused with a toast and leave the list empty. A tapped result opens its
 * link in WebViewActivity, while a long press adds it to my news and opens a menu whose second
 * entry copies the news.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** News search, opened from the settings (SettingActivity: 뉴스 검색). */
public class SearchActivityTest extends NewsTestBase {

    private SearchActivity openSearch() {
        return fromSettings(R.id.newsSearch, SearchActivity.class);
    }

    @Test
    public void searchTitlesAndSummaries() {
        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.searchName);
        search(box, "요약");
        RecyclerView list = search.findViewById(R.id.list);
        // The first term matches four seed rows and the second exactly one title.
        assertEquals(4, rows(list).size());
        search(box, "실적");
        assertEquals(List.of("삼성전자 실적 발표"), rows(list));
        // The box is cleared after every search, so each search call types a fresh term.
        assertEquals("", box.getText().toString());
        search(box, "없는 검색어");
        assertTrue(noData(screen(search)));
    }

    @Test
    public void termsUnderTwoCharactersAreRefused() {
        SearchActivity search = openSearch();
        search(search.findViewById(R.id.searchName), "삼");
        assertEquals("2자 이상 입력해주세요", toast());
        quiet();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.list)).getAdapter().getItemCount());
        search(search.findViewById(R.id.searchName), " 삼 "); // two characters only with the spaces
        quiet();
        // One character padded with spaces is still refused, so the length is checked after the
        // spaces are dropped.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void tapOpensArticleAndLongPressSavesAndShowsMenu() {
        SearchActivity search = openSearch();
        search(search.findViewById(R.id.searchName), "실적");
        RecyclerView list = search.findViewById(R.id.list);
        rows(list);
        tap(list, 0);
        assertEquals("https://news.example/3", next(search, WebViewActivity.class).getIntent().getStringExtra("WEB_VIEW_URL"));

        // The latest dialog is taken before the long press, so the assertNotEquals below proves
        // the press opened a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        hold(list, 0);
        assertEquals("나의 뉴스에 등록했습니다.", toast());
        // My news now holds 1 and 3. The 3 is the same number that ends the article link opened by
        // the tap above.
        assertEquals(List.of(1, 3), myNews());
        assertNotEquals(before, ShadowDialog.getLatestDialog());
        // The second menu entry copies the news, as its toast confirms.
        choose(1);
        assertEquals("뉴스가 복사되었습니다.", toast());
    }
}
