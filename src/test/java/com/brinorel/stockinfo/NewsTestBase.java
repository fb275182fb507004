package com.brinorel.stockinfo;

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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Area 2 (news) tests: their seed and the user's gestures on lists, search boxes and menus, on a
 * screen tall enough to show a few news cards at once.
 */
@Config(qualifiers = "h2000dp")
public abstract class NewsTestBase extends AppTestBase {

    /**
     * The latest list keeps its term and kind in statics, as a process does; each test starts afresh.
     * Spinners report a selection at the next layout, as on a device (Robolectric's own spinner
     * reports it at once, before the screens have bound the views their listeners use).
     */
    @Before
    public void resetLatestList() {
        NewsLatestListFragment.search = "";
        NewsLatestListFragment.kind = "전체";
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void resetSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Override
    protected String seed() {
        return "seed-area2.json";
    }

    protected ActivityController<MainActivity> mainScreen;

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

    /** The simple name of the screen the activity started last (without opening it). */
    protected static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The text the share chooser the activity started last carries. */
    protected static String shared(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        if (chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.getAction())) throw new AssertionError("no share: " + chooser);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The view of the tab the main screen shows. */
    protected static View tab(MainActivity main) {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment().getView();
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

    /** Back on the main screen after the screen opened over it closed. */
    protected void backToMain() {
        quiet();
        mainScreen.pause().stop().restart().start().resume();
        quiet();
    }

    /** The screen the activity started last, opened as the system would, with its controller. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + " instead of " + screen.getSimpleName());
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Adds a row as the crawler would, from JSON text. */
    protected void add(String table, String json) {
        server.addRow(table, JsonParser.parseString(json).getAsJsonObject());
    }

    /** The first text (the title) of each row the list shows, in list order, once it shows one. */
    protected static List<String> rows(RecyclerView list) {
        settle(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null) out.add(texts(row).get(0));
        }
        return out;
    }

    /** Waits until every request the app sent has answered and the answers have reached the screen. */
    protected static void quiet() {
        try {
            Field f = ServiceGenerator.class.getDeclaredField("client");
            f.setAccessible(true);
            Dispatcher net = ((OkHttpClient) f.get(null)).dispatcher();
            // Quiet twice in a row: an answer may lead the app to ask again.
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (net.runningCallsCount() > 0) return false;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return net.runningCallsCount() == 0;
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the list shows rows and has drawn its latest data (frames need the clock to move). */
    protected static void settle(RecyclerView list) {
        quiet();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0
                    && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested();
        });
    }

    /** Types the term and presses the keyboard's search key. */
    protected static void search(EditText box, String term) {
        box.setText(term);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps the row at position as a finger does (for lists that listen to touches). */
    protected static void tap(RecyclerView list, int position) {
        settle(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a double tap
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds a finger on the row at position until the press counts as long, then lifts it. */
    protected static void hold(RecyclerView list, int position) {
        settle(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The card a NewsListAdapter row shows (title-only or full). */
    protected static View card(RecyclerView list, int position) {
        settle(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        View full = row.findViewById(R.id.news);
        return full != null && full.isShown() ? full : row.findViewById(R.id.shortLayout);
    }

    /** Presses the view long and returns the dialog (the menu) that opens. */
    protected static AlertDialog longPress(View view) {
        Dialog before = ShadowDialog.getLatestDialog();
        view.performLongClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an entry of the menu dialog shown last. */
    protected static void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls up at the end of the list; load-more runs as the layout's animation ends. */
    protected static void loadMore(View screen) {
        ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        quiet();
    }

    protected static void loadMore(Activity screen) {
        loadMore(screen.getWindow().getDecorView());
    }

    /** Pulls the list down to refresh it. */
    protected static void refresh(View screen) {
        ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        quiet();
    }

    /** Whether the screen shows its "no data" notice. */
    protected static boolean noData(View screen) {
        quiet();
        return screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE;
    }

    protected static boolean noData(Activity screen) {
        return noData(screen.getWindow().getDecorView());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The values of field in the stand-in's table. */
    protected List<String> stored(String table, String field) {
        return server.rows(table).stream().map(o -> o.has(field) ? o.get(field).getAsString() : "")
                .collect(Collectors.toList());
    }

    /** The news seqs the stand-in keeps as this device's own news, once a save has reached it. */
    protected List<Integer> myNews() {
        quiet();
        return server.rows("news_my").stream().filter(o -> o.get("deviceId").getAsString().equals(DEVICE))
                .map(o -> o.get("newsSeq").getAsInt()).collect(Collectors.toList());
    }

    protected static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
