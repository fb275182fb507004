package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Area 3 (news pick) tests: their seed (a member with a news-pick pass, 7000 스탁 and two shared picks) and gestures. */
public abstract class NewsPickTestBase extends AppTestBase {

    @Override
    protected String seed() {
        return "seed-area3.json";
    }

    /** The seeded member as the stand-in stores it. */
    protected JsonObject member() {
        return server.rows("member").get(0);
    }

    /** Adds a row as the crawler would. */
    protected void add(String table, String json) {
        server.addRow(table, JsonParser.parseString(json).getAsJsonObject());
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** As next(), but the screen is destroyed after the test, as leaving it would (closing its socket.io feed). */
    protected <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        waitUntil(() -> server.joinedClients() == 0);
    }

    /** The app's start, then the settings screen from the latest-news toolbar. */
    protected SettingActivity startSettings() {
        MainActivity main = startMain();
        main.findViewById(R.id.toolbarSetting).performClick();
        return next(main, SettingActivity.class);
    }

    /** The main screen's banner of type 뉴스픽: the news-pick list. */
    protected NewsPickListActivity newsPickList(MainActivity main) {
        waitUntil(() -> main.findViewById(R.id.main_ad).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.myAdLayout).performClick();
        return open(main, NewsPickListActivity.class);
    }

    /** The screen's list, once it holds count rows. */
    protected static RecyclerView listOf(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.list);
        try {
            waitUntil(() -> list.getAdapter().getItemCount() == count);
        } catch (AssertionError e) {
            throw new AssertionError("rows: " + list.getAdapter().getItemCount() + " instead of " + count);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    protected static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The card a news-pick row shows: title-only (the default) or full. */
    protected static View card(RecyclerView list, int position) {
        View full = row(list, position).findViewById(R.id.news);
        return full.isShown() ? full : row(list, position).findViewById(R.id.shortLayout);
    }

    /** The theme / stock label of a news-pick row. */
    protected static View label(RecyclerView list, int position) {
        View full = row(list, position).findViewById(R.id.theme);
        return full.isShown() ? full : row(list, position).findViewById(R.id.shortTheme);
    }

    /** The screen the app started last. */
    protected static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    protected static void search(EditText box, String term) {
        box.setText(term);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Picks an entry of the list dialog shown last. */
    protected static void choose(int item) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers yes to the confirm dialog shown last and returns its question. */
    protected static String confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String question = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return question;
    }

    /** Pulls up at the end of the list; load-more runs as the layout's animation ends. */
    protected static void loadMore(Activity activity) {
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Pulls down at the top of the list. */
    protected static void refresh(Activity activity) {
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
