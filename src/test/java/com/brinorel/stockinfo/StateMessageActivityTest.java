/*
 * Checks that a member answer carrying a state message stops the app. open() seeds such a row for
 * the test device, builds MainActivity, and waits until it finishes with the member seq still 0.
 * It then returns the message screen MainActivity started. From there, close, buy and talk each
 * finish the message screen, buy by opening the point shop and talk by opening a chat link.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StateMessageActivityTest extends AppTestBase {

    /** The server answers the member with a service message: the app stops and shows it. */
    private StateMessageActivity open() {
        // The row's deviceId matches this device, so the member load returns the message.
        server.addRow("member", JsonParser.parseString("{\"deviceId\":\"test-device\",\"stateMessage\":\"서버 점검 중입니다.\"}").getAsJsonObject());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(main::isFinishing);
        // A zero seq shows the member never counted as loaded.
        assertEquals(0, MainActivity.getMemberItem().seq);
        return next(main, StateMessageActivity.class);
    }

    @Test
    public void serviceMessageIsShownAndCloses() {
        StateMessageActivity screen = open();
        assertTrue(texts(screen).contains("서버 점검 중입니다."));
        screen.findViewById(R.id.toolbarClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void buyAndTalkLeaveTheMessage() {
        StateMessageActivity screen = open();
        screen.findViewById(R.id.buy).performClick();
        assertEquals(BuyPointActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The first message screen has finished, so a second open() builds a new MainActivity to
        // reach a fresh one.
        screen = open();
        screen.findViewById(R.id.talk).performClick();
        assertEquals("https://open.kakao.com/o/sExample1", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }
}
