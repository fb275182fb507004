/*
 * Checks the news-pick category screen opened from settings, which lists one day's categories with
 * their pick counts. The day can be stepped back and forward, a type spinner narrows the list, and
 * a tap opens the picks of one category. listOf is given the expected row count, and a member
 * without maxNewsPickDate is turned away.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.time.LocalDate;

public class NewsPickCategoryListActivityTest extends NewsPickTestBase {

    /**
     * Opens settings, taps the category entry and returns the category screen that the tap
     * started.
     */
    private NewsPickCategoryListActivity open() {
        SettingActivity settings = startSettings();
        settings.findViewById(R.id.newsPickCategory).performClick();
        return open(settings, NewsPickCategoryListActivity.class);
    }

    @Test
    public void categoriesOfTheDayByTypeOpenTheirPicks() {
        // A second pick for the 반도체 category is added, so its row counts 2.
        add("newspick", "{\"newsSeq\": 1, \"pickType\": \"이슈\", \"pickName\": \"반도체\", \"boldLevel\": 1}");
        NewsPickCategoryListActivity screen = open();
        RecyclerView list = listOf(screen, 3);
        assertEquals(LocalDate.now().toString(), ((TextView) screen.findViewById(R.id.ymd)).getText().toString());
        assertEquals(java.util.List.of("★★★", "반도체", "2 건"), texts(row(list, 0)));

        // pre steps back one day, which has no picks, and aft returns to today.
        screen.findViewById(R.id.pre).performClick();
        listOf(screen, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noData).getVisibility());
        assertEquals(LocalDate.now().minusDays(1).toString(), ((TextView) screen.findViewById(R.id.ymd)).getText().toString());
        screen.findViewById(R.id.aft).performClick();
        listOf(screen, 3);

        ((Spinner) screen.findViewById(R.id.typeList)).setSelection(5);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && texts(row(list, 0)).contains("신약"));
        ((Spinner) screen.findViewById(R.id.typeList)).setSelection(0);
        listOf(screen, 3);

        row(list, 0).findViewById(R.id.layout).performClick();
        NewsPickSearchListActivity picks = open(screen, NewsPickSearchListActivity.class);
        // The picks screen gets the selected type as PARAM_1 and the category name as PARAM_2.
        assertEquals("전체", picks.getIntent().getStringExtra("PARAM_1"));
        assertEquals("반도체", picks.getIntent().getStringExtra("PARAM_2"));
        screen.findViewById(R.id.help).performClick();
        assertEquals(WebViewActivity.class.getName(), started(screen));
    }

    @Test
    public void nonMemberIsTurnedAway() {
        // Without maxNewsPickDate the member has no news-pick right, so the screen shows a toast
        // and finishes.
        member().remove("maxNewsPickDate");
        NewsPickCategoryListActivity screen = open();
        assertEquals("뉴스픽 사용자와 프로 정액권 사용자만 사용할 수 있습니다.!", toast());
        assertTrue(screen.isFinishing());
    }
}
