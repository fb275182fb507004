/*
 * Tests the old-device side of a member move. Tapping get stores one move_code row on the server
 * and shows the same 8-character code in red. It also resets the local member's seq to 0, and a
 * second tap only toasts that a code was already issued. The talk button opens the chat link and
 * closes the screen.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;

public class MemberMoveFromActivityTest extends PointsTestBase {

    @Test
    public void getShowsTheCodeOnceAndDropsTheLocalMember() {
        MemberMoveFromActivity a = open(settings(), R.id.moveFrom, MemberMoveFromActivity.class);

        a.findViewById(R.id.get).performClick();

        // The request completes asynchronously, so the test waits for both the server row and the
        // displayed code before comparing them.
        waitUntil(() -> server.rows("move_code").size() == 1 && text(a, R.id.code).length() == 8);
        assertEquals(server.rows("move_code").get(0).get("code").getAsString(), text(a, R.id.code));
        assertEquals(ContextCompat.getColor(a, R.color.colorRed), ((TextView) a.findViewById(R.id.code)).getCurrentTextColor());
        // A seq of 0 shows that the local member was dropped once the code was issued.
        assertEquals(0, MainActivity.getMemberItem().seq);
        // The second tap must stop at the toast, so the server still holds a single code row.
        a.findViewById(R.id.get).performClick();
        assertEquals("이미 코드를 얻었습니다.", toast());
        assertEquals(1, server.rows("move_code").size());
    }

    @Test
    public void talkOpensTheChat() {
        MemberMoveFromActivity a = screen(MemberMoveFromActivity.class);
        a.findViewById(R.id.talk).performClick();
        assertTrue(browsed(a).startsWith("https://openchat.example/"));
        assertTrue(a.isFinishing());
    }
}
