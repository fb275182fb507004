/*
 * Adds 21 picks of one category and opens that category from the settings' category list. It
 * checks that the search list shows 20 rows at first and 22 after a load-more, and that tapping a
 * card opens the news view.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class NewsPickSearchListActivityTest extends NewsPickTestBase {

    @Test
    public void picksOfACategoryPageByTwentyAndOpen() {
        // Twenty-one added rows exceed the first page of 20, so the rest only appear after loading
        // the next page.
        for (int i = 0; i < 21; i++) add("newspick", "{\"newsSeq\": 1, \"pickType\": \"이슈\", \"pickName\": \"반도체\"}");
        SettingActivity settings = startSettings();
        settings.findViewById(R.id.newsPickCategory).performClick();
        NewsPickCategoryListActivity categories = open(settings, NewsPickCategoryListActivity.class);
        row(listOf(categories, 3), 0).findViewById(R.id.layout).performClick();
        NewsPickSearchListActivity screen = open(categories, NewsPickSearchListActivity.class);

        RecyclerView list = listOf(screen, 20);
        assertTrue(texts(row(list, 0)).contains("반도체 수출 급증"));
        loadMore(screen);
        // The list is checked again after loading more; the same view then holds 22 rows, and the
        // card tap uses it.
        listOf(screen, 22);
        card(list, 0).performClick();
        assertEquals(NewsViewActivity.class.getName(), started(screen));
    }
}
