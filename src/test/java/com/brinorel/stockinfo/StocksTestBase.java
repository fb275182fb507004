package com.brinorel.stockinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.brinorel.stockinfo.lib.GoLib;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Area 5 (stocks and themes): the seed of its tests and the user's gestures they repeat, on a tall screen. */
@Config(qualifiers = "h1600dp")
public abstract class StocksTestBase extends AppTestBase {

    @Override
    protected String seed() {
        return "seed-area5.json";
    }

    /** The app's start, past the daily surveys it may open. */
    protected MainActivity main() {
        MainActivity main = startMain();
        while (started(main) != null) ;
        return main;
    }

    /** The app's start, then the screen opened as the screen that starts it does, through GoLib. */
    protected <T extends Activity> T open(Class<T> screen) {
        MainActivity main = main();
        GoLib.getInstance().goActivity(main, screen);
        return next(main, screen);
    }

    protected static JsonObject row(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The first visible view under root showing exactly this text, once it shows. */
    protected static TextView find(View root, String text) {
        waitUntil(() -> lookup(root, text) != null);
        return lookup(root, text);
    }

    private static TextView lookup(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = lookup(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** A tap on the text, which goes to the innermost clickable view holding it. */
    protected static void click(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Types into the search box and presses the keyboard's search key. */
    protected static void search(View root, String term) {
        EditText box = root.findViewById(R.id.searchName);
        box.setText(term);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A finger tap on a list row: down and up at its middle. */
    protected static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Pulls the list down past its top, as the user does to reload it, and lets the pull finish. */
    protected static void refresh(View root) {
        ((RefreshLayout) root.findViewById(R.id.refreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Pulls the list past its end, as the user does to load more, and lets the pull finish. */
    protected static void loadMore(View root) {
        ((RefreshLayout) root.findViewById(R.id.refreshLayout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass, so list animations end. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The confirm dialog on screen; its message, then a press on the given button. */
    protected static String confirm(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        idle();
        return message;
    }

    /** The intent the activity (or the app) started last, without opening it. */
    protected static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text a share sheet offers. */
    protected static String shared(Activity from) {
        Intent chooser = started(from);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The screen comes back to the front, as after Back on the screen it opened. */
    protected static void comeBack(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        idle();
    }
}
