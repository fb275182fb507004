/*
 * Seeds a server that reports a newer app version, then starts the main screen. The main screen
 * finishes without loading a member, whose seq stays 0, and hands over to the upgrade screen. That
 * screen's button opens the app's market details page and closes the screen.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpgradeActivityTest extends AppTestBase {

    @Override
    protected String seed() {
        return "seed-area1-upgrade.json";
    }

    @Test
    public void newerServerVersionStopsTheAppAndOffersTheStore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(main::isFinishing);
        assertEquals(0, MainActivity.getMemberItem().seq);
        UpgradeActivity upgrade = next(main, UpgradeActivity.class);
        assertTrue(texts(upgrade).contains("업데이트 하기"));
        upgrade.findViewById(R.id.upgrade).performClick();
        assertEquals("market://details?id=com.brinorel.stockinfo", shadowOf(upgrade).getNextStartedActivity().getDataString());
        assertTrue(upgrade.isFinishing());
    }
}
