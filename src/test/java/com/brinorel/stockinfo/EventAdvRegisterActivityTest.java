/*
 * Covers registering an ad-visit event from the list's add button. The new event's whole pool is
 * taken from the member's points, and the event heads the list on return, while bad input gets a
 * toast and writes nothing. The helpers fill the four checked fields and press save, so each case
 * sets every field again and only the field under test is wrong.
 */
package com.brinorel.stockinfo;

import static androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventAdvRegisterActivityTest extends PointsTestBase {

    /**
     * Every call rewrites all four fields, so a value left from an earlier case never decides a
     * later result.
     */
    private static void fill(EventAdvRegisterActivity a, String title, String link, String total, String each) {
        type(a, R.id.title, title);
        type(a, R.id.link, link);
        type(a, R.id.totalPoint, total);
        type(a, R.id.getPoint, each);
    }

    /**
     * The confirm dialog is answered before the toast is read, so every input message comes after
     * the user says yes, not when save is pressed.
     */
    private static String save(EventAdvRegisterActivity a) {
        a.findViewById(R.id.toolbarSave).performClick();
        assertEquals("등록하시겠습니까?", answer(BUTTON_POSITIVE));
        return toast();
    }

    @Test
    public void registeredEventSpendsPointsAndShowsInTheListOnReturn() {
        EventAdvListActivity list = screen(EventAdvListActivity.class);
        EventAdvRegisterActivity a = open(list, R.id.fab, EventAdvRegisterActivity.class);
        fill(a, "새 홍보", "https://my.example/page", "200", "20");
        type(a, R.id.memo, "들러주세요");

        save(a);

        waitToast("광고가 등록되었습니다.");
        assertTrue(a.isFinishing());
        // The new event is the third row, after the two present when the list first showed two
        // entries, and it is stamped with this device's id.
        assertEquals("새 홍보|https://my.example/page|200|20|들러주세요|test-device",
                fields(server.rows("event_adv").get(2), "title", "link", "totalPoint", "getPoint", "memo", "deviceId"));
        // Worked: 30000 before, minus the 200 pool, gives 29800, both on the server and in the
        // cached member.
        assertEquals(29800, point(DEVICE));
        assertEquals(29800, MainActivity.getMemberItem().point);
        back(list);
        // The new entry takes the top position in the refreshed list.
        waitUntil(() -> rows(list) == 3 && texts(row(list, 0)).contains("새 홍보"));
    }

    @Test
    public void inputIsChecked() {
        EventAdvRegisterActivity a = screen(EventAdvRegisterActivity.class);
        fill(a, "제목", "", "200", "20");
        assertEquals("링크를 등록해야 합니다.", save(a));
        fill(a, "제목", "my.example/page", "200", "20");
        assertEquals("링크(웹사이트 주소)를 등록해야 합니다.", save(a));
        // A link with a scheme but too short a body fails a separate check from a link with no
        // scheme at all.
        fill(a, "제목", "http://a", "200", "20");
        assertEquals("링크(웹사이트 주소)를 제대로 등록해야 합니다.", save(a));
        // A title of a single space counts as empty.
        fill(a, " ", "https://my.example", "200", "20");
        assertEquals("제목을 등록해야 합니다.", save(a));
        fill(a, "제목", "https://my.example", "200", "0");
        assertEquals("포인트를 0 이상으로 등록해야 합니다.", save(a));
        // Worked: a pool of 90 is under the minimum of 100, even though 90 divides evenly by 10.
        fill(a, "제목", "https://my.example", "90", "10");
        assertEquals("홍보포인트를 최소 100 이상으로 등록해야 합니다.", save(a));
        // 40000 exceeds the 30000 the member holds.
        fill(a, "제목", "https://my.example", "40000", "10");
        assertEquals("홍보를 하기에는 포인트가 부족합니다.", save(a));
        // A per-user value larger than the pool and a pool of 200 that 30 does not divide both get
        // the same message, so the pool must be a whole multiple of the per-user value.
        fill(a, "제목", "https://my.example", "100", "200");
        assertEquals("홍보포인트가 사용자포인트를 차감했을 때 0이 되게 해주세요. 예) 홍보포인트 200, 사용자포인트 20", save(a));
        fill(a, "제목", "https://my.example", "200", "30");
        assertEquals("홍보포인트가 사용자포인트를 차감했을 때 0이 되게 해주세요. 예) 홍보포인트 200, 사용자포인트 20", save(a));
        // Only the two starting rows remain, so no refused case wrote an event.
        assertEquals(2, server.rows("event_adv").size());
    }
}
