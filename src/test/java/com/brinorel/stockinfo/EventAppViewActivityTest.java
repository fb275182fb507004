/*
 * Checks the app-install earn flow. The link opens the store page for the event's package, and the
 * check button refuses while the package is missing but credits the per-install points once it is
 * present. A second test checks that an exhausted event is disabled, and that a server refusal
 * keeps the button enabled and the points unchanged. Installs are faked through Robolectric's
 * package manager shadow.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;

public class EventAppViewActivityTest extends PointsTestBase {

    private EventAppViewActivity event(int position) {
        return tap(screen(EventAppListActivity.class), position, EventAppViewActivity.class);
    }

    /**
     * Registers the package the event names with the shadow package manager, so the check then
     * finds it installed.
     */
    private static void install(EventAppViewActivity a) {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.app";
        shadowOf(a.getPackageManager()).installPackage(app);
    }

    @Test
    public void installingTheAppEarnsThePointsAndListsTheInstaller() {
        EventAppViewActivity a = event(1);
        // The link opens the store details page for the package rather than a web address.
        a.findViewById(R.id.goLink).performClick();
        assertEquals("market://details?id=com.example.app", browsed(a));
        a.findViewById(R.id.check).performClick();
        // Before the install, the check answers without waiting, since the toast is read at once.
        assertEquals("앱을 설치하고 버튼을 눌러주세요!", toast());

        install(a);
        a.findViewById(R.id.check).performClick();

        waitToast("포인트를 획득했습니다.");
        assertEquals("포인트 획득 완료", text(a, R.id.check));
        assertFalse(a.findViewById(R.id.check).isEnabled());
        waitUntil(() -> rows(a) == 1 && texts(row(a, 0)).contains("테스터"));
        // Worked: 30000 plus the event's 10 gives 30010.
        assertEquals(30010, point(DEVICE));
        // The second row of the points log names the paying event's kind and number.
        assertEquals("EVENT APP 1", server.rows("member_point").get(1).get("memo").getAsString());
    }

    @Test
    public void usedUpPoolIsClosedAndARefusalIsShown() {
        EventAppListActivity list = screen(EventAppListActivity.class);
        EventAppViewActivity done = tap(list, 0, EventAppViewActivity.class);
        assertEquals("포인트 소진", text(done, R.id.goLink));
        assertFalse(done.findViewById(R.id.goLink).isEnabled());

        EventAppViewActivity a = tap(list, 1, EventAppViewActivity.class);
        install(a);
        // An install row for this device on event 1 already exists, so the server refuses even
        // though the package is present.
        server.addRow("event_app_install", json("{\"appSeq\": 1, \"deviceId\": \"test-device\", \"getPoint\": 10}"));
        a.findViewById(R.id.check).performClick();

        waitToast("잔여 포인트가 부족하거나 문제가 있습니다. 나중에 다시 시도해주세요!");
        assertTrue(a.findViewById(R.id.check).isEnabled());
        assertEquals(30000, point(DEVICE));
    }
}
