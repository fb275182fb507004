/*
 * Checks entering an inviter's code on the invite screen. A valid code from another member on the
 * join day credits both members, while blank, own and late codes are refused and leave the invite
 * table empty.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EventInvitePointActivityTest extends PointsTestBase {

    /**
     * Waits for the reward text so that each test starts after the screen has loaded it.
     */
    private EventInvitePointActivity invite() {
        EventInvitePointActivity a = screen(EventInvitePointActivity.class);
        waitUntil(() -> text(a, R.id.point).equals("50스탁 (500원)"));
        return a;
    }

    @Test
    public void inviterCodeOnTheJoinDayCreditsBothMembers() {
        EventInvitePointActivity a = invite();
        type(a, R.id.code, "2");

        a.findViewById(R.id.get).performClick();

        waitUntil(() -> server.rows("invite").size() == 1);
        // This member gains the 50 reward, going from 30000 to 30050, and the inviter's balance
        // ends at 550.
        assertEquals(30050, point(DEVICE));
        assertEquals(550, point("other-device"));
    }

    @Test
    public void blankOwnOrLateCodesAreRefused() {
        EventInvitePointActivity a = invite();
        a.findViewById(R.id.get).performClick();
        assertEquals("코드를 입력해주세요", toast());

        // Code 1 is this member's own code, and the refusal arrives only after waiting, so it
        // comes back from the server.
        type(a, R.id.code, "1");
        a.findViewById(R.id.get).performClick();
        waitToast("이미 등록된 코드이거나 정상적인 코드가 아닙니다.");

        // Moving the join date into the past makes the join-day check fail; its toast is read
        // without waiting, so this check happens on the device.
        MainActivity.getMemberItem().regDate = "2025-01-10 10:00:00";
        type(a, R.id.code, "2");
        a.findViewById(R.id.get).performClick();
        assertEquals("가입한 날에만 코드 등록이 가능합니다!", toast());
        assertEquals(0, server.rows("invite").size());
    }
}
