/*
 * Lists stock TV clips. A tapped clip opens the in-app viewer, whose browser button starts a view
 * intent for the clip's address and raises the clip's view count on the stub server from 3 to 4. A
 * search that matches nothing shows the empty view.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

/** Stock TV clips, opened from the settings (SettingActivity: tv); a clip opens in the in-app viewer. */
public class TvListActivityTest extends StocksTestBase {

    @Test
    public void clipsSearchAndOpenInTheBrowserCountingTheView() {
        TvListActivity a = open(TvListActivity.class);
        find(root(a), "오늘의 시황");
        assertTrue(texts(a).containsAll(java.util.List.of("장 마감 정리", "3", "1")));
        tapRow(a.findViewById(R.id.list), 0);
        LectureViewActivity view = next(a, LectureViewActivity.class);
        assertTrue(texts(view).contains("오늘의 시황"));
        view.findViewById(R.id.toolbarBrowser).performClick();
        Intent clip = started(view);
        assertEquals(Intent.ACTION_VIEW, clip.getAction());
        assertEquals("https://tv.example/1", clip.getDataString());
        // The count update reaches the server after the click returns, so the test waits for it.
        waitUntil(() -> server.rows("tv").get(0).get("viewCnt").getAsInt() == 4);

        search(root(a), "없는영상");
        waitUntil(() -> a.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertFalse(texts(a).contains("오늘의 시황"));
    }
}
