/*
 * Opens the single-news screen through GoLib with a sequence number and checks three outcomes. A
 * known number shows and shares that news. Zero is rejected. A stopped server closes the screen
 * with a try-later toast.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinorel.stockinfo.lib.GoLib;

import org.junit.Test;

/** Only the TOP30 list of an unused stock screen starts this one; it is opened through GoLib as that list does. */
public class StockNewsSeqViewActivityTest extends NewsTestBase {

    private StockNewsSeqViewActivity openSeq(MainActivity main, int seq) {
        GoLib.getInstance().goStockNewsSeqActivity(main, seq);
        StockNewsSeqViewActivity view = next(main, StockNewsSeqViewActivity.class);
        // Callers get the screen only after quiet(), so the fetch for the number has had its
        // chance to finish.
        quiet();
        return view;
    }

    @Test
    public void newsOfTheSeqIsShownAndShared() {
        StockNewsSeqViewActivity view = openSeq(startMain(), 2);
        assertEquals("오늘의 시황", text(view, R.id.toolbarTitle));
        assertEquals("시황 본문", text(view, R.id.description));
        view.findViewById(R.id.toolbarShare).performClick();
        assertEquals("http://www.app-server.example/etc/stock/news/share/2", shared(view));
    }

    @Test
    public void noSeqOrNoServerClosesTheScreen() {
        MainActivity main = startMain();
        // Zero is not a valid sequence, so the screen closes with an invalid-access toast.
        StockNewsSeqViewActivity view = openSeq(main, 0);
        assertEquals("잘못된 접근입니다.", toast());
        assertTrue(view.isFinishing());

        // With the server stopped the fetch fails, and the screen closes with a try-later toast.
        server.stop();
        view = openSeq(main, 2);
        assertEquals("나중에 다시 시도해주세요!", toast());
        assertTrue(view.isFinishing());
    }
}
