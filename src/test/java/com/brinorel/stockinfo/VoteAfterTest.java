/*
 * Covers the afternoon vote in two cases: after a start at local hour 13, and in its results-only
 * form when opened from settings at hour 9. The afternoon test votes the middle choice, checks the
 * stored row for today's date, posts a comment, opens the earnings list and turns the daily alert
 * off.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.brinorel.stockinfo.lib.PrefLib;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The afternoon vote: from 12:00 the app's first start opens it after the morning one. */
public class VoteAfterTest extends Area6TestBase {

    @Test
    public void afternoonVoteCommentsAndTheEarningsLink() {
        localHour(13);
        MainActivity main = start();
        // Started last, it is on top; the morning vote under it has closed and only shows results.
        VoteAfterActivity vote = next(main, VoteAfterActivity.class);
        VoteStockActivity morning = next(main, VoteStockActivity.class);
        showsOnly(morning, R.id.voteResultLayout, R.id.voteLayout);

        showsOnly(vote, R.id.voteLayout, R.id.voteResultLayout);
        // Voting shows the result counts at once, but the server row for the middle choice arrives
        // later, so the test waits for it.
        vote.findViewById(R.id.voteMid).performClick();
        assertTrue(texts(vote).containsAll(List.of("총 1명", "1명")));
        waitUntil(() -> server.rows("vote_after").size() == 1);
        assertEquals(1, server.rows("vote_after").get(0).get("mid").getAsInt());
        assertEquals(today().toString(), server.rows("vote_after").get(0).get("ymd").getAsString());

        // The empty view shows that the comment list loaded with no rows, so the comment posted
        // below becomes row 0.
        waitUntil(() -> vote.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        EditText edit = vote.findViewById(R.id.commentEdit);
        edit.setText("보합 예상");
        vote.findViewById(R.id.save).performClick();
        waitUntil(() -> texts(row(vote, R.id.list, 0)).containsAll(List.of("테스터", "보합 예상", "방금")));
        waitUntil(() -> server.rows("vote_after_comment").size() == 1);

        vote.findViewById(R.id.earning).performClick();
        next(vote, BoardEarningListActivity.class);

        SwitchCompat daily = vote.findViewById(R.id.alarmVoteSwitch);
        // One click is expected to turn the afternoon alert preference off and point the user to
        // settings.
        daily.performClick();
        assertEquals("알림은 설정에서도 변경할 수 있습니다!", ShadowToast.getTextOfLatestToast());
        assertFalse(new PrefLib(vote).getAlarmVoteAfterEnabled());
    }

    @Test
    public void beforeNoonSettingsOpensItWithResultsOnly() {
        // Before noon the afternoon vote opens straight into results, with nobody counted.
        localHour(9);
        SettingActivity setting = openSetting();
        setting.findViewById(R.id.alarmVoteAfter).performClick();
        VoteAfterActivity vote = next(setting, VoteAfterActivity.class);
        showsOnly(vote, R.id.voteResultLayout, R.id.voteLayout);
        assertTrue(texts(vote).contains("총 0명"));
    }
}
