/*
 * Opens the news-notification list from settings and from the my-news tab. It checks the type
 * spinner, search, article taps, saving to my news, sharing and the automatic refresh toggle.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

public class NewsNotiActivityTest extends NewsTestBase {

    @Test
    public void typeFromSettingsThenOtherTypeAndSearch() {
        // Opened from the type1 setting, the list starts filtered to the type shown in the spinner
        // and holds one matching article.
        NewsNotiActivity noti = fromSettings(R.id.type1, NewsNotiActivity.class);
        RecyclerView list = noti.findViewById(R.id.list);
        assertEquals("속보", ((Spinner) noti.findViewById(R.id.typeList)).getSelectedItem());
        assertEquals(List.of("[속보] 환율 급등"), rows(list));

        ((Spinner) noti.findViewById(R.id.typeList)).setSelection(0); // 전체
        quiet();
        // Selecting index 0 drops the type filter and shows all four articles.
        assertEquals(4, rows(list).size());
        search(noti.findViewById(R.id.searchName), "반도체");
        assertEquals(List.of("반도체 수출 증가"), rows(list));
        search(noti.findViewById(R.id.searchName), "없는 검색어");
        // A search with no match switches the screen to its no-data view.
        assertTrue(noData(screen(noti)));
    }

    @Test
    public void tapOpensArticleLongPressSavesShareAndAutoRefresh() {
        NewsNotiActivity noti = fromTab(R.id.navigation_my, R.id.toolbarNoti, NewsNotiActivity.class);
        // Opened from the tab toolbar, the intent asks for every type.
        assertEquals("전체", noti.getIntent().getStringExtra("NEWS_TYPE"));
        RecyclerView list = noti.findViewById(R.id.list);
        // Its result is not checked; the list only needs to hold rows before the tap.
        rows(list);
        tap(list, 1);
        assertEquals(3, next(noti, NewsViewActivity.class).getIntent().getIntExtra("NEWS_SEQ", 0));
        // A long press saves the article with seq 3 to my news, beside the already saved seq 1.
        card(list, 1).performLongClick();
        assertEquals("나의 뉴스에 등록했습니다.", toast());
        assertEquals(List.of(1, 3), myNews());

        noti.findViewById(R.id.toolbarShare).performClick();
        assertEquals("속보/공시 뉴스\nhttp://www.app-server.example/news/noti/", shared(noti));

        noti.findViewById(R.id.fab).performClick();
        // The first fab tap announces the 3.0-minute interval, and the start toast follows once
        // pending work runs; a second tap cancels.
        assertEquals("3.0분 마다 자동으로 조회합니다.", toast());
        quiet();
        assertEquals("자동 조회를 시작합니다.", toast());
        noti.findViewById(R.id.fab).performClick();
        assertEquals("자동 조회를 취소합니다.", toast());
    }
}
