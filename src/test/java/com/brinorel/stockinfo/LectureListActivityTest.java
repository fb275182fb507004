/*
 * Checks the lecture list screen opened from the settings, against a seed with one lecture. A
 * title click opens the lecture view and raises the server's view count. Sharing from the view or
 * from a row gives the same text with a share link, and the browser button opens the lecture's own
 * address. A search with no match shows the no-data view, and the view's web client handles store
 * and intent links itself. The list loads 20 rows a page: load-more appends the next page and
 * refresh reloads the first.
 */
package com.brinorel.stockinfo;

import static com.brinorel.stockinfo.NoticeListActivityTest.search;
import static com.brinorel.stockinfo.NoticeListActivityTest.titles;
import static com.brinorel.stockinfo.SettingActivityTest.fromSettings;
import static com.brinorel.stockinfo.SettingActivityTest.started;
import static com.brinorel.stockinfo.SettingActivityTest.target;
import static com.brinorel.stockinfo.ShareLibTest.sharedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

public class LectureListActivityTest extends AppTestBase {

    @Override
    protected String seed() {
        return "seed-area8.json";
    }

    /** Lets the pull animation run to its end. */
    private static void slide() {
        // Moving the main looper's clock on by two seconds lets the layout's timed animation steps
        // and their callbacks fire. Without it, load-more and refresh would not reach the screen's
        // listeners.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void listsSearchesAndOpensLecturesAndSharesThem() {
        LectureListActivity screen = fromSettings(R.id.lecture, LectureListActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The first four texts of the single row; the 7 is the view count, which becomes 8 once
        // the lecture is opened below.
        assertEquals(Arrays.asList("차트 강의", "이동평균선", "7", "3"), titles(list).subList(0, 4));

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.title).performClick();
        LectureViewActivity view = next(screen, LectureViewActivity.class);
        assertEquals("차트 강의", ((TextView) view.findViewById(R.id.toolbarTitle)).getText().toString());
        waitUntil(() -> server.rows("lecture").get(0).get("viewCnt").getAsInt() == 8);
        view.findViewById(R.id.toolbarShare).performClick();
        // The share text is a heading line, then a link ending in the lecture's seq, 1.
        assertEquals("주식 강의\nhttp://www.app-server.example/etc/lecture/share/1", sharedText(started(view)));
        view.findViewById(R.id.toolbarBrowser).performClick();
        Intent open = started(view);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://lecture.example/1", target(open));
        row.findViewById(R.id.share).performClick();
        assertEquals("주식 강의\nhttp://www.app-server.example/etc/lecture/share/1", sharedText(started(screen)));

        EditText edit = screen.findViewById(R.id.searchName);
        search(edit, "캔들");
        waitUntil(() -> screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        WebView web = view.findViewById(R.id.webview);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes these links here
        // Returning true means the web view does not load these store and intent links as pages
        // itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.app"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://open#Intent;scheme=app;package=com.example.app;end"));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndRefreshReloadsTheFirst() {
        // Twenty more lectures make 21, one more than a page of 20, so load-more must bring
        // exactly one row.
        for (int i = 2; i <= 21; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("title", "강의 " + i);
            server.addRow("lecture", row);
        }
        LectureListActivity screen = fromSettings(R.id.lecture, LectureListActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        // autoLoadMore starts the layout's own animation, which calls the screen's load-more
        // listener only once slide() runs the clock.
        refresh.autoLoadMore();
        slide();
        waitUntil(() -> list.getAdapter().getItemCount() == 21);

        JsonObject row = new JsonObject();
        row.addProperty("title", "새 강의");
        server.addRow("lecture", row);
        refresh.autoRefresh();
        slide();
        waitUntil(() -> titles(list).get(0).equals("새 강의"));
        // Refresh replaces the list rather than appending: of 22 lectures only the first page of
        // 20 shows, with the newest first.
        assertEquals(20, list.getAdapter().getItemCount());
    }
}
