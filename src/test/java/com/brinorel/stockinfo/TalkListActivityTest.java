/*
 * Drives the chat-room list against the stub server. A room added to the talk table appears after
 * a refresh, and tapping a room opens the in-app web view with its title and address as extras. A
 * search that matches nothing shows the empty view instead of the rows.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

/** Chat rooms, opened from the settings (SettingActivity: talk). */
public class TalkListActivityTest extends StocksTestBase {

    @Test
    public void roomsRefreshSearchAndOpenInTheAppsWebView() {
        TalkListActivity a = open(TalkListActivity.class);
        find(root(a), "반도체 단톡방");
        server.addRow("talk", row("{\"title\": \"바이오 단톡방\", \"summary\": \"\", \"url\": \"https://talk.example/2\"}"));
        refresh(root(a));
        find(root(a), "바이오 단톡방");
        // After the refresh, position 1 holds the seeded room, so the added room sorts ahead of
        // it.
        tapRow(a.findViewById(R.id.list), 1);
        Intent room = started(a);
        assertEquals(WebViewActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("반도체 단톡방", room.getStringExtra("WEB_VIEW_TITLE"));
        assertEquals("https://talk.example/1", room.getStringExtra("WEB_VIEW_URL"));

        search(root(a), "없는방");
        waitUntil(() -> a.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertFalse(texts(a).contains("반도체 단톡방"));
    }
}
