/*
 * Checks the stock tips pane in the first slot of the multi screen. The tests cover searching by
 * word or from the search ranking, reporting and blocking a writer, the writer panel and dates of
 * today's posts. They also cover opening posts and stock chips, the long-press menu, writing a
 * post and timed auto refresh. Every test starts through openPaxnet, which leaves the pane with
 * its two starting posts and keeps the multi activity, from which the screens the pane opens are
 * read.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brinorel.stockinfo.lib.DateLib;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Stock tips ("찌라시"): Settings → 멀티 화면 → the first pane's menu → 찌라시. */
public class PaxnetStockListTest extends Area6TestBase {

    /**
     * Set by openPaxnet; screens started from the pane are taken from this activity with next().
     */
    private MultiActivity multi;

    private View openPaxnet() {
        SettingActivity setting = openSetting();
        setting.findViewById(R.id.multi).performClick();
        multi = next(setting, MultiActivity.class);
        multi.findViewById(R.id.fab1).performClick();
        multi.findViewById(R.id.menuButton14).performClick();
        // idle() lets the menu's fragment change take place before the fragment is looked up in
        // slot multi1.
        idle();
        View pane = multi.getSupportFragmentManager().findFragmentById(R.id.multi1).getView();
        // The pane's list fills after the fragment appears; waiting for its two posts keeps tests
        // from reading an empty list.
        waitUntil(() -> count(pane) == 2);
        return pane;
    }

