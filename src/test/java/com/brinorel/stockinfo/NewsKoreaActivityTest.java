package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

/**
 * Checks the domestic news screen opened from settings. Only news marked korea is listed, a search
 * narrows the list and clear restores it. A tap opens the article, a long press saves it to my
 * news, and the fab toggles auto refresh. The last test reuses the base check that a failed
 * load-more is asked again.
 */
public class NewsKoreaActivityTest extends NewsTestBase {

    @Test
    public void koreaNewsWithSearch() {
        // With this row added there are two korea rows: the new one and the one in the seed.
        add("news", "{title: '국내 증시 마감', writing: '연합뉴스', url: 'https://news.example/k', kind: '뉴스', korea: true}");
        NewsKoreaActivity korea = fromSettings(R.id.newsKorea, NewsKoreaActivity.class);
        RecyclerView list = korea.findViewById(R.id.list);
        assertEquals(List.of("국내 증시 마감", "카카오 해외 진출"), rows(list));

        search(korea.findViewById(R.id.searchName), "카카오");
        assertEquals(List.of("카카오 해외 진출"), rows(list));
        search(korea.findViewById(R.id.searchName), "반도체");
        // A term with no match shows the no-data view.
        assertTrue(noData(screen(korea)));
        korea.findViewById(R.id.clear).performClick();
        assertEquals(2, rows(list).size());
    }

    @Test
    public void tapOpensArticleLongPressSavesAndAutoRefresh() {
        NewsKoreaActivity korea = fromSettings(R.id.newsKorea, NewsKoreaActivity.class);
        RecyclerView list = korea.findViewById(R.id.list);
        rows(list);
        tap(list, 0);
        // Without added rows, row 0 is the seeded korea news, seq 4.
        assertEquals(4, next(korea, NewsViewActivity.class).getIntent().getIntExtra("NEWS_SEQ", 0));

        card(list, 0).performLongClick();
        assertEquals("나의 뉴스에 등록했습니다.", toast());
        // My news already held news 1, so saving appends 4.
        assertEquals(List.of(1, 4), myNews());

        korea.findViewById(R.id.fab).performClick();
        assertEquals("3.0분 마다 자동으로 조회합니다.", toast());
        quiet();
        assertEquals("자동 조회를 시작합니다.", toast());
        korea.findViewById(R.id.fab).performClick();
        assertEquals("자동 조회를 취소합니다.", toast());
    }

    @Test
    public void aLoadMoreThatFailedIsAskedAgain() throws Exception {
        Runnable news = () -> { for (int i = 1; i <= 23; i++) add("news", "{title: '국내 " + i + "', writing: '연합뉴스', url: '', kind: '뉴스', korea: true}"); };
        news.run();
        // 24 rows are expected: the 23 added here plus the one in the seed.
        loadMoreAfterAFailure(fromSettings(R.id.newsKorea, NewsKoreaActivity.class), news, 24); // 23 added and the one in the seed
    }
}
