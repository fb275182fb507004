/*
 * Opens the theme list the way the news-pick screen does, through GoLib with a label type and a
 * search word. It checks which themes each type selects, what an empty result offers, and that a
 * blank word closes the screen at once.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brinorel.stockinfo.item.ThemeItem;
import com.brinorel.stockinfo.lib.GoLib;

import org.junit.Test;
import org.parceler.Parcels;

/** Themes of a news pick's stock or tag label (NewsPickListAdapter: GoLib.goThemeListActivity(type, label)). */
public class ThemeListActivityTest extends StocksTestBase {

    /**
     * Launches from a freshly built main screen and returns the activity that launch started, so
     * each test goes through the same GoLib path as the app.
     */
    private ThemeListActivity openList(String type, String search) {
        MainActivity main = main();
        GoLib.getInstance().goThemeListActivity(main, type, search);
        return next(main, ThemeListActivity.class);
    }

    @Test
    public void stockLabelListsThemesHoldingTheStockAndAdminEditsOne() {
        ThemeListActivity a = openList("종목", "SK하이닉스");
        find(root(a), "반도체");
        assertTrue(texts(a).contains("종목: SK하이닉스"));
        // The stock label filters by held stocks, so a theme without that stock stays out.
        assertFalse(texts(a).contains("2차전지"));
        click(root(a), "반도체");
        assertEquals("반도체", ((ThemeItem) Parcels.unwrap(started(a).getParcelableExtra("THEME_ITEM"))).name);
    }

    @Test
    public void otherLabelsListThemesByTag() {
        ThemeListActivity a = openList("테마", "배터리");
        find(root(a), "2차전지");
        assertFalse(texts(a).contains("반도체"));
    }

    @Test
    public void noThemeOffersWebSearchAndStockPageAndBlankLabelCloses() {
        ThemeListActivity a = openList("종목", "없는회사");
        waitUntil(() -> a.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        click(root(a), R.id.noButton1);
        assertTrue(started(a).getStringExtra("WEB_VIEW_URL").endsWith("query=%EC%97%86%EB%8A%94%ED%9A%8C%EC%82%AC"));
        click(root(a), R.id.noButton2);
        assertEquals("없는회사", started(a).getStringExtra("WEB_VIEW_NAME"));

        // A label of one space counts as blank: the new screen is already finishing right after it
        // starts.
        GoLib.getInstance().goThemeListActivity(a, "종목", " ");
        assertTrue(next(a, ThemeListActivity.class).isFinishing());
    }
}
