/*
 * Opens an ad-visit event from the list and checks the earn flow: the link opens in a browser, the
 * visitor is credited the per-visit points, the button locks, and the visitor appears among the
 * earners. A second test checks that an exhausted event disables its button, and that a server
 * refusal leaves the button usable and the points unchanged.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventAdvViewActivityTest extends PointsTestBase {

    /**
     * Reaching the view through a list tap passes the chosen event the same way the app does.
     */
    private EventAdvViewActivity event(int position) {
        return tap(screen(EventAdvListActivity.class), position, EventAdvViewActivity.class);
    }

    @Test
    public void visitingTheLinkEarnsThePointsAndListsTheEarner() {
        EventAdvViewActivity a = event(1);
        // The event at position 1 pays 10 per visit, and the button shows that amount.
        assertEquals("링크 보기(10스탁 획득)", text(a, R.id.goLink));

        a.findViewById(R.id.goLink).performClick();
        assertEquals("https://site.example/a", browsed(a));
        later(1000);

        waitToast("포인트를 획득했습니다.");
        assertEquals("포인트 획득 완료", text(a, R.id.goLink));
        assertFalse(a.findViewById(R.id.goLink).isEnabled());
        // Worked: the pool had 100, and 10 went to this visit, leaving 90.
        assertEquals("홍보 포인트가 90스탁 남았습니다.", text(a, R.id.guide));
        waitUntil(() -> rows(a) == 1 && texts(row(a, 0)).contains("테스터"));
        assertEquals(30010, point(DEVICE));
        // The second row of the points log records which event paid, by kind and number.
        assertEquals("EVENT ADV 1", server.rows("member_point").get(1).get("memo").getAsString());
    }

    @Test
    public void usedUpPoolIsClosedAndARefusalIsShown() {
        EventAdvListActivity list = screen(EventAdvListActivity.class);
        EventAdvViewActivity done = tap(list, 0, EventAdvViewActivity.class);
        assertEquals("포인트 소진", text(done, R.id.goLink));
        assertFalse(done.findViewById(R.id.goLink).isEnabled());

        EventAdvViewActivity a = tap(list, 1, EventAdvViewActivity.class);
        // A prior take by this device for event 1 already sits on the server, so the credit is
        // refused even though the screen still offers it.
        server.addRow("event_adv_get", json("{\"advSeq\": 1, \"deviceId\": \"test-device\", \"getPoint\": 10}"));
        a.findViewById(R.id.goLink).performClick();
        later(1000);

        waitToast("잔여 포인트가 부족하거나 문제가 있습니다. 나중에 다시 시도해주세요!");
        assertTrue(a.findViewById(R.id.goLink).isEnabled());
        // Points stay at the starting 30000 because the refusal credits nothing.
        assertEquals(30000, point(DEVICE));
    }
}
