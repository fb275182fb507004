/*
 * Checks the article screen reached by tapping the second row of the latest list. The tests cover
 * its title, the page loaded in the web view, the server's view count, saving to my news, sharing,
 * opening in the browser and going back, and the point button. openArticle is the shared way in,
 * and the last test rebuilds the screen from that same intent.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class NewsViewActivityTest extends NewsTestBase {

    /** The article of the latest list's second row (삼성전자 실적 발표, seq 3), opened as the user taps it. */
    private NewsViewActivity openArticle(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.list);
        // The returned titles are dropped; the call is made so the list has its rows before
        // card(list, 1) is taken.
        rows(list);
        card(list, 1).performClick();
        NewsViewActivity view = next(main, NewsViewActivity.class);
        quiet();
        return view;
    }

    @Test
    public void articleIsShownAndItsViewCounted() {
        NewsViewActivity view = openArticle(startMain());
        assertEquals("삼성전자 실적 발표", text(view, R.id.toolbarTitle));
        assertEquals("https://news.example/3", shadowOf((WebView) view.findViewById(R.id.webview)).getLastLoadedUrl());
        // Index 2 of the news rows is the opened article, whose view count is 1 after one opening.
        assertEquals(1, server.rows("news").get(2).get("viewCnt").getAsInt());
    }

    @Test
    public void savedArticleAppearsInMyNewsAndCanBeSharedOrOpenedInBrowser() {
        MainActivity main = startMain();
        NewsViewActivity view = openArticle(main);
        view.findViewById(R.id.fab).performClick();
        assertEquals("나의 뉴스에 등록했습니다.", toast());
        // Seq 1 was already in my news, and the save adds seq 3 after it.
        assertEquals(List.of(1, 3), myNews());

        view.findViewById(R.id.toolbarShare).performClick();
        assertEquals("삼성전자 실적 발표\nhttps://news.example/3", shared(view));
        view.findViewById(R.id.toolbarBrowser).performClick();
        assertEquals("https://news.example/3", browsed(view));

        view.findViewById(R.id.back).performClick();
        assertTrue(view.isFinishing());
        backToMain();
        main.findViewById(R.id.navigation_my).performClick();
        quiet();
        // After the article finishes and main is back, the my tab lists the saved article above
        // the one saved before.
        assertEquals(List.of("삼성전자 실적 발표", "반도체 수출 증가"), rows(tab(main).findViewById(R.id.list)));
    }

    @Test
    public void pointButtonShowsOnSomeViewsAndOpensFreePointsOnce() {
        Intent intent = openArticle(startMain()).getIntent();
        NewsViewActivity view;
        int tries = 0;
        // The point button appears only on some creations of the screen, so the screen is rebuilt
        // from the same intent until the button is visible. The loop gives up after 400 tries, and
        // the assertion below then fails instead of looping forever.
        do {
            view = Robolectric.buildActivity(NewsViewActivity.class, intent).create().get();
            tries++;
        } while (view.findViewById(R.id.fabPoint).getVisibility() != View.VISIBLE && tries < 400);
        assertEquals(View.VISIBLE, view.findViewById(R.id.fabPoint).getVisibility());

        view.findViewById(R.id.fabPoint).performClick();
        Intent points = shadowOf(view).getNextStartedActivity();
        assertEquals(FreePointActivity.class.getName(), points.getComponent().getClassName());
        assertTrue(points.getBooleanExtra("IS_NEWS_VIEW", false));
        // One tap opens the free point screen with IS_NEWS_VIEW set and hides the button.
        assertEquals(View.GONE, view.findViewById(R.id.fabPoint).getVisibility());
    }
}
