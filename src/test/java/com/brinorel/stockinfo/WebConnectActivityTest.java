/*
 * Links the PC account from the settings screen. A login without both fields is refused by a
 * toast, and a wrong password shows the failure toast plus a warning in the guide text. The right
 * password shows success and writes a member_web row for this device. The help and PC guide
 * buttons open in-app web pages with their titles and address.
 */
package com.brinorel.stockinfo;

import static com.brinorel.stockinfo.SettingActivityTest.fromSettings;
import static com.brinorel.stockinfo.SettingActivityTest.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WebConnectActivityTest extends AppTestBase {

    @Override
    protected String seed() {
        return "seed-area8.json";
    }

    @Test
    public void linksThePcAccountOnlyWithTheRightPassword() {
        WebConnectActivity screen = fromSettings(R.id.connect, WebConnectActivity.class);
        EditText id = screen.findViewById(R.id.id), pw = screen.findViewById(R.id.pw);
        TextView guide = screen.findViewById(R.id.guide);
        id.setText("pcuser");
        screen.findViewById(R.id.login).performClick();
        assertEquals("아이디와 패스워드를 입력해야 합니다.", ShadowToast.getTextOfLatestToast());

        pw.setText("wrong");
        screen.findViewById(R.id.login).performClick();
        // The login answer arrives after the click returns, so the test waits for the toast before
        // reading the guide.
        waitUntil(() -> "연동에 실패했습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("연동에 실패했습니다.\n정상적인 이용이 아닌 경우 계정이 차단될 수 있습니다.", guide.getText().toString());

        pw.setText("secret");
        screen.findViewById(R.id.login).performClick();
        waitUntil(() -> "연동에 성공했습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("연동에 성공했습니다.", guide.getText().toString());
        // The link row carries the device id the tests run under.
        assertEquals(DEVICE, server.rows("member_web").get(0).get("deviceId").getAsString());
    }

    @Test
    public void helpPagesOpenInTheApp() {
        WebConnectActivity screen = fromSettings(R.id.connect, WebConnectActivity.class);
        screen.findViewById(R.id.toolbarHelp).performClick();
        assertEquals("PC 프로그램과 연동", started(screen).getStringExtra("WEB_VIEW_TITLE"));
        screen.findViewById(R.id.pcguide).performClick();
        Intent guide = started(screen);
        assertEquals("PC 프로그램 안내", guide.getStringExtra("WEB_VIEW_TITLE"));
        assertEquals("http://www.app-site.example/etc/pc", guide.getStringExtra("WEB_VIEW_URL"));
    }
}
