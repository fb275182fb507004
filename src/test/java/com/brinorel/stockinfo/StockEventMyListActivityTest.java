/*
 * Tests the personal-notes list. openNotes seeds one note for the test device and waits for it to
 * show. One test then shares, registers a second note and filters by search; the other deletes the
 * seeded note and checks that its server row goes.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;

/** My calendar notes, opened from my news (NewsMyListFragment: fabMyEvent). */
public class StockEventMyListActivityTest extends StocksTestBase {

    private StockEventMyListActivity openNotes() {
        server.addRow("stock_event_my", row("{\"deviceId\": \"test-device\", \"ymd\": \"2025-01-20\", \"yoil\": \"월\", "
                + "\"items\": \"삼성전자\", \"event\": \"실적 메모\"}"));
        StockEventMyListActivity a = open(StockEventMyListActivity.class);
        find(root(a), "실적 메모");
        return a;
    }

    @Test
    public void notesListShareSearchAndANewNoteComesBack() {
        StockEventMyListActivity a = openNotes();
        // Date and weekday are joined into one label, apart from the stock names.
        assertTrue(texts(a).containsAll(java.util.List.of("2025-01-20 월", "삼성전자")));
        click(root(a), R.id.share);
        String text = shared(a);
        // The share text names the note's day and carries the notes share path.
        assertTrue(text.contains("2025-01-20 나의 주식 일정") && text.contains("/etc/stock/event/my/share/1"));

        click(root(a), "일정 등록");
        StockEventMyRegisterActivity note = next(a, StockEventMyRegisterActivity.class);
        ((EditText) note.findViewById(R.id.event)).setText("새 메모");
        click(root(note), R.id.toolbarSave);
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitToast("저장되었습니다.");
        comeBack(a);
        find(root(a), "새 메모");
        // Search narrows the list to the new note, so the seeded one drops out.
        search(root(a), "새 메모");
        waitUntil(() -> !texts(a).contains("실적 메모"));
    }

    @Test
    public void deleteAsksThenRemovesTheNote() {
        StockEventMyListActivity a = openNotes();
        click(root(a), "삭제");
        assertEquals("삭제하시겠습니까?", confirm(DialogInterface.BUTTON_POSITIVE));
        // The row leaves the screen at once, while waitUntil gives the server delete time to
        // finish.
        assertEquals("일정을 삭제했습니다.", toast());
        assertFalse(texts(a).contains("실적 메모"));
        waitUntil(() -> server.rows("stock_event_my").isEmpty());
    }
}
