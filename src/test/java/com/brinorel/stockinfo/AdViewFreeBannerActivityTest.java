/*
 * Checks that watching the ad from settings sets the ad-free end date to today, both on the screen
 * and in the member's maxNoAdDate.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;

public class AdViewFreeBannerActivityTest extends PointsTestBase {

    @Test
    public void watchingTheAdRemovesAdsForToday() {
        AdViewFreeBannerActivity a = open(settings(), R.id.viewAdFreeBanner, AdViewFreeBannerActivity.class);
        assertTrue(shown(a, R.id.get));
        assertEquals("없음", text(a, R.id.date));

        a.findViewById(R.id.get).performClick();

        // The expected date comes from the device clock, so the test passes on any day it runs.
        String today = LocalDate.now().toString();
        waitToast("광고 제거 종료일이 " + today + "로 변경되었습니다.");
        assertEquals(today, text(a, R.id.date));
        assertEquals(today, member().get("maxNoAdDate").getAsString());
    }
}
