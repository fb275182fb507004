package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

public class NewsLatestListFragmentTest extends NewsTestBase {

    @Test
    public void kindSpinnerFiltersLatestNews() {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.list);
        assertEquals("카카오 해외 진출", rows(list).get(0));
        assertEquals(4, list.getAdapter().getItemCount());

        ((Spinner) main.findViewById(R.id.kindList)).setSelection(1); // 속보
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("[속보] 환율 급등", rows(list).get(0));

        add("news", "{title: '[속보] 금리 동결', kind: '속보'}");
        refresh(main.getWindow().getDecorView());
        assertEquals(List.of("[속보] 금리 동결", "[속보] 환율 급등"), rows(list));
    }

    @Test
    public void searchByKeyboardAndByRankingThenClear() {
        add("search_log", "{kind: 'news', search: '카카오'}");
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.list);
        EditText box = main.findViewById(R.id.searchName);
        rows(list);

        search(box, "삼성");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("삼성전자 실적 발표", rows(list).get(0));
        waitUntil(() -> stored("search_log", "search").contains("삼성"));

        // The ranking shows while the box has focus; a tapped term is searched.
        RecyclerView ranking = main.findViewById(R.id.searchList);
        box.requestFocus();
        assertEquals(View.VISIBLE, ranking.getVisibility());
        rows(ranking);
        assertTrue(texts(ranking).contains("카카오"));
        ranking.getLayoutManager().findViewByPosition(0).findViewById(R.id.layout).performClick();
        waitUntil(() -> rows(list).get(0).equals("카카오 해외 진출") && list.getAdapter().getItemCount() == 1);
        assertEquals("카카오", box.getText().toString());

        search(box, "없는 검색어");
        assertTrue(noData(main));
        main.findViewById(R.id.clear).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertFalse(noData(main));
    }

    @Test
    public void toolbarAndSpeakButtonsOpenTheirScreens() {
        MainActivity main = startMain();
        main.findViewById(R.id.toolbarSelector).performClick();
        next(main, NewsWriterSelectorActivity.class);
        main.findViewById(R.id.toolbarSetting).performClick();
        next(main, SettingActivity.class);
        main.findViewById(R.id.fabSpeak).performClick();
        next(main, NewsLatestReadingActivity.class);
    }

    @Test
    public void autoRefreshReloadsEveryIntervalUntilCancelled() {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.list);
        rows(list);
        main.findViewById(R.id.fab).performClick();
        assertEquals("3.0분 마다 자동으로 조회합니다.", toast());

        add("news", "{title: '새로 들어온 뉴스', writing: '연합뉴스', url: 'https://news.example/new', kind: '뉴스'}");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        waitUntil(() -> "새로 들어온 뉴스".equals(rows(list).get(0)));
        assertEquals("뉴스를 자동 조회했습니다.", toast());

        main.findViewById(R.id.fab).performClick();
        assertEquals("자동 조회를 취소합니다.", toast());
    }

    @Test
    public void tapOpensArticleAndLongPressMenuSharesCopiesAndSaves() {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.list);
        rows(list);

        card(list, 1).performClick();
        Intent view = next(main, NewsViewActivity.class).getIntent();
        assertEquals(3, view.getIntExtra("NEWS_SEQ", 0));
        assertEquals("https://news.example/3", view.getStringExtra("WEB_VIEW_URL"));

        longPress(card(list, 1));
        choose(0);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("삼성전자 실적 발표\nhttps://news.example/3",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        longPress(card(list, 1));
        choose(1);
        assertEquals("뉴스가 복사되었습니다.", toast());
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("삼성전자 실적 발표\nhttps://news.example/3", clip.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(card(list, 1));
        choose(2);
        assertEquals("나의뉴스에 등록했습니다.", toast());
        assertEquals(List.of(1, 3), myNews());
    }

    @Test
    public void loadMoreAsksTheNextPageOnlyOnceTwentyRowsAreShown() {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.list);
        EditText box = main.findViewById(R.id.searchName);
        rows(list);
        // Each request with a search term is logged, so the log counts the pages asked for.
        search(box, "카카오");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        loadMore(main);

        for (int i = 1; i <= 24; i++) add("news", "{title: '카카오 뉴스 " + i + "', kind: '뉴스'}");
        search(box, "카카오");
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(2, stored("search_log", "search").size());
        // A row arriving after page 0 does not shift page 1.
        add("news", "{title: '카카오 새 뉴스', kind: '뉴스'}");
        loadMore(main);
        waitUntil(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(3, stored("search_log", "search").size());
    }
}
