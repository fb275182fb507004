/*
 * Opens the invite-code screen from settings and checks that it shows this member's code and the
 * reward for inviting. It then checks that the invite button shares a text containing the code.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class EventInviteCodeActivityTest extends PointsTestBase {

    @Test
    public void showsTheCodeAndRewardAndSharesTheInvite() {
        EventInviteCodeActivity a = open(settings(), R.id.inviteApp, EventInviteCodeActivity.class);
        assertEquals("초대코드 1", text(a, R.id.code));
        // The reward reads 50 stock as 500 won, which is ten won per stock, and it arrives
        // asynchronously.
        waitUntil(() -> text(a, R.id.point).equals("50스탁 (500원)"));

        a.findViewById(R.id.invite).performClick();

        // The share goes through a chooser, so the text sits in the wrapped intent under
        // EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("초대코드 1"));
    }
}
