/*
 * Drives the report list reached from the settings screen. The first test uses the seed's two
 * reports: the one carrying its own url starts nothing, and the other opens a view screen whose
 * WebView text, share text and browser link are checked. The other tests seed 23 more rows with
 * add before fromSettings builds the screen. They check that a pull at the end of twenty shown
 * rows fetches the next page, and that a failed page load can be asked for again.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

public class ReportTodayListActivityTest extends NewsTestBase {

    @Test
    public void reportsListedAndOneWithoutUrlOpensItsText() {
        ReportTodayListActivity reports = fromSettings(R.id.reportToday, ReportTodayListActivity.class);
        RecyclerView list = reports.findViewById(R.id.list);
        assertEquals(List.of("오늘의 리포트", "외부 리포트"), rows(list));

        tap(list, 1); // has its own url: nothing opens
        // getNextStartedActivity pops the pending intent. An empty queue here proves the tap
        // started nothing, and the later next() call can only see the screen started by row 0.
        assertNull(shadowOf(reports).getNextStartedActivity());

        tap(list, 0);
        ReportTodayViewActivity view = next(reports, ReportTodayViewActivity.class);
        quiet();
        // The report's line break reaches the WebView as a br tag, read back from the last
        // loadDataWithBaseURL call.
        assertEquals("리포트 본문<br>둘째 줄",
                shadowOf((WebView) view.findViewById(R.id.description)).getLastLoadDataWithBaseURL().data);

        view.findViewById(R.id.toolbarShare).performClick();
        // Both links end in report id 2. Share sends the title, a newline and the app server's
        // view link, while the browser button opens the report site's own page.
        assertEquals("오늘의 리포트\nhttp://www.app-server.example/etc/report/today/view/2", shared(view));
        view.findViewById(R.id.toolbarBrowser).performClick();
        assertEquals("http://www.report-site.example/etc/report/today/view/2", browsed(view));
    }

    @Test
    public void loadMoreAsksTheNextPageOnceTwentyReportsAreShown() {
        for (int i = 1; i <= 23; i++) add("report_today", "{title: '리포트 " + i + "', description: '본문', url: ''}");
        ReportTodayListActivity reports = fromSettings(R.id.reportToday, ReportTodayListActivity.class);
        RecyclerView list = reports.findViewById(R.id.list);
        settle(list);
        // Twenty is the first page: 23 added rows plus the two seed rows make 25, more than one
        // page holds.
        assertEquals(20, list.getAdapter().getItemCount());
        pull(screen(reports), false);
        // 25 after the pull means the second page brought the remaining five rows.
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void aLoadMoreThatFailedIsAskedAgain() throws Exception {
        // The same adds are wrapped in a Runnable so loadMoreAfterAFailure can run them again. The
        // expected 25 is the same total as in the test above.
        Runnable reports = () -> { for (int i = 1; i <= 23; i++) add("report_today", "{title: '리포트 " + i + "', description: '본문', url: ''}"); };
        reports.run();
        loadMoreAfterAFailure(fromSettings(R.id.reportToday, ReportTodayListActivity.class), reports, 25);
    }
}
