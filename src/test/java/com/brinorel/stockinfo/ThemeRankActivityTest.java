/*
 * Checks today's theme ranking: each theme shows its stocks and rates, and tapping a stock opens
 * the stock page. The sort button switches the grid from two columns to one. The floating button
 * starts a one-minute auto refresh that stops when the screen pauses.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Today's theme ranking, opened from the news-pick selector (DialogLib: buttonTheme). */
public class ThemeRankActivityTest extends StocksTestBase {

    @Test
    public void rankingShowsThemesWithTheirStocksInTwoOrOneColumns() {
        ThemeRankActivity a = open(ThemeRankActivity.class);
        find(root(a), "SK하이닉스");
        assertTrue(texts(a).containsAll(java.util.List.of("반도체", "4 %", "5.1%", "삼성전자", "3.5%")));
        click(root(a), "SK하이닉스");
        assertEquals("SK하이닉스", started(a).getStringExtra("WEB_VIEW_NAME"));

        RecyclerView list = a.findViewById(R.id.list);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        click(root(a), R.id.toolbarSort);
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void autoRefreshReloadsEveryMinuteUntilTheScreenIsLeft() {
        ThemeRankActivity a = open(ThemeRankActivity.class);
        find(root(a), "반도체");
        click(root(a), R.id.fab);
        assertTrue(ShadowToast.showedToast("1.0분 마다 자동으로 조회합니다."));
        server.rows("theme_rank").get(0).addProperty("name", "반도체 장비");
        // Advancing the main looper 61 seconds, just past the one-minute period, runs a scheduled
        // reload that picks up the renamed ranking row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        find(root(a), "반도체 장비");

        // Pausing the activity directly is enough to cancel the auto refresh and show the cancel
        // toast.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        assertEquals("자동 조회를 취소합니다.", toast());
    }
}
