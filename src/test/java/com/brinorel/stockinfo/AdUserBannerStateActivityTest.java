/*
 * Covers a banner's state screen, reached from the list's row menu, and a click on the banner
 * shown inside the news list. For the state screen it checks the summary text, who clicked, and
 * the link opening. For the news list it checks that the tap opens the in-app web view, records
 * the click on the server and hides the banner.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class AdUserBannerStateActivityTest extends PointsTestBase {

    /**
     * Menu entry 1 of the first row's "more" menu opens the state screen; entry 0 opens the edit
     * screen.
     */
    private AdUserBannerStateActivity state(AdUserBannerListActivity list) {
        row(list, 0).findViewById(R.id.more).performClick();
        pick(1);
        return next(list, AdUserBannerStateActivity.class);
    }

    @Test
    public void stateShowsTypeApprovalPointsClicksAndWhoClicked() {
        AdUserBannerStateActivity a = state(screen(AdUserBannerListActivity.class));
        // "1 / 50" is the seeded banner's one click out of the 50 that its 2000 points allow at 40
        // each.
        assertEquals("광고 타입 : 클릭당차감\n광고 승인 : 승인\n광고 총 포인트 : 2000\n\n사용자 클릭수/가능 클릭수 : 1 / 50", text(a, R.id.memo));
        waitUntil(() -> rows(a) == 1);
        assertTrue(texts(row(a, 0)).contains("친구"));

        a.findViewById(R.id.banner).performClick();
        assertEquals("https://shop.example/x", browsed(a));
    }

    @Test
    public void bannerInTheNewsListCountsTheClick() {
        // Six news rows are added so that the list reaches the banner row checked at position 5.
        for (int i = 1; i <= 6; i++) server.addRow("news", json("{\"title\": \"뉴스 " + i + "\", \"writing\": \"매일경제\", \"url\": \"https://news.example/" + i + "\"}"));
        MainActivity main = startMain();
        waitUntil(() -> MainActivity.adUserBannerItem != null && rows(main) == 6);
        View banner = row(main, 5).findViewById(R.id.adUserBannerLayout); // a title-only list's banner row
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.findViewById(R.id.adUserBanner).performClick();

        WebViewActivity web = next(main, WebViewActivity.class);
        assertEquals("배너 클릭", web.getIntent().getStringExtra("WEB_VIEW_TITLE"));
        assertEquals("https://shop.example/x", web.getIntent().getStringExtra("WEB_VIEW_URL"));
        // The click table goes from one seeded row to two. The new row, at index 1, carries this
        // device's id.
        waitUntil(() -> server.rows("ad_user_banner_click").size() == 2);
        assertEquals(DEVICE, server.rows("ad_user_banner_click").get(1).get("deviceId").getAsString());
        assertEquals(View.GONE, banner.getVisibility());
    }
}
