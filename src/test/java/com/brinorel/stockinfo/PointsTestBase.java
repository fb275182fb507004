package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.brinorel.stockinfo.lib.GoLib;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Area 7 helpers: the seed with a member of 30 000 스탁, the way to the settings, dialogs and toasts. */
public abstract class PointsTestBase extends AppTestBase {

    @Override
    protected String seed() {
        return "seed-area7.json";
    }

    @Before
    public void resetFlags() {
        MainActivity.IS_REFRESH = false;
        MainActivity.EVENT_QUIZ_SEQ = MainActivity.EVENT_ADV_SEQ = MainActivity.EVENT_APP_SEQ = 0;
        MainActivity.CURRENT_FREE_POINT_CNT = 0;
        MainActivity.adUserBannerItem = null;
    }

    /** The stand-in's row of a member (the test device unless named). */
    protected JsonObject member(String deviceId) {
        return server.rows("member").stream().filter(m -> m.get("deviceId").getAsString().equals(deviceId)).findFirst().orElse(null);
    }

    protected JsonObject member() {
        return member(DEVICE);
    }

    protected int point(String deviceId) {
        return member(deviceId).get("point").getAsInt();
    }

    /** A purchase screen after buying: its date and point, and the member the stand-in stored. */
    protected void bought(Activity a, String field, String date, int left) {
        assertEquals(date, text(a, R.id.date));
        assertEquals(String.format("%,d 스탁", left), text(a, R.id.toolbarPoint));
        assertEquals(date + "|" + left, fields(member(), field, "point"));
    }

    /** The screen opened by tapping row position of the list screen. */
    protected static <T extends Activity> T tap(Activity list, int position, Class<T> screen) {
        row(list, position).findViewById(R.id.layout).performClick();
        return next(list, screen);
    }

    /** Main screen → toolbar setting → SettingActivity. */
    protected SettingActivity settings() {
        MainActivity main = startMain();
        main.findViewById(R.id.toolbarSetting).performClick();
        return next(main, SettingActivity.class);
    }

    /** The app's start, then the screen opened through GoLib as the app opens it. */
    protected <T extends Activity> T screen(Class<T> screen) {
        MainActivity main = startMain();
        GoLib.getInstance().goActivity(main, screen);
        return next(main, screen);
    }

    /** The same screen opened once more, from itself. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T again(T a) {
        GoLib.getInstance().goActivity(a, a.getClass());
        return next(a, (Class<T>) a.getClass());
    }

    /** The row's values of keys, joined with '|'. */
    protected static String fields(JsonObject row, String... keys) {
        StringBuilder out = new StringBuilder();
        for (String k : keys) out.append(out.length() == 0 ? "" : "|").append(row.get(k).getAsString());
        return out.toString();
    }

    protected static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    protected static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return next(from, screen);
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? (AlertDialog) d : null;
    }

    /** The message of the showing dialog; clicks its button (AlertDialog.BUTTON_POSITIVE, ...). */
    protected static String answer(int button) {
        AlertDialog d = dialog();
        String msg = String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText());
        d.getButton(button).performClick();
        waitUntil(() -> true);
        return msg;
    }

    /** Picks item which of the showing list dialog. */
    protected static void pick(int which) {
        android.widget.ListView list = dialog().getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
    }

    /** The URL the app opened in the browser last (ACTION_VIEW). */
    protected static String browsed(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null || !Intent.ACTION_VIEW.equals(i.getAction()) ? null : i.getDataString();
    }

    /** The row view at position of the screen's list (R.id.list) once it has come. */
    protected static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() > position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    /** The user pulls the screen's list down (refresh) or up (more). */
    protected static void pull(Activity a, boolean down) {
        SmartRefreshLayout layout = a.findViewById(R.id.refreshLayout);
        if (down) layout.autoRefresh();
        else layout.autoLoadMore();
        later(3000); // the app finishes the pull 1 s later
    }

    /** The user leaves the screen on top of it and comes back. */
    protected static void back(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    /** Searches the screen's list for text (R.id.searchName and the keyboard's search key). */
    protected static void search(Activity a, String text) {
        type(a, R.id.searchName, text);
        ((EditText) a.findViewById(R.id.searchName)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Whether the text view id of the list row at position is greyed out. */
    protected static boolean grey(Activity a, int position, int id) {
        return ((TextView) row(a, position).findViewById(id)).getCurrentTextColor() == ContextCompat.getColor(a, R.color.colorGray);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks count in the screen's count spinner (R.array.buyCnt) and taps buy. */
    protected static void buy(Activity a, int count) {
        select(a, R.id.buyCntList, count - 1);
        a.findViewById(R.id.buy).performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
