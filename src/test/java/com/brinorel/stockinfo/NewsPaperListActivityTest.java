/*
 * Opens the newspaper front-page grid from settings and filters it by name. It then checks that a
 * tap opens the paper in WebViewActivity and counts the view on the server.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class NewsPaperListActivityTest extends NewsTestBase {

    @Test
    public void frontPagesWithSearchAndTapOpensThePaper() {
        // A second paper is added so the search has one to leave out.
        add("newspaper", "{title: '한국경제 지면', url: 'https://paper.example/hk', imageName: 'hk.png'}");
        NewsPaperListActivity papers = fromSettings(R.id.newspaper, NewsPaperListActivity.class);
        RecyclerView grid = papers.findViewById(R.id.list);
        settle(grid);
        assertEquals(2, grid.getAdapter().getItemCount());

        search(papers.findViewById(R.id.searchName), "매일");
        quiet();
        assertEquals(1, grid.getAdapter().getItemCount());

        tap(grid, 0);
        Intent web = next(papers, WebViewActivity.class).getIntent();
        assertEquals("매일경제 지면", web.getStringExtra("WEB_VIEW_TITLE"));
        assertEquals("https://paper.example/mk", web.getStringExtra("WEB_VIEW_URL"));
        quiet();
        // Opening the paper sets viewCnt to 1 on the server's first newspaper row, the one that
        // matched the search.
        assertEquals(1, server.rows("newspaper").get(0).get("viewCnt").getAsInt());
    }
}
