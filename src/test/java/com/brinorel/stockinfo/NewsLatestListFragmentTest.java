package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.lib.PrefLib;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Checks the main screen's latest-news list, which MainActivity shows first: the kind spinner,
 * pull to refresh, keyboard and ranking search with clear, auto refresh, the tap and long-press
 * menus, and paging. Expected rows come from the news seeded on the fake server. The server's
 * search log records each request that carries a search term, so its size counts those requests.
 */
public class NewsLatestListFragmentTest extends NewsTestBase {

    @Test
    public void kindSpinnerFiltersLatestNewsAndPullRefreshes() {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.list);
        // The four seeded news are listed newest first.
        assertEquals(List.of("카카오 해외 진출", "삼성전자 실적 발표", "[속보] 환율 급등", "반도체 수출 증가"), rows(list));

        ((Spinner) main.findViewById(R.id.kindList)).setSelection(1); // 속보
        assertEquals(List.of("[속보] 환율 급등"), rows(list));
        // The added row appears only after the pull, and it is listed first.
        add("news", "{title: '[속보] 금리 동결', kind: '속보'}");
        pull(screen(main), true);
        assertEquals(List.of("[속보] 금리 동결", "[속보] 환율 급등"), rows(list));
    }

    @Test
    public void searchByKeyboardAndByRankingThenClear() {
        // One earlier log entry ranks 카카오 first; the log then holds that entry plus the new
        // search.
        add("search_log", "{kind: 'news', search: '카카오'}");
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.list);
        EditText box = main.findViewById(R.id.searchName);
        search(box, "삼성");
        assertEquals(List.of("삼성전자 실적 발표"), rows(list));
        assertEquals(List.of("카카오", "삼성"), searches());

        // The ranking shows while the box has focus; a tapped term is searched.
        RecyclerView ranking = main.findViewById(R.id.searchList);
        box.requestFocus();
        assertEquals(View.VISIBLE, ranking.getVisibility());
        rows(ranking);
        // Each ranking row shows its rank, its term and its count.
        assertEquals(List.of("1.", "카카오", "1회"), texts(ranking));
        // Tapping a ranking term fills the box and searches for it.
        ranking.getChildAt(0).findViewById(R.id.layout).performClick();
        assertEquals(List.of("카카오 해외 진출"), rows(list));
        assertEquals("카카오", box.getText().toString());

        search(box, "없는 검색어");
        assertTrue(noData(screen(main)));
        // Clear restores all four rows and hides the no-data view.
        main.findViewById(R.id.clear).performClick();
        assertEquals(4, rows(list).size());
        assertFalse(noData(screen(main)));
    }

    @Test
    public void autoRefreshReloadsEveryIntervalUntilCancelledAndNoSpeakerWithoutTts() {
        // Text-to-speech is turned off before launch, so the speaker fab is hidden.
        new PrefLib(RuntimeEnvironment.getApplication()).setNewsTtsEnabled(false);
        MainActivity main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.fabSpeak).getVisibility());
        RecyclerView list = main.findViewById(R.id.list);
        main.findViewById(R.id.fab).performClick();
        assertEquals("3.0분 마다 자동으로 조회합니다.", toast());

        add("news", "{title: '새로 들어온 뉴스', kind: '뉴스'}");
        // Idling 180 000 ms, the three-minute interval in the toast, runs one reload, which brings
        // the new row to the top.
        idle(180_000);
        assertEquals("새로 들어온 뉴스", rows(list).get(0));
        assertEquals("뉴스를 자동 조회했습니다.", toast());
        main.findViewById(R.id.fab).performClick();
        assertEquals("자동 조회를 취소합니다.", toast());
    }

    @Test
    public void tapOpensArticleAndLongPressMenuSharesCopiesAndSaves() {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.list);
        // Card 1 is news 3, and the intent carries that news's seq and URL.
        card(list, 1).performClick();
        NewsViewActivity view = next(main, NewsViewActivity.class);
        assertEquals(3, view.getIntent().getIntExtra("NEWS_SEQ", 0));
        assertEquals("https://news.example/3", view.getIntent().getStringExtra("WEB_VIEW_URL"));

        longPress(card(list, 1));
        // Menu item 0 shares, 1 copies and 2 saves; the shared and copied text is the title, a
        // newline, then the URL.
        choose(0);
        assertEquals("삼성전자 실적 발표\nhttps://news.example/3", shared(main));
        longPress(card(list, 1));
        choose(1);
        assertEquals("뉴스가 복사되었습니다.", toast());
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("삼성전자 실적 발표\nhttps://news.example/3", clip.getPrimaryClip().getItemAt(0).getText().toString());
        longPress(card(list, 1));
        choose(2);
        assertEquals("나의뉴스에 등록했습니다.", toast());
        // My news already held news 1, so saving appends 3.
        assertEquals(List.of(1, 3), myNews());
    }

    @Test
    public void loadMoreAsksTheNextPageOnlyOnceTwentyRowsAreShown() {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.list);
        EditText box = main.findViewById(R.id.searchName);
        // Each request with a search term is logged, so the log counts the pages asked for.
        search(box, "카카오");
        // Only one row matches, and load-more with fewer than 20 rows sends no request, so the log
        // still has 1 entry.
        assertEquals(1, rows(list).size());
        pull(screen(main), false);
        assertEquals(1, searches().size());

        // 24 more matches plus the first make 25; the new search shows a first page of 20.
        for (int i = 1; i <= 24; i++) add("news", "{title: '카카오 뉴스 " + i + "', kind: '뉴스'}");
        search(box, "카카오");
        rows(list);
        assertEquals(20, list.getAdapter().getItemCount());
        add("news", "{title: '카카오 새 뉴스', kind: '뉴스'}"); // arrives after page 0: page 1 is not shifted
        pull(screen(main), false);
        assertEquals(25, list.getAdapter().getItemCount());
        // Three requests in all: the first search, the second search and one next page that adds 5
        // rows for 25, without the news added after page 0.
        assertEquals(3, searches().size());
    }
}
