/*
 * Tests the stock report list opened from settings. Search narrows the seeded reports, the clear
 * button restores them, and the type spinner filters by report type. Tapping a row offers a
 * choice: open the PDF in an in-app document viewer, or hand its address to another app.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Stock reports, opened from the settings (SettingActivity: stockReport). */
public class StockReportListActivityTest extends StocksTestBase {

    @Test
    public void reportsFilterByTypeAndSearch() {
        StockReportListActivity a = open(StockReportListActivity.class);
        find(root(a), "[기업] 삼성전자 실적 전망");
        // A row shows the firm and author joined by a bar, the report date, and a bracketed type
        // before each title.
        assertTrue(texts(a).containsAll(java.util.List.of("한국증권 | 김분석", "2025-01-15", "[산업] 반도체 업황 점검")));
        search(root(a), "없는리포트");
        waitUntil(() -> a.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertFalse(texts(a).contains("[산업] 반도체 업황 점검"));
        click(root(a), R.id.clear);
        find(root(a), "[기업] 삼성전자 실적 전망");
        ((Spinner) a.findViewById(R.id.typeList)).setSelection(2, true);
        waitUntil(() -> !texts(a).contains("[기업] 삼성전자 실적 전망"));
        assertTrue(texts(a).contains("[산업] 반도체 업황 점검"));
    }

    @Test
    public void reportOpensInTheViewerOrAsPdf() {
        StockReportListActivity a = open(StockReportListActivity.class);
        find(root(a), "[산업] 반도체 업황 점검");
        RecyclerView list = a.findViewById(R.id.list);
        // The row is tapped with touch events sent through the list, and a choice dialog follows.
        tapRow(list, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first choice opens the report in WebViewActivity through a document viewer, with the
        // PDF address URL-encoded as its url parameter. Row 0 holds report 2's PDF, so the newest
        // report comes first.
        dialog.getListView().performItemClick(null, 0, 0);
        Intent viewer = started(a);
        assertEquals(WebViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("https://docs.google.com/viewer?url=https%3A%2F%2Freports.example%2F2.pdf", viewer.getStringExtra("WEB_VIEW_URL"));

        tapRow(list, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pdf = started(a);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://reports.example/1.pdf", pdf.getDataString());
    }
}
