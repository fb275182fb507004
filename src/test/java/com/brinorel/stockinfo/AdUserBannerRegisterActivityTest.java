/*
 * Drives the banner registration screen through its save, confirm and toast flow. The tests cover
 * a new per-click banner, each input check in the order the screen applies it, and editing an
 * existing banner. They check the server's ad_user_banner rows and the device's point balance.
 */
package com.brinorel.stockinfo;

import static androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

public class AdUserBannerRegisterActivityTest extends PointsTestBase {

    /**
     * Returns the toast shown after the confirmation dialog, which is either a validation message
     * or the success message, so each check can compare that text.
     */
    private static String save(AdUserBannerRegisterActivity a) {
        a.findViewById(R.id.toolbarSave).performClick();
        assertEquals("등록하시겠습니까?", answer(BUTTON_POSITIVE));
        return toast();
    }

    private static void fill(AdUserBannerRegisterActivity a, String bannerUrl, String linkUrl, String points) {
        type(a, R.id.bannerUrl, bannerUrl);
        type(a, R.id.linkUrl, linkUrl);
        type(a, R.id.adTotalPoint, points);
    }

    /**
     * Spinner position 1 is the per-click type. The state screen shows this as "클릭당차감" (charged
     * per click), and its stored type is 1.
     */
    private static void perClick(AdUserBannerRegisterActivity a) {
        select(a, R.id.adTypeSpinner, 1);
    }

    @Test
    public void newPerClickBannerSpendsItsPointsAndShowsInTheListOnReturn() {
        AdUserBannerListActivity list = screen(AdUserBannerListActivity.class);
        AdUserBannerRegisterActivity a = open(list, R.id.fab, AdUserBannerRegisterActivity.class);
        later(100);
        // The default fixed type fills in 20000 points and locks the field. Only the per-click
        // type lets the user type an amount.
        assertEquals("20000", text(a, R.id.adTotalPoint)); // 1개월고정
        assertFalse(a.findViewById(R.id.adTotalPoint).isEnabled());
        perClick(a);
        assertTrue(a.findViewById(R.id.adTotalPoint).isEnabled());
        fill(a, "https://img.example/new.png", "https://shop.example/new", "2000");

        save(a);

        waitToast("배너 광고가 등록되었습니다.");
        assertTrue(a.isFinishing());
        // maxClickCnt 50 is the points divided by 40: 2000 / 40 = 50. approveType 0 is still
        // undecided, and the device id is DEVICE.
        assertEquals("1|https://img.example/new.png|https://shop.example/new|2000|50|0|test-device", fields(server.rows("ad_user_banner").get(1),
                "type", "bannerUrl", "linkUrl", "adTotalPoint", "maxClickCnt", "approveType", "deviceId"));
        // The seeded balance of 30000 (see editKeepsTypeAndPoints) minus the 2000 spent leaves
        // 28000.
        assertEquals(28000, point(DEVICE));
        back(list);
        // After returning, the list reloads with the new banner first. Its approval reads "미정"
        // (undecided) until it is approved.
        waitUntil(() -> rows(list) == 2 && texts(row(list, 0)).contains("미정"));
    }

    @Test
    public void inputIsChecked() {
        AdUserBannerRegisterActivity a = screen(AdUserBannerRegisterActivity.class);
        perClick(a);
        fill(a, "https://x", "https://shop.example/new", "2000");
        assertEquals("배너 이미지 URL을 입력해야 합니다.", save(a));
        fill(a, "img.example/new.png", "https://shop.example/new", "2000");
        assertEquals("배너 이미지 URL을 입력해야 합니다.", save(a));
        fill(a, "https://img.example/new.png", "https://x", "2000");
        assertEquals("배너를 사용자가 클릭했을 때, 이동할 링크 URL를 입력해야 합니다.", save(a));
        fill(a, "https://img.example/new.png", "shop.example/new", "2000");
        assertEquals("링크 URL을 입력해야 합니다.", save(a));
        fill(a, "https://img.example/new.png", "https://shop.example/new", "960");
        // 960 is below the 1000 minimum.
        assertEquals("배너 광고포인트를 최소 1000 이상으로 등록해야 합니다.", save(a));
        fill(a, "https://img.example/new.png", "https://shop.example/new", "40000");
        // 40000 is more than the 30000 balance.
        assertEquals("배너 광고를 하기에는 포인트가 부족합니다.", save(a));
        fill(a, "https://img.example/new.png", "https://shop.example/new", "1010");
        // 1010 passes the minimum and balance checks, but 1010 / 40 = 25.25, so it is not a
        // multiple of 40.
        assertEquals("40의 배수로 입력해주세요. 예), 1000, 2000 등", save(a));
        // The rejected saves add no row; only the seeded banner remains.
        assertEquals(1, server.rows("ad_user_banner").size());
    }

    @Test
    public void editKeepsTypeAndPoints() {
        AdUserBannerListActivity list = screen(AdUserBannerListActivity.class);
        row(list, 0).findViewById(R.id.more).performClick();
        pick(0);
        AdUserBannerRegisterActivity a = next(list, AdUserBannerRegisterActivity.class);
        assertFalse(a.findViewById(R.id.adTypeSpinner).isEnabled());
        assertFalse(a.findViewById(R.id.adTotalPoint).isEnabled());
        assertEquals("2000", text(a, R.id.adTotalPoint));
        type(a, R.id.linkUrl, "https://shop.example/edited");

        save(a);

        waitToast("배너 광고가 등록되었습니다.");
        assertEquals("https://shop.example/edited|1|2000|50",
                fields(server.rows("ad_user_banner").get(0), "linkUrl", "type", "adTotalPoint", "maxClickCnt"));
        assertEquals(30000, point(DEVICE));
    }
}
