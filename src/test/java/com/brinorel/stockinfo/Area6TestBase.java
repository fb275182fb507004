package com.brinorel.stockinfo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.brinorel.stockinfo.lib.DateLib;
import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Community screens: their seed and the user's ways to them and through their dialogs. */
public abstract class Area6TestBase extends AppTestBase {

    @Override
    protected String seed() {
        return "seed-area6.json";
    }

    /** The main screen's lifecycle, so its tabs can come back to the front. */
    protected ActivityController<MainActivity> mainController;

    /** The app's start (notifications allowed), past the daily vote screens it opens on business days. */
    protected MainActivity home() {
        MainActivity main = start();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /** The app's start with notifications allowed, as the launcher opens it. */
    protected MainActivity start() {
        // Dexter keeps one permission request at a time in a static: a notification prompt that an
        // earlier test's start left open would swallow this run's checks. Its screen closes first.
        Robolectric.buildActivity(DexterActivity.class).setup().destroy();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        waitUntil(() -> MainActivity.getMemberItem().seq > 0);
        return main;
    }

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Puts the device in a time zone where it is now the hour on a weekday, as the vote screens
     * open by the hour of a business day; at weekends the zone's offset reaches past a day.
     */
    protected static void localHour(int hour) {
        long now = System.currentTimeMillis() / 1000;
        for (int offset = -12; ; offset++) {
            LocalDateTime t = LocalDateTime.ofEpochSecond(now + offset * 3600L, 0, ZoneOffset.UTC);
            if (t.getHour() == hour && t.getDayOfWeek().getValue() <= 5) {
                TimeZone.setDefault(new SimpleTimeZone(offset * 3600_000, "GMT"));
                return;
            }
        }
    }

    /** The device's date, as the app's DateLib reads it. */
    protected static LocalDate today() {
        return LocalDate.parse(DateLib.getInstance().getYearMonthDay());
    }

    /** Settings (latest news toolbar) → vote button → "수익인증" in the selector. */
    protected BoardEarningListActivity openEarningBoard() {
        SettingActivity setting = openSetting();
        setting.findViewById(R.id.fabVote).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selector3).performClick();
        return next(setting, BoardEarningListActivity.class);
    }

    protected SettingActivity openSetting() {
        MainActivity main = home();
        main.findViewById(R.id.toolbarSetting).performClick();
        return next(main, SettingActivity.class);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run on by the milliseconds, for work the app posts with a delay (Picasso's batches). */
    protected static boolean later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return true;
    }

    /** Picks an entry of the list dialog shown last. */
    protected static void choose(int item) {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        list.performItemClick(null, item, item);
        idle();
    }

    /** Presses the positive button of the dialog shown last. */
    protected static void confirm() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** The screen comes back to the front after the one above it closed. */
    protected void resume(Activity activity) {
        if (mainController != null && activity == mainController.get()) {
            mainController.pause().resume();
            return;
        }
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        });
    }

    /** Waits for a vote screen's answer: of its voting and results panels, one shows and the other goes. */
    protected static void showsOnly(Activity vote, int shown, int gone) {
        waitUntil(() -> vote.findViewById(gone).getVisibility() == View.GONE);
        if (vote.findViewById(shown).getVisibility() != View.VISIBLE) throw new AssertionError("both panels hidden");
    }

    /** Rows in the screen's list (R.id.list). */
    protected static int count(Activity activity) {
        return count(activity.findViewById(android.R.id.content));
    }

    protected static int count(View screen) {
        return ((RecyclerView) screen.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    /** The row view at the position of the list, laid out as on screen. */
    protected static View row(Activity activity, int listId, int position) {
        return row(activity.findViewById(android.R.id.content), listId, position);
    }

    protected static View row(View screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
