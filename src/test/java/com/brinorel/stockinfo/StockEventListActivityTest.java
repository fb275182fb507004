/*
 * Drives the market-calendar screen against the fake server. Each test seeds stock_event rows
 * through addEvent, opens the screen the way the app does, then acts through taps and checks what
 * shows on screen or what reaches the server. The first test moves the selected day with the
 * calendar strip, then follows share and search. The second writes a personal note for the shown
 * day and checks that it is stored and shown once the calendar resumes.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Locale;

/** The market calendar, opened from my news (NewsMyListFragment: toolbarEvent). */
public class StockEventListActivityTest extends StocksTestBase {
    /**
     * Both days come from the device clock in ISO form, the same form the seeded ymd field and the
     * share text use, so rows land on the days the calendar shows.
     */
    static final String TODAY = LocalDate.now().toString(), TOMORROW = LocalDate.now().plusDays(1).toString();

    /**
     * Only the day and the first event line carry values; the weekday and second line are left
     * empty, as nothing here checks them.
     */
    private void addEvent(String ymd, String event) {
        server.addRow("stock_event", row("{\"ymd\": \"" + ymd + "\", \"yoil\": \"\", \"event1\": \"" + event + "\", \"event2\": \"\"}"));
    }

    @Test
    public void dayListShowsTheDaysEventsAndTheCalendarPicksAnotherDay() {
        addEvent(TODAY, "오늘 일정");
        addEvent(TOMORROW, "내일 일정");
        StockEventListActivity a = open(StockEventListActivity.class);
        find(root(a), "오늘 일정");
        // The screen opens on today, so tomorrow's row must not be listed yet.
        assertFalse(texts(a).contains("내일 일정"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // A day button reads month/day over a short Korean weekday, so its label is rebuilt from
        // tomorrow's date in that format to find and tap it.
        click(root(a), new SimpleDateFormat("M/d\nE", Locale.KOREA).format(tomorrow.getTime()));
        find(root(a), "내일 일정");
        click(root(a), R.id.share);
        String text = shared(a);
        // The share text names the picked day rather than today, so sharing follows the calendar's
        // selection.
        assertTrue(text.contains(TOMORROW + " 주식 일정") && text.contains("/etc/stock/event/share/3"));
        click(root(a), R.id.toolbarExpand);
        assertEquals(StockEventSearchListActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void myNoteOnADayIsSavedAndShownOnThatDay() {
        addEvent(TODAY, "오늘 일정");
        StockEventListActivity a = open(StockEventListActivity.class);
        find(root(a), "오늘 일정");
        click(root(a), R.id.my);
        StockEventMyRegisterActivity note = next(a, StockEventMyRegisterActivity.class);
        assertTrue(texts(note).contains(TODAY));
        ((EditText) note.findViewById(R.id.items)).setText("삼성전자, SK하이닉스");
        ((EditText) note.findViewById(R.id.event)).setText("실적 확인");
        click(root(note), R.id.toolbarSave);
        // Saving asks first; the returned message proves which dialog was answered.
        assertEquals("등록하시겠습니까?", confirm(DialogInterface.BUTTON_POSITIVE));
        waitToast("저장되었습니다.");
        assertTrue(note.isFinishing());
        JsonObject saved = server.rows("stock_event_my").get(0);
        assertEquals(TODAY, saved.get("ymd").getAsString());
        assertEquals("삼성전자, SK하이닉스", saved.get("items").getAsString());

        // Pausing and resuming the calendar acts as Back from the note screen; the new note must
        // appear after the resume.
        comeBack(a);
        find(root(a), "실적 확인");
        // The comma-separated items come back as separate entries on screen.
        assertTrue(texts(a).containsAll(java.util.List.of("삼성전자", "SK하이닉스")));
    }
}
