/*
 * Covers the morning vote that the first start of a business day opens. One vote switches the
 * screen to results and writes one row for today, and later starts that day do not open it again.
 * A one-character comment is refused, and the previous-day button steps back over weekends to the
 * last weekday. The report button opens today's report list, and the daily switch toggles the
 * stored preference with a different toast each way.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.brinorel.stockinfo.lib.PrefLib;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

/** The morning stock vote: the app opens it on a business day's first start. */
public class VoteStockTest extends Area6TestBase {

    @Test
    public void morningVoteFromTheAppStartIsCountedOnceWithResults() {
        localHour(9);
        MainActivity main = start();
        VoteStockActivity vote = next(main, VoteStockActivity.class);
        showsOnly(vote, R.id.voteLayout, R.id.voteResultLayout);

        vote.findViewById(R.id.voteUp).performClick();
        assertEquals(View.VISIBLE, vote.findViewById(R.id.voteResultLayout).getVisibility());
        assertTrue(texts(vote).contains("총 1명"));
        // The text list must contain this run in order: the up label with one vote, a spacer, then
        // the flat label with zero.
        assertTrue(Collections.indexOfSubList(texts(vote), List.of("상승", "1명", " ", "보합", "0명")) >= 0);
        waitUntil(() -> server.rows("vote_stock").size() == 1);
        JsonObject row = server.rows("vote_stock").get(0);
        assertEquals(today().toString(), row.get("ymd").getAsString());
        assertEquals(1, row.get("up").getAsInt());

        // Once a day: a second start does not open it, and opened again it shows the results.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains every intent the second start launched, so the check covers all of them and not
        // just the first.
        for (Intent i; (i = shadowOf(second).getNextStartedActivity()) != null; ) {
            assertFalse(new ComponentName(second, VoteStockActivity.class).equals(i.getComponent()));
        }
        // Rebuilt from the first vote's intent, the screen shows results only because today's vote
        // is already recorded.
        VoteStockActivity again = Robolectric.buildActivity(VoteStockActivity.class, vote.getIntent()).setup().get();
        showsOnly(again, R.id.voteResultLayout, R.id.voteLayout);
    }

    @Test
    public void commentsPreviousDayReportAndTheDailySwitch() {
        localHour(9);
        JsonObject c = new JsonObject();
        c.addProperty("ymd", today().toString());
        c.addProperty("deviceId", "writer-2");
        c.addProperty("comment", "오늘 오를 것 같아요");
        server.addRow("vote_stock_comment", c);
        VoteStockActivity vote = next(start(), VoteStockActivity.class);
        waitUntil(() -> texts(vote).contains("오늘 오를 것 같아요"));
        // The afternoon link is invisible on today's screen but visible on the past day's screen
        // checked below.
        assertEquals(View.INVISIBLE, vote.findViewById(R.id.aft).getVisibility());

        EditText edit = vote.findViewById(R.id.commentEdit);
        // A one-character comment is refused with a toast and is not stored: the server ends with
        // the seeded comment plus one new one.
        edit.setText("좋");
        vote.findViewById(R.id.save).performClick();
        assertEquals("댓글이 없거나 너무 짧습니다!", ShadowToast.getTextOfLatestToast());
        edit.setText("상승 예상합니다");
        vote.findViewById(R.id.save).performClick();
        waitUntil(() -> texts(row(vote, R.id.list, 0)).containsAll(List.of("테스터", "상승 예상합니다", "방금")));
        waitUntil(() -> server.rows("vote_stock_comment").size() == 2);

        vote.findViewById(R.id.pre).performClick();
        VoteStockActivity previous = next(vote, VoteStockActivity.class);
        // Expected date: yesterday, stepped back past Saturday and Sunday. Started on a Monday, it
        // goes Sunday, Saturday, then Friday.
        LocalDate day = today().minusDays(1);
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.minusDays(1);
        assertEquals(day.toString(), previous.getIntent().getStringExtra("DATE_YMD"));
        showsOnly(previous, R.id.voteResultLayout, R.id.voteLayout);
        assertEquals(View.VISIBLE, previous.findViewById(R.id.aft).getVisibility());

        vote.findViewById(R.id.report).performClick();
        next(vote, ReportTodayListActivity.class);

        SwitchCompat daily = vote.findViewById(R.id.alarmVoteStockSwitch);
        // The morning alert starts enabled. The first click turns it off, and the second turns it
        // back on with the explanation toast.
        assertTrue(daily.isChecked());
        daily.performClick();
        assertEquals("알림은 설정에서도 변경할 수 있습니다!", ShadowToast.getTextOfLatestToast());
        assertFalse(new PrefLib(vote).getAlarmVoteStockEnabled());
        daily.performClick();
        assertEquals("당일 첫 번째 앱을 실행할 때, 투표 화면이 보여집니다.", ShadowToast.getTextOfLatestToast());
    }
}
