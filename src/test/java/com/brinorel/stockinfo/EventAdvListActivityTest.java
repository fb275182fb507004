/*
 * Checks that the ad-visit event list loads two entries, narrows to one on a search, and returns
 * to two when the toolbar clear is pressed. It then checks that an event whose link was visited
 * shows greyed once the list is back in front.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

public class EventAdvListActivityTest extends PointsTestBase {

    @Test
    public void eventsAreListedSearchedAndTheTakenOneIsMarkedOnReturn() {
        EventAdvListActivity a = screen(EventAdvListActivity.class);
        waitUntil(() -> rows(a) == 2);
        assertEquals("홍보 사이트", ((TextView) row(a, 1).findViewById(R.id.title)).getText().toString());

        search(a, "마감");
        waitUntil(() -> rows(a) == 1);
        a.findViewById(R.id.toolbarClear).performClick();
        waitUntil(() -> rows(a) == 2);

        EventAdvViewActivity view = tap(a, 1, EventAdvViewActivity.class);
        view.findViewById(R.id.goLink).performClick();
        later(1000);
        waitToast("포인트를 획득했습니다.");
        back(a);

        // Greying is checked only after back(a) brings the list to the front, so the list must
        // refresh its taken state at that point.
        waitUntil(() -> grey(a, 1, R.id.title));
    }
}
