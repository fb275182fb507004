/*
 * Opens the event hub from settings and checks that each of its six entries starts its own screen:
 * free points, quiz, ad visit, app install, board earnings and invite points.
 */
package com.brinorel.stockinfo;

import org.junit.Test;

public class EventListActivityTest extends PointsTestBase {

    @Test
    public void hubOpensEachEvent() {
        EventListActivity hub = open(settings(), R.id.toolbarEvent, EventListActivity.class);

        open(hub, R.id.freePoint, FreePointActivity.class);
        open(hub, R.id.event1, EventQuizListActivity.class);
        open(hub, R.id.event2, EventAdvListActivity.class);
        open(hub, R.id.event3, EventAppListActivity.class);
        open(hub, R.id.event4, BoardEarningListActivity.class);
        open(hub, R.id.event5, EventInvitePointActivity.class);
    }
}
