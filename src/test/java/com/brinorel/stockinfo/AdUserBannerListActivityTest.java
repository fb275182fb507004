/*
 * Checks the banner list opened from settings: the first row shows its approval as "승인", and
 * tapping its banner image opens the banner's link.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class AdUserBannerListActivityTest extends PointsTestBase {

    @Test
    public void myBannersShowTheirApprovalAndOpenTheirLink() {
        AdUserBannerListActivity a = open(settings(), R.id.adUserBannerList, AdUserBannerListActivity.class);
        View banner = row(a, 0);
        assertEquals("승인", ((TextView) banner.findViewById(R.id.approve)).getText().toString());

        banner.findViewById(R.id.banner).performClick();

        assertEquals("https://shop.example/x", browsed(a));
    }
}
