/*
 * Checks the keyword-count screen opened from settings. A coupon code raises the member's keyword
 * limit, and sharing sends an app link with the device id. The package guide and go button open
 * their screens, and codes are checked both on the device and by the server, with a ceiling of 40.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brinorel.stockinfo.remote.RemoteService;
import com.google.gson.JsonParser;

import org.junit.Test;

public class KeywordCntUpActivityTest extends KeywordTestBase {

    private KeywordCntUpActivity screen() {
        return open(setting(), R.id.keywordCnt, KeywordCntUpActivity.class);
    }

    /**
     * Sets the code with setText instead of typing it, then presses register.
     */
    private static void register(KeywordCntUpActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.code)).setText(code);
        screen.findViewById(R.id.register).performClick();
    }

    @Test
    public void codeRaisesKeywordCount() {
        KeywordCntUpActivity screen = screen();
        assertEquals("10", text(screen, R.id.keywordCnt));
        register(screen, "SI100");
        // Worked: SI100 adds 3, so 10 becomes 13 on screen and on the server, and the field is
        // cleared for the next code.
        waitToast("키워드 개수가 3 만큼 증가되었습니다.");
        assertEquals("13", text(screen, R.id.keywordCnt));
        assertEquals("", text(screen, R.id.code));
        assertEquals("13", memberText("maxKeywordCnt"));
    }

    @Test
    public void shareSendsAppLinkWithDeviceId() {
        KeywordCntUpActivity screen = screen();
        screen.findViewById(R.id.share).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is an intro line followed by the share link with this device's id appended.
        assertEquals("주식뉴스 앱을 소개합니다.\n" + RemoteService.APP_SHARE + DEVICE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void packageGuideAndGoOpenTheirScreens() {
        // With a package end date set, the guide names the date and links to the package screen.
        member().addProperty("maxProPackageDate", "2099-12-31");
        KeywordCntUpActivity screen = screen();
        assertEquals("프로 정액권 이용중. 종료일 2099-12-31", text(screen, R.id.packageGuide));
        opens(screen, R.id.packageGuide, MaxProPackageDateUpActivity.class);
        opens(screen, R.id.go, SettingActivity.class);
    }

    @Test
    public void codeChecksAndCapOfForty() {
        member().addProperty("maxKeywordCnt", 13);
        // Records that this device has already used SI100.
        server.addRow("coupon_use", JsonParser.parseString("{\"deviceId\":\"" + DEVICE + "\",\"code\":\"SI100\"}").getAsJsonObject());
        KeywordCntUpActivity screen = screen();
        register(screen, "");
        assertEquals("코드를 입력해주세요.", toast());
        // AB100 is refused without waiting, so that check runs on the device, while the SI codes
        // below go on to the server.
        register(screen, "AB100");
        assertEquals("정상적인 코드가 아닙니다.", toast());
        register(screen, "SI100");
        waitToast("이미 적용한 코드입니다.");
        // SI999 passes the device check but is unknown to the server.
        register(screen, "SI999");
        waitToast("정상적인 코드가 아닙니다.");
        register(screen, "SI200");
        // Worked: 27 lifts 13 to exactly 40, the ceiling.
        waitToast("키워드 개수가 27 만큼 증가되었습니다.");

        screen.findViewById(R.id.share).performClick();
        // At the ceiling, sharing is refused with the limit message instead of opening the share.
        assertEquals("키워드는 최대 40까지만 가능합니다.", toast());
    }
}
