package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;


import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** Area 2 (news) tests: their seed and the user's gestures, on a screen tall enough for a few news cards. */
@Config(qualifiers = "h2000dp")
public abstract class NewsTestBase extends AppTestBase {
    protected ActivityController<MainActivity> mainScreen;

    /** The latest list keeps its term and kind in statics; each test starts afresh. */
    @Before
    public void freshState() {
        NewsLatestListFragment.search = "";
        NewsLatestListFragment.kind = "전체";
    }

    /**
     * No answer of this test may reach the next one. (Under Robolectric SystemClock.sleep does not
     * wait, so the reading screens' loops ask the server without pause until reading stops.)
     */
    @After
    public void finish() {
        requests().cancelAll();
        quiet();
    }

    @Override
    protected String seed() {
        return "seed-area2.json";
    }

    /** The app's start (kept, to come back to it), past the daily survey screens it may open on top. */
    @Override
    protected MainActivity startMain() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        waitUntil(() -> MainActivity.getMemberItem().seq > 0);
        quiet();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /** Back on the main screen after the screen opened over it closed. */
    protected void backToMain() {
        quiet();
        mainScreen.pause().stop().restart().start().resume();
        quiet();
    }

    /** The view of the tab the main screen shows. */
    protected static View tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().getView();
    }

    /** Opens the main screen's tab, taps the button there and opens the screen it starts. */
    protected <T extends Activity> T fromTab(int tabItem, int button, Class<T> screen) {
        MainActivity main = startMain();
        main.findViewById(tabItem).performClick();
        quiet();
        tab(main).findViewById(button).performClick();
        T opened = next(main, screen);
        quiet();
        return opened;
    }

    /** Opens the settings from the latest tab, taps the entry and opens the screen it starts. */
    protected <T extends Activity> T fromSettings(int entry, Class<T> screen) {
        MainActivity main = startMain();
        main.findViewById(R.id.toolbarSetting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        quiet();
        settings.findViewById(entry).performClick();
        T opened = next(settings, screen);
        quiet();
        return opened;
    }

    /** The simple name of the screen the activity started last (not opened). */
    protected static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The address of the page the activity handed to the browser (or another app) last. */
    protected static String browsed(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) throw new AssertionError("no page: " + intent);
        return intent.getDataString();
    }

    /** The text of the share chooser the activity started last. */
    protected static String shared(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        if (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) throw new AssertionError("no share: " + chooser);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Waits until every request of the app has answered, twice in a row (an answer may ask again). */
    protected static void quiet() {
        waitUntil(() -> {
            idle(50);
            if (requests().runningCallsCount() > 0) return false;
            idle(50);
            return requests().runningCallsCount() == 0;
        });
    }

    /** Runs the main looper for the given time: frames and timers need the clock to move. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the list shows rows and has drawn its latest data. */
    protected static void settle(RecyclerView list) {
        quiet();
        waitUntil(() -> {
            idle(50);
            return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0
                    && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested();
        });
    }

    /** The first text (the title) of each row the list shows, in list order. */
    protected static List<String> rows(RecyclerView list) {
        settle(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null) out.add(texts(row).get(0));
        }
        return out;
    }

    /** The card a news row shows (title-only or full). */
    protected static View card(RecyclerView list, int position) {
        settle(list);
        View row = list.getLayoutManager().findViewByPosition(position), full = row.findViewById(R.id.news);
        return full != null && full.isShown() ? full : row.findViewById(R.id.shortLayout);
    }

    /** Types the term and presses the keyboard's search key. */
    protected static void search(EditText box, String term) {
        box.setText(term);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps the row as a finger does (for lists that listen to touches). */
    protected static void tap(RecyclerView list, int position) {
        touch(list, position, 50);
    }

    /** Holds a finger on the row until the press counts as long. */
    protected static void hold(RecyclerView list, int position) {
        touch(list, position, 1000);
    }

    private static void touch(RecyclerView list, int position, long millis) {
        settle(list);
        idle(1000); // not a double tap
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(millis);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** Presses the view long, until its menu opens. */
    protected static void longPress(View view) {
        Dialog before = ShadowDialog.getLatestDialog();
        view.performLongClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
    }

    /** Picks an entry of the menu shown last. */
    protected static void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle(0);
    }

    /** Pulls the list down (refresh) or up at its end (load more). */
    protected static void pull(View screen, boolean down) {
        SmartRefreshLayout layout = screen.findViewById(R.id.refreshLayout);
        if (down) layout.autoRefresh();
        else layout.autoLoadMore();
        idle(2000);
        quiet();
    }

    protected static boolean noData(View screen) {
        quiet();
        return screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE;
    }

    protected static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(screen(activity), id);
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /**
     * Pulls for the next page while the stand-in is stopped: the 20 rows stay, without the no-data
     * view. The stand-in then starts again on its port with the seed and the rows that addRows puts
     * back, and the next pull lists all of them: the failed page is asked again.
     */
    protected void loadMoreAfterAFailure(Activity activity, Runnable addRows, int total) throws Exception {
        RecyclerView list = activity.findViewById(R.id.list);
        settle(list);
        int port = server.port();
        server.stop(); // no connection: the next page fails
        pull(screen(activity), false);
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(noData(screen(activity)));
        server = StubServer.start(resource(seed()), port, 0);
        addRows.run();
        pull(screen(activity), false);
        assertEquals(total, list.getAdapter().getItemCount());
    }

    /** Adds a row as the crawler would, from JSON text. */
    protected void add(String table, String json) {
        server.addRow(table, JsonParser.parseString(json).getAsJsonObject());
    }

    /** The search terms the stand-in logged. */
    protected List<String> searches() {
        quiet();
        return server.rows("search_log").stream().map(o -> o.get("search").getAsString()).collect(Collectors.toList());
    }

    /** The news seqs the stand-in keeps as this device's own news. */
    protected List<Integer> myNews() {
        quiet();
        return server.rows("news_my").stream().filter(o -> o.get("deviceId").getAsString().equals(DEVICE))
                .map(o -> o.get("newsSeq").getAsInt()).collect(Collectors.toList());
    }
}
