/*
 * Drives the clinical-trial approval list against a fake server. One test seeds an extra approval
 * and a ranked search term, then checks the listing, a search made by tapping a ranked term, and a
 * search for a drug with no match. The other checks where each part of a row leads. Rows such as
 * the phase-1 approval appear without being added here, so they are already on the server when the
 * screen opens.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brinorel.stockinfo.lib.DateLib;

import org.junit.Test;

/** Clinical-trial approvals, opened from the settings (SettingActivity: drug). */
public class DrugClinicListActivityTest extends StocksTestBase {

    @Test
    public void approvalsSearchAndTheRankedTermsSearchToo() {
        // The seeded row gives a second approval, and its title must disappear once a search
        // narrows the list.
        server.addRow("drug_clinic", row("{\"title\": \"당뇨 치료제 임상 2상\", \"name\": \"DM-7\", \"requester\": \"한국제약\"}"));
        server.addRow("search_log", row("{\"kind\": \"drug\", \"search\": \"항암제\"}"));
        DrugClinicListActivity a = open(DrugClinicListActivity.class);
        find(root(a), "당뇨 치료제 임상 2상");
        assertTrue(texts(a).containsAll(java.util.List.of("ABC-101", "항암제 임상 1상", "1상 | 2025-01-15 | 승인", "(주)바이오텍")));

        a.findViewById(R.id.searchName).requestFocus();
        click(root(a), "항암제");
        // Waiting for the seeded title to vanish confirms that the tapped term replaced the full
        // list with a filtered one.
        waitUntil(() -> !texts(a).contains("당뇨 치료제 임상 2상"));
        assertTrue(texts(a).contains("항암제 임상 1상"));
        search(root(a), "없는약");
        // A search with no hits shows the noData view, and the earlier matching row must be gone
        // rather than left over from the previous result.
        waitUntil(() -> a.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertFalse(texts(a).contains("항암제 임상 1상"));
    }

    @Test
    public void rowsOpenTheApprovalTheRequestersStockAndTodaysList() {
        DrugClinicListActivity a = open(DrugClinicListActivity.class);
        click(root(a), "항암제 임상 1상");
        // Tapping the title opens the approval's own page as a view intent.
        assertEquals("https://nedrug.example/1", started(a).getDataString());
        click(root(a), "(주)바이오텍");
        Intent stock = started(a);
        // The stock screen gets the requester name as its title, but its name extra drops the
        // leading (주) mark that the title keeps.
        assertEquals("(주)바이오텍", stock.getStringExtra("WEB_VIEW_TITLE"));
        assertEquals("바이오텍", stock.getStringExtra("WEB_VIEW_NAME"));
        click(root(a), "임상시험 승인");
        String today = DateLib.getInstance().getYearMonthDay();
        // The approval header link opens a search bounded by today at both ends, built from
        // DateLib's year-month-day string.
        assertTrue(started(a).getDataString().contains("approvalDtStart=" + today + "&approvalDtEnd=" + today));
    }
}
