/*
 * Covers registering an app-install event. The pool comes off the member's points and the event
 * tops the list on return, while invalid input gets a toast and stores nothing. As with the ad
 * form, each case refills all four checked fields, so only one value is wrong at a time.
 */
package com.brinorel.stockinfo;

import static androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventAppRegisterActivityTest extends PointsTestBase {

    private static void fill(EventAppRegisterActivity a, String title, String packageName, String total, String each) {
        type(a, R.id.title, title);
        type(a, R.id.packageName, packageName);
        type(a, R.id.totalPoint, total);
        type(a, R.id.getPoint, each);
    }

    /**
     * The confirm dialog is accepted before the toast is read, so the input checks run after
     * confirmation.
     */
    private static String save(EventAppRegisterActivity a) {
        a.findViewById(R.id.toolbarSave).performClick();
        assertEquals("등록하시겠습니까?", answer(BUTTON_POSITIVE));
        return toast();
    }

    @Test
    public void registeredAppSpendsPointsAndShowsInTheListOnReturn() {
        EventAppListActivity list = screen(EventAppListActivity.class);
        EventAppRegisterActivity a = open(list, R.id.fab, EventAppRegisterActivity.class);
        fill(a, "내 앱", "com.my.app", "300", "30");

        save(a);

        waitToast("앱이 등록되었습니다.");
        assertTrue(a.isFinishing());
        // The stored row is the third, after the two events already listed, and it carries this
        // device's id.
        assertEquals("내 앱|com.my.app|300|30|test-device",
                fields(server.rows("event_app").get(2), "title", "packageName", "totalPoint", "getPoint", "deviceId"));
        // Worked: 30000 minus the 300 pool leaves 29700.
        assertEquals(29700, point(DEVICE));
        back(list);
        waitUntil(() -> rows(list) == 3 && texts(row(list, 0)).contains("내 앱"));
    }

    @Test
    public void inputIsChecked() {
        EventAppRegisterActivity a = screen(EventAppRegisterActivity.class);
        // A single-segment name such as com is not accepted as a package name.
        fill(a, "제목", "com", "200", "20");
        assertEquals("안드로이드 앱의 패키지명을 등록해야 합니다.", save(a));
        fill(a, " ", "com.my.app", "200", "20");
        assertEquals("제목을 등록해야 합니다.", save(a));
        // An empty pool gets the same message as a zero per-user value.
        fill(a, "제목", "com.my.app", "", "20");
        assertEquals("포인트를 0 이상으로 등록해야 합니다.", save(a));
        fill(a, "제목", "com.my.app", "90", "10");
        assertEquals("광고포인트를 최소 100 이상으로 등록해야 합니다.", save(a));
        fill(a, "제목", "com.my.app", "40000", "10");
        assertEquals("광고를 하기에는 포인트가 부족합니다.", save(a));
        // A per-user value above the pool and a pool of 200 that 30 does not divide are both
        // refused, so the pool must be a whole multiple of the per-user value.
        fill(a, "제목", "com.my.app", "100", "200");
        assertEquals("광고포인트가 사용자포인트를 차감했을 때 0이 되게 해주세요. 예) 광고포인트 200, 사용자포인트 20", save(a));
        fill(a, "제목", "com.my.app", "200", "30");
        assertEquals("광고포인트가 사용자포인트를 차감했을 때 0이 되게 해주세요. 예) 광고포인트 200, 사용자포인트 20", save(a));
        // Still only the two starting rows, so none of the refused forms wrote anything.
        assertEquals(2, server.rows("event_app").size());
    }
}
