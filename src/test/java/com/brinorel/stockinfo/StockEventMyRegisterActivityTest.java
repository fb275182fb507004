/*
 * Checks the register screen reached from the notes list: picking a day that already has a note
 * loads it, a blank event is refused, and the save then writes over that note instead of adding a
 * row.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A new calendar note from my notes' register button (StockEventMyListActivity: fab). */
public class StockEventMyRegisterActivityTest extends StocksTestBase {

    @Test
    public void pickedDateLoadsItsNoteWhichNeedsTextAndIsUpdated() {
        server.addRow("stock_event_my", row("{\"deviceId\": \"test-device\", \"ymd\": \"2025-01-20\", \"yoil\": \"월\", "
                + "\"items\": \"삼성전자\", \"event\": \"기존 메모\"}"));
        StockEventMyListActivity list = open(StockEventMyListActivity.class);
        click(root(list), "일정 등록");
        StockEventMyRegisterActivity a = next(list, StockEventMyRegisterActivity.class);
        click(root(a), R.id.ymd);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so month 0 is the seeded note's month.
        picker.updateDate(2025, 0, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        find(root(a), "기존 메모");
        assertTrue(texts(a).containsAll(java.util.List.of("2025-01-20", "월", "삼성전자")));

        EditText event = a.findViewById(R.id.event);
        // A single space counts as empty: the confirm is answered, yet the save stops with a toast
        // asking for the event text.
        event.setText(" ");
        click(root(a), R.id.toolbarSave);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("일정 내용을 등록해야 합니다.", toast());
        event.setText("수정 메모");
        click(root(a), R.id.toolbarSave);
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitToast("저장되었습니다.");
        // One row left shows the save updated the loaded note rather than adding another for the
        // same day.
        assertEquals(1, server.rows("stock_event_my").size());
        assertEquals("수정 메모", server.rows("stock_event_my").get(0).get("event").getAsString());
    }
}
