/*
 * Checks that the app-install event list shows two entries, narrows to one on a search, and goes
 * back to two after the toolbar clear. It also checks that once an install is claimed in the view
 * screen, the claimed event shows greyed on return. The install is faked through Robolectric's
 * package manager shadow, so the app sees the package as present.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Test;

public class EventAppListActivityTest extends PointsTestBase {

    @Test
    public void eventsAreListedSearchedAndTheClaimedOneIsMarkedOnReturn() {
        EventAppListActivity a = screen(EventAppListActivity.class);
        waitUntil(() -> rows(a) == 2);
        assertEquals("추천 앱", ((TextView) row(a, 1).findViewById(R.id.title)).getText().toString());

        search(a, "마감");
        waitUntil(() -> rows(a) == 1);
        a.findViewById(R.id.toolbarClear).performClick();
        waitUntil(() -> rows(a) == 2);

        EventAppViewActivity view = tap(a, 1, EventAppViewActivity.class);
        // The package name must match the one the event asks for, or the check finds no install.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.app";
        shadowOf(a.getPackageManager()).installPackage(app);
        view.findViewById(R.id.check).performClick();
        waitToast("포인트를 획득했습니다.");
        back(a);

        waitUntil(() -> grey(a, 1, R.id.title));
    }
}
