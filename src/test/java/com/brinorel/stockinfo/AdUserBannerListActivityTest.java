package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.brinorel.stockinfo.item.AdUserBannerItem;

import org.junit.Test;
import org.parceler.Parcels;

public class AdUserBannerListActivityTest extends PointsTestBase {

    @Test
    public void myBannersShowTheirApprovalAndOpenTheirLink() {
        AdUserBannerListActivity a = open(settings(), R.id.adUserBannerList, AdUserBannerListActivity.class);
        View banner = row(a, 0);
        assertEquals("승인", ((TextView) banner.findViewById(R.id.approve)).getText().toString());

        banner.findViewById(R.id.banner).performClick();

        assertEquals("https://shop.example/x", browsed(a));
    }

    @Test
    public void menuOpensEditOrStateAndFabANewBanner() {
        AdUserBannerListActivity a = screen(AdUserBannerListActivity.class);
        row(a, 0).findViewById(R.id.more).performClick();
        pick(0);
        AdUserBannerItem item = Parcels.unwrap(next(a, AdUserBannerRegisterActivity.class).getIntent().getParcelableExtra("ITEM"));
        assertEquals(1, item.seq);

        row(a, 0).findViewById(R.id.more).performClick();
        pick(1);
        assertEquals(1, ((AdUserBannerItem) Parcels.unwrap(next(a, AdUserBannerStateActivity.class).getIntent().getParcelableExtra("ITEM"))).seq);

        assertNull(open(a, R.id.fab, AdUserBannerRegisterActivity.class).getIntent().getParcelableExtra("ITEM"));
    }
}
