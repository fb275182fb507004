package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Area 4 (keywords and alarms): seed-area4.json and the steps its screens share. */
public abstract class KeywordTestBase extends AppTestBase {

    @Override
    protected String seed() {
        return "seed-area4.json";
    }

    /** The stand-in's member row: a test gives it a pass, points or counts before the start. */
    protected JsonObject member() {
        return server.rows("member").get(0);
    }

    protected String memberText(String key) {
        return member().get(key).getAsString();
    }

    /** The values of one column of a stand-in table. */
    protected List<String> stored(String table, String key) {
        return server.rows(table).stream().map(r -> r.get(key).getAsString()).collect(Collectors.toList());
    }

    /**
     * The app's start, held to pause and resume it, once its member and its keyword list have come
     * (the list is static: emptied first, so an earlier test's list doesn't pass for this one's).
     */
    protected ActivityController<MainActivity> launch() {
        MainActivity.keywordList = new ArrayList<>();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> MainActivity.getMemberItem().seq > 0 && !MainActivity.keywordList.isEmpty());
        return main;
    }

    /** The app's start, then its settings screen (toolbar "설정" of the latest-news tab). */
    protected SettingActivity setting() {
        return open(launch().get(), R.id.toolbarSetting, SettingActivity.class);
    }

    protected static void tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(item);
        waitUntil(() -> true);
    }

    /** Clicks the view and opens the screen it started. */
    protected static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        return next(from, screen);
    }

    /** Clicks the view and checks which screen it started, without opening that screen. */
    protected static Intent opens(Activity from, int id, Class<?> screen) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void add(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.keyword)).setText(keyword);
        a.findViewById(R.id.add).performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    /** The list row at position, laid out as on a phone screen. */
    protected static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The message of the confirm dialog shown last, after pressing its "네". */
    protected static String confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** Pull-to-refresh (true) or scroll-to-end load-more (false) of the screen's refresh layout. */
    protected static void pull(Activity a, boolean refresh) {
        SmartRefreshLayout layout = a.findViewById(R.id.refreshLayout);
        try {
            Field f = SmartRefreshLayout.class.getDeclaredField(refresh ? "mRefreshListener" : "mLoadMoreListener");
            f.setAccessible(true);
            if (refresh) ((OnRefreshListener) f.get(layout)).onRefresh(layout);
            else ((OnLoadMoreListener) f.get(layout)).onLoadMore(layout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
