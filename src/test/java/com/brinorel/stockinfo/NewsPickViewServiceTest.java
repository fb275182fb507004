/*
 * Checks the floating news-pick ticker started from a settings switch. Without a news-pick or pro
 * pass, only a toast appears. With a pass but no overlay permission, the app opens the system
 * permission screen for its own package and still starts no service. With both, the second test
 * builds the started service and finds its ticker as the newest window view. It then checks the
 * latest pick's title, time and bold-level colour, that tapping the title opens the article, that
 * dragging moves the window with the finger, and that the close button stops the service and
 * removes the view.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class NewsPickViewServiceTest extends AppTestBase {

    @Override
    protected String seed() {
        return "seed-area1.json";
    }

    /** Settings → the news-pick overlay switch, as the user opens it. */
    private SettingActivity tapOverlay() {
        MainActivity main = startMain();
        main.findViewById(R.id.toolbarSetting).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        setting.findViewById(R.id.newsPickOverView).performClick();
        return setting;
    }

    @Test
    public void tickerNeedsNewsPickOrProAndTheOverlayPermission() {
        tapOverlay();
        assertEquals("뉴스픽, 프로정액권 사용자만 사용할 수 있습니다.!", ShadowToast.getTextOfLatestToast());
        // A member without a pass must not get the service started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // A far-off end date gives the member a news-pick pass; clearing the cached member item
        // makes the app read the row again.
        server.rows("member").get(0).addProperty("maxNewsPickDate", "2099-12-31");
        MainActivity.setMemberItem(null);
        SettingActivity setting = tapOverlay();
        assertEquals("권한이 필요합니다! 나오는 화면에서 권한을 ON 해주세요!", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(setting).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.brinorel.stockinfo", settings.getDataString());
        // Without overlay permission, the service must still not start, even with a pass.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void tickerShowsTheLatestPickAndOpensIt() {
        // Adds a member row for the test device holding a pass and grants the overlay permission,
        // so both gates pass.
        server.addRow("member", JsonParser.parseString("{\"deviceId\":\"test-device\",\"maxNewsPickDate\":\"2099-12-31\"}").getAsJsonObject());
        ShadowSettings.setCanDrawOverlays(true);
        tapOverlay();
        Application app = RuntimeEnvironment.getApplication();
        // The recorded start intent is handed to a service built here, because Robolectric records
        // started services without creating them.
        NewsPickViewService service = Robolectric.buildService(NewsPickViewService.class, shadowOf(app).getNextStartedService()).create().get();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        // The ticker is taken as the last view added to the window manager.
        View ticker = windows.getViews().get(windows.getViews().size() - 1);
        waitUntil(() -> texts(ticker).contains("반도체 수출 급증"));
        assertTrue(texts(ticker).contains("2025-01-15 09:10:00"));
        TextView title = ticker.findViewById(R.id.title);
        // The title colour follows the pick's bold level; this pick is expected to use the level-2
        // colour.
        assertEquals(ContextCompat.getColor(app, R.color.colorBoldTickerLevel2), title.getCurrentTextColor());

        title.performClick();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://news.example/2", article.getStringExtra("WEB_VIEW_URL"));

        // drag: the window follows the finger
        ticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The finger moves 30 right and 50 down from where it went down, and the window's x and y
        // are expected to end at 30 and 50.
        ticker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 150, 0));
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ticker.getLayoutParams();
        assertEquals(List.of(30, 50), List.of(at.x, at.y));

        ticker.findViewById(R.id.close).performClick();
        // Close both stops the service itself and removes the ticker from the window manager.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(!windows.getViews().contains(ticker));
    }
}