    private static void search(View pane, String text) {
        EditText search = pane.findViewById(R.id.searchName);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchByWordOrRankingFiltersPostsAndIsLogged() {
        View pane = openPaxnet();
        assertTrue(texts(row(pane, R.id.list, 0)).containsAll(List.of("카카오", "카카오 합병 소식", "주식왕")));
        search(pane, "카카오");
        waitUntil(() -> count(pane) == 1);
        // The search is recorded on the server, where the log table reaches three rows.
        waitUntil(() -> server.rows("search_log").size() == 3);

        pane.findViewById(R.id.searchName).requestFocus();
        // Focusing the search field shows the ranking of searched words.
        assertEquals(View.VISIBLE, pane.findViewById(R.id.searchList).getVisibility());
        View top = row(pane, R.id.searchList, 0);
        assertTrue(texts(top).containsAll(List.of("1.", "삼성", "2회")));
        top.findViewById(R.id.layout).performClick();
        // Tapping the top-ranked word runs it as a search, leaving only the post that contains it.
        waitUntil(() -> count(pane) == 1 && texts(row(pane, R.id.list, 0)).contains("삼성전자"));
    }

    @Test
    public void writerPanelKeepsFavouritesAndAReportBlocksTheWriter() {
        View pane = openPaxnet();
        row(pane, R.id.list, 0).findViewById(R.id.warn).performClick();
        choose(0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("게시물이 신고되었으며 차단됩니다."));
        waitUntil(() -> count(pane) == 1);
        // Reporting removes the post from the list and puts its writer's name in the block field.
        assertEquals("주식왕", ((EditText) pane.findViewById(R.id.warnEdit)).getText().toString());

        pane.findViewById(R.id.toolbarWriter).performClick();
        assertEquals(View.VISIBLE, pane.findViewById(R.id.writerLayout).getVisibility());
        ((EditText) pane.findViewById(R.id.writerEdit)).setText("개미왕");
        ((CheckBox) pane.findViewById(R.id.writerCheck)).setChecked(true);
        ((EditText) pane.findViewById(R.id.warnEdit)).setText("");
        pane.findViewById(R.id.writerSave).performClick();
        assertEquals("저장했습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pane.findViewById(R.id.writerLayout).getVisibility());
        // The block field was cleared, yet the list ends empty: with the checkbox set and a writer
        // name that has no posts, no row remains.
        waitUntil(() -> count(pane) == 0 && pane.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void todaysPostDatedWithoutTimeShowsItsDate() {
        View pane = openPaxnet();
        String today = DateLib.getInstance().getYearMonthDay();
        // The post is added after the pane has loaded, so it only shows once the search below
        // reloads the list.
        server.addRow("paxnet", JsonParser.parseString("{\"stock\":\"카카오\",\"title\":\"오늘 소식\",\"content\":\"\",\"writer\":\"주식왕\",\"writingDate\":\"" + today + "\"}").getAsJsonObject());
        search(pane, "오늘 소식");
        waitUntil(() -> count(pane) == 1);
        // A post dated with a day and no time shows that date text in its row.
        assertTrue(texts(row(pane, R.id.list, 0)).containsAll(List.of("오늘 소식", today)));
    }

    @Test
    public void postsOpenAsTextOrPageAndChipsGoToTheStock() {
        View pane = openPaxnet();
        row(pane, R.id.list, 1).findViewById(R.id.title).performClick();
        PaxnetStockTextViewActivity text = next(multi, PaxnetStockTextViewActivity.class);
        // Row 1 opens in a text screen, while row 0 below opens in a web page screen.
        assertTrue(texts(text).containsAll(List.of("[삼성전자][찌라시] 삼성 신제품 출시", "신제품이 곧 나온다는 소식")));

        row(pane, R.id.list, 0).findViewById(R.id.title).performClick();
        PaxnetStockWebViewActivity page = next(multi, PaxnetStockWebViewActivity.class);
        waitUntil(() -> texts(page).contains("[2025-01-15 10:00:00] 카카오 합병 소식"));
        page.findViewById(R.id.toolbarShare).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        // The started intent wraps the sent text under EXTRA_INTENT, as a chooser does; the text
        // is the post's page link.
        assertEquals("https://board.example/77", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        page.findViewById(R.id.toolbarBrowser).performClick();
        assertEquals("https://board.example/77", shadowOf(page).getNextStartedActivity().getDataString());

        View chip = row(pane, R.id.list, 0).findViewById(R.id.stock);
        chip.performClick();
        // A tap on the stock chip opens the stock page titled with the stock, and a long press
        // adds the stock to my stocks.
        assertEquals("카카오", next(multi, NaverStockViewActivity.class).getIntent().getStringExtra("WEB_VIEW_TITLE"));
        chip.performLongClick();
        waitUntil(() -> "나의 종목에 추가되었습니다!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("카카오", server.rows("stock_my").get(0).get("name").getAsString());
        WebView web = page.findViewById(R.id.webview);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes these links here
        // With checkActivities on, market and intent links are still consumed by the web view
        // client, which returns true though no app takes them.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.app"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://open#Intent;scheme=app;package=com.example.app;end"));
    }

    @Test
    public void longPressMenuCopiesOnlyOwnPostsForAStockAndSharesOrCopiesText() {
        View pane = openPaxnet();
        row(pane, R.id.list, 0).findViewById(R.id.title).performLongClick();
        choose(0);
        // Copying is refused for row 0, a post the member did not write.
        assertEquals("본인이 등록한 찌라시/정보만 복사가 가능합니다.", ShadowToast.getTextOfLatestToast());

        row(pane, R.id.list, 1).findViewById(R.id.title).performLongClick();
        choose(0);
        waitUntil(() -> "나의 찌라시로 복사/등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.rows("paxnet").size());
        waitUntil(() -> server.rows("member").get(0).get("point").getAsInt() == 99);
        // Copying the member's own post adds a third post row and leaves the member at 99 points,
        // both on the server and in MainActivity's member item.
        assertEquals(99, MainActivity.getMemberItem().point);

        row(pane, R.id.list, 1).findViewById(R.id.title).performLongClick();
        // Menu item 1 puts the post's share link on the clipboard, and item 2 shares text that
        // holds the post's title.
        choose(1);
        ClipboardManager clip = (ClipboardManager) multi.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/etc/paxnet/stock/share/1"));

        row(pane, R.id.list, 1).findViewById(R.id.title).performLongClick();
        choose(2);
        Intent share = shadowOf(multi).getNextStartedActivity();
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("[찌라시] 삼성 신제품 출시"));
    }

    @Test
    public void writeNeedsAllFieldsAndTheAgreement() {
        View pane = openPaxnet();
        pane.findViewById(R.id.fabAdd).performClick();
        PaxnetStockRegisterActivity register = next(multi, PaxnetStockRegisterActivity.class);
        register.findViewById(R.id.agreeView).performClick();
        // The agreement text opens as a web page with the user-content terms link.
        assertEquals("http://www.app-site.example/etc/ugc",
                next(register, WebViewActivity.class).getIntent().getStringExtra("WEB_VIEW_URL"));

        ((EditText) register.findViewById(R.id.stock)).setText("LG화학");
        ((EditText) register.findViewById(R.id.title)).setText("배터리 수주");
        register.findViewById(R.id.toolbarSave).performClick();
        confirm();
        // Content is still empty, so saving is refused after the confirmation.
        assertEquals("종목, 제목, 내용을 모두 입력해주세요!", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.content)).setText("대형 수주 소식");
        register.findViewById(R.id.toolbarSave).performClick();
        confirm();
        assertEquals("사용자 생성 컨텐츠에 동의를 해야 합니다.", ShadowToast.getTextOfLatestToast());
        // With every field filled but no agreement, saving is refused too and no post row is
        // added.
        assertEquals(2, server.rows("paxnet").size());

        ((CheckBox) register.findViewById(R.id.agree)).setChecked(true);
        register.findViewById(R.id.toolbarSave).performClick();
        confirm();
        waitUntil(register::isFinishing);
        assertEquals("저장되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("테스터", server.rows("paxnet").get(2).get("writer").getAsString());
        // The saved post carries the member's name as its writer.
        assertEquals("LG화학", server.rows("paxnet").get(2).get("stock").getAsString());
        ((SmartRefreshLayout) pane.findViewById(R.id.refreshLayout)).autoRefresh();
        // The pane does not see the new post until refreshed; each check first moves time by 100
        // ms so the refresh can finish.
        waitUntil(() -> later(100) && count(pane) == 3);
        // The new post is listed first.
        assertTrue(texts(row(pane, R.id.list, 0)).containsAll(List.of("LG화학", "배터리 수주", "테스터")));
    }

    @Test
    public void autoRefreshReloadsUntilCancelledOrLeft() {
        View pane = openPaxnet();
        // The first tap starts reloading every three minutes; moving the clock three minutes
        // reloads once, and a second tap cancels.
        pane.findViewById(R.id.fab).performClick();
        assertTrue(ShadowToast.showedToast("3.0분 마다 자동으로 조회합니다."));
        later(3 * 60000);
        assertEquals("자동 조회했습니다.", ShadowToast.getTextOfLatestToast());
        pane.findViewById(R.id.fab).performClick();
        assertEquals("자동 조회를 취소합니다.", ShadowToast.getTextOfLatestToast());

        pane.findViewById(R.id.fab).performClick();
        // Resuming the multi screen cancels the running auto refresh, as the cancel toast shows.
        resume(multi);
        assertEquals("자동 조회를 취소합니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("3.0"));
    }
}
