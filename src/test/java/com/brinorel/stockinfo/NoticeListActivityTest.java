/*
 * Checks the notice list reached from settings: listing and searching notices, and opening a
 * tapped notice as text, as a store link or as a web page. The tests also cover sharing, browsing,
 * link handling in the web view and a view count for each notice. The helpers for searching,
 * reading titles and tapping rows are static and package-visible.
 */
package com.brinorel.stockinfo;

import static com.brinorel.stockinfo.SettingActivityTest.fromSettings;
import static com.brinorel.stockinfo.SettingActivityTest.idle;
import static com.brinorel.stockinfo.SettingActivityTest.started;
import static com.brinorel.stockinfo.SettingActivityTest.target;
import static com.brinorel.stockinfo.ShareLibTest.sharedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class NoticeListActivityTest extends AppTestBase {

    @Override
    protected String seed() {
        return "seed-area8.json";
    }

    /** Runs a search as the keyboard's action key does. */
    static void search(EditText edit, String text) {
        edit.setText(text);
        // Masking imeOptions with IME_MASK_ACTION passes whatever action the field declares, so
        // the field's own editor action handling runs as it would for that key.
        edit.onEditorAction(edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    static List<String> titles(RecyclerView list) {
        idle();
        return texts(list);
    }

    /** A finger tap on a row, as RecyclerTouchListener reads it. */
    static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // A down and an up event 10 ms apart, one pixel inside the row's top-left corner, make a
        // short tap on that row of the list.
        float x = row.getLeft() + 1, y = row.getTop() + 1;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void listsAndSearchesNotices() {
        NoticeListActivity screen = fromSettings(R.id.notice, NoticeListActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // The adapter holds three notices, while the texts read from the list are four.
        assertEquals(Arrays.asList("웹 공지", "스토어 공지", "글 공지", "광고"), titles(list));
        EditText edit = screen.findViewById(R.id.searchName);
        search(edit, "본문");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // No title holds the search word; the text notice matches it through its body, which the
        // text screen below shows.
        assertEquals(Arrays.asList("글 공지"), titles(list));
        search(edit, "없는 공지");
        waitUntil(() -> screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        screen.findViewById(R.id.clear).performClick();
        // Clearing the search brings all three notices back.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void tapOpensTextStoreOrWebNoticeAndCountsTheView() {
        NoticeListActivity screen = fromSettings(R.id.notice, NoticeListActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Titles are read only to settle the list before rows are tapped; positions follow the
        // order listed above.
        titles(list);

        tap(list, 2);
        NoticeTextViewActivity text = next(screen, NoticeTextViewActivity.class);
        assertEquals(Arrays.asList("글 공지", "공유", "공지사항 본문입니다"), texts(text).subList(0, 3));
        text.findViewById(R.id.toolbarShare).performClick();
        assertEquals("공지사항\nhttp://www.app-server.example/etc/notice/share/1", sharedText(started(text)));

        tap(list, 1);
        // The store notice starts an intent to its market link instead of opening a screen of the
        // app.
        assertEquals("market://details?id=com.example.other", target(started(screen)));

        tap(list, 0);
        NoticeViewActivity web = next(screen, NoticeViewActivity.class);
        assertEquals("웹 공지", texts(web).get(0));
        assertEquals("https://notice.example/3", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        web.findViewById(R.id.toolbarShare).performClick();
        assertEquals("공지사항\nhttp://www.app-server.example/etc/notice/share/3", sharedText(started(web)));
        web.findViewById(R.id.toolbarBrowser).performClick();
        assertEquals("https://notice.example/3", target(started(web)));
        WebView view = web.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://play.google.com/store/apps/details?id=com.example.app");
        // A store web page link followed inside the web view is rewritten into the matching market
        // link.
        assertEquals("market://details?id=com.example.app", target(started(web)));

        // All three notices were opened once above, so each gets a view count of 1.
        waitUntil(() -> server.rows("notice").stream().allMatch(n -> n.has("viewCnt") && n.get("viewCnt").getAsInt() == 1));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes these links here
        // With checkActivities on, starting an intent that nothing resolves throws. Market and
        // intent links are still consumed by the client, which returns true.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=com.example.app"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "intent://open#Intent;scheme=app;package=com.example.app;end"));
    }
}
