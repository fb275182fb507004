/*
 * Exercises the my-news tab of MainActivity under Robolectric. It drives the tab only through
 * taps, long presses and dialogs, then checks both the screen and the test server's rows. Every
 * test begins with openMyTab, which stores the tab's root view in myTab, so myTab is only usable
 * after that call. Saved articles live in the server's news_my table and belong to this device
 * when their deviceId equals DEVICE; myRow reads that row back after the app has written it. The
 * long-press menu is driven by index: 0 shares, 1 deletes, 2 opens stock input, 3 clears stocks
 * and memo, and 4 copies.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class NewsMyListFragmentTest extends NewsTestBase {

    /**
     * Root view of the my-news tab, set by openMyTab; it is null until then and is replaced on
     * each call.
     */
    private View myTab;

    /**
     * The tab root is read only after quiet(), so tab(main) returns the view shown after the
     * navigation tap rather than the previous tab.
     */
    private MainActivity openMyTab() {
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_my).performClick();
        quiet();
        myTab = tab(main);
        return main;
    }

    /**
     * Calls quiet() first so writes made by the app are in the server rows before they are read.
     * The stream's get() throws NoSuchElementException when this device has no news_my row, so
     * callers need a saved row; the test that clears the table does not call this afterwards.
     */
    private JsonObject myRow() {
        quiet();
        return server.rows("news_my").stream().filter(o -> o.get("deviceId").getAsString().equals(DEVICE)).findFirst().get();
    }

    @Test
    public void savedArticlesOpenTheArticle() {
        MainActivity main = openMyTab();
        RecyclerView list = myTab.findViewById(R.id.list);
        // The starting data holds one saved article for this device.
        assertEquals(List.of("반도체 수출 증가"), rows(list));
        add("news_my", "{deviceId: 'test-device', newsSeq: 2, stocks: '', stockMemo: ''}"); // saved on another screen
        // A pull with true refreshes from the first page, which makes the row added outside the
        // screen visible.
        pull(myTab, true);
        // The newly saved article, newsSeq 2, is listed ahead of the older one.
        assertEquals(List.of("[속보] 환율 급등", "반도체 수출 증가"), rows(list));
        card(list, 0).performClick();
        NewsViewActivity view = next(main, NewsViewActivity.class);
        // NEWS_SEQ carries the saved row's newsSeq, 2, and the URL belongs to that same article.
        assertEquals(2, view.getIntent().getIntExtra("NEWS_SEQ", 0));
        assertEquals("https://news.example/2", view.getIntent().getStringExtra("WEB_VIEW_URL"));
    }

    @Test
    public void aRebuiltTabStartsAgainAtTheFirstPage() {
        // Twenty-four extra rows plus the one already saved give 25, more than the first page of
        // 20.
        for (int i = 0; i < 24; i++) add("news_my", "{deviceId: 'test-device', newsSeq: 2, stocks: '', stockMemo: ''}");
        openMyTab();
        RecyclerView list = myTab.findViewById(R.id.list);
        settle(list);
        // A pull with false loads the next page, adding the remaining 5 rows to the first 20.
        pull(myTab, false);
        assertEquals(25, list.getAdapter().getItemCount());
        // The view is destroyed and built again on the same fragment, which keeps its adapter.
        Fragment my = FragmentManager.findFragment(myTab);
        my.getParentFragmentManager().beginTransaction().detach(my).commitNow();
        my.getParentFragmentManager().beginTransaction().attach(my).commitNow();
        quiet();
        // After detach and attach, the kept adapter holds only the reloaded first page of 20 rows
        // instead of the 25 loaded before.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void longPressMenuSharesCopiesAndDeletes() {
        MainActivity main = openMyTab();
        RecyclerView list = myTab.findViewById(R.id.list);
        // The same row view is reused for all three long presses; this works because share and
        // copy leave the list unchanged and delete comes last.
        View row = card(list, 0);

        longPress(row);
        choose(0);
        // The shared text is the title and the article URL on two lines.
        assertEquals("반도체 수출 증가\nhttps://news.example/1", shared(main));

        longPress(row);
        choose(4);
        assertEquals("뉴스가 복사되었습니다.", toast());

        longPress(row);
        choose(1);
        assertEquals("나의 뉴스에서 삭제했습니다.", toast());
        // Deleting removes the card at once and the server row too, so a later refresh shows the
        // no-data view.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(List.of(), myNews());
        pull(myTab, true);
        assertTrue(noData(myTab));
    }

    @Test
    public void stocksAndMemoAreSavedShownAndCleared() {
        MainActivity main = openMyTab();
        RecyclerView list = myTab.findViewById(R.id.list);
        // stock1 and stock3 are filled while stock2 is left blank, to check how a gap is stored.
        AlertDialog input = stockInput(list);
        ((EditText) input.findViewById(R.id.stockMemo)).setText("수출 호조");
        ((EditText) input.findViewById(R.id.stock1)).setText("삼성전자");
        ((EditText) input.findViewById(R.id.stock3)).setText("SK하이닉스");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        quiet();
        assertEquals("등록되었습니다.", toast());
        // The filled stock fields are joined with ';' and the blank stock2 leaves no empty slot,
        // giving "삼성전자;SK하이닉스" rather than three parts.
        assertEquals("삼성전자;SK하이닉스", myRow().get("stocks").getAsString());
        assertEquals("수출 호조", myRow().get("stockMemo").getAsString());
        settle(list);
        View row = list.getChildAt(0);
        // After saving, the card lists the title, source and time, then the memo and each stock as
        // its own text.
        assertEquals(List.of("반도체 수출 증가", "매일경제", "2025-01-15 08:10:00", "수출 호조", "삼성전자", "SK하이닉스"), texts(row));

        ((ViewGroup) row.findViewById(R.id.shortItemsLayout)).getChildAt(1).performClick();
        // Tapping the second child of shortItemsLayout opens NaverStockViewActivity.
        assertEquals("NaverStockViewActivity", started(main));

        // Reopened, the dialog holds the saved values.
        input = stockInput(list);
        // On reopening, the saved stocks fill the fields in order, so the second stock now sits in
        // stock2.
        assertEquals("SK하이닉스", ((EditText) input.findViewById(R.id.stock2)).getText().toString());
        // The negative button closes the dialog without saving, leaving the row as asserted above.
        input.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        longPress(card(list, 0));
        choose(3);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Menu index 3 asks for confirmation before clearing anything.
        assertEquals("등록된 종목 정보를 모두 삭제하시겠습니까?", text(confirm, android.R.id.message));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        quiet();
        assertEquals("삭제했습니다.", toast());
        // Clearing sets stocks and stockMemo to empty strings; the row itself stays.
        assertEquals("", myRow().get("stocks").getAsString());
        assertEquals("", myRow().get("stockMemo").getAsString());
    }

    /**
     * Long-presses the first card, picks menu index 2 and returns the newest dialog; the list must
     * hold at least one card.
     */
    private AlertDialog stockInput(RecyclerView list) {
        longPress(card(list, 0));
        choose(2);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void stockInputSendsNothingWhenBlankAndWarnsWhenRefused() {
        openMyTab();
        RecyclerView list = myTab.findViewById(R.id.list);
        AlertDialog input = stockInput(list);
        ((EditText) input.findViewById(R.id.stockMemo)).setText("메모만");
        // Only a memo is filled in here, with no stock.
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        quiet();
        // With no stock given, nothing is saved: no toast appears and stockMemo is still empty.
        assertNull(toast());
        assertEquals("", myRow().get("stockMemo").getAsString());

        server.rows("news_my").clear(); // deleted on another device meanwhile
        longPress(card(list, 0));
        choose(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        quiet();
        // With the row gone, the clear request fails and the retry toast is shown.
        assertEquals("나중에 다시 시도해주세요", toast());

        input = stockInput(list);
        ((EditText) input.findViewById(R.id.stock1)).setText("삼성전자");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        quiet();
        // Saving a stock for the missing row fails the same way.
        assertEquals("나중에 다시 시도해주세요", toast());
    }

    /** The other shortcuts open the news screens tested on their own. */
    @Test
    public void shortcutsOpenTheirScreensAndShareTodaysNews() {
        MainActivity main = openMyTab();
        // buttons and screens are parallel arrays, so the button at index i must open the screen
        // at index i.
        int[] buttons = {R.id.toolbarEvent, R.id.fabMyEvent, R.id.fab};
        String[] screens = {"StockEventListActivity", "StockEventMyListActivity", "NewsAlarmKeyworListActivity"};
        for (int i = 0; i < buttons.length; i++) {
            myTab.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], started(main));
        }
        myTab.findViewById(R.id.toolbarShare).performClick();
        // The shared text is the tab title and a today URL that ends with the member's seq.
        assertEquals("나의 뉴스\nhttp://www.app-server.example/news/my/today/" + MainActivity.getMemberItem().seq, shared(main));
    }

    /**
     * Taps fabPick and returns the newest dialog, which is the news-pick selector; each tap opens
     * a fresh one.
     */
    private AlertDialog pickSelector() {
        myTab.findViewById(R.id.fabPick).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newsPickSelectorOpensEachScreen() {
        MainActivity main = openMyTab();
        AlertDialog selector = pickSelector();
        // The guide reports zero shared news and the sharing required for news-pick access.
        assertEquals("나의뉴스공유 : 0건, 뉴스픽에서 10일 이내 2건 이상 공유 필요",
                text(selector, R.id.memberPickGuide));
        selector.findViewById(R.id.help).performClick();
        assertEquals("WebViewActivity", started(main));
        // help opens WebViewActivity but leaves the selector shown, unlike the buttons below.
        assertTrue(selector.isShowing());

        int[] buttons = {R.id.selector2, R.id.selector3, R.id.selector4, R.id.selector6, R.id.buttonVote,
                R.id.buttonVoteAfter, R.id.buttonEarning, R.id.buttonTop30, R.id.buttonReport, R.id.buttonTheme};
        String[] screens = {"NewsPickRealListActivity", "NewsPickMemberListActivity", "NewsPickCategoryListActivity",
                "MultiActivity", "VoteStockActivity", "VoteAfterActivity", "BoardEarningListActivity",
                "StockNewsListActivity", "ReportTodayListActivity", "ThemeRankActivity"};
        for (int i = 0; i < buttons.length; i++) {
            // Each button closes the selector, so a new one is opened on every pass.
            selector = pickSelector();
            selector.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], started(main));
            assertFalse(selector.isShowing());
        }

        // The overlay is for news-pick or pro members only.
        pickSelector().findViewById(R.id.selector5).performClick();
        assertEquals("뉴스픽, 프로정액권 사용자만 사용할 수 있습니다.!", toast());
    }

    @Test
    public void freeTrialOnceAndNotWhileInUse() {
        openMyTab();
        pickSelector().findViewById(R.id.freeApply).performClick();
        quiet();
        assertEquals("무료 체험이 신청되었습니다. 뉴스픽 화면에 다시 입장해주세요!", toast());
        JsonObject member = server.rows("member").get(0);
        assertTrue(member.get("isNewsPickFreeApply").getAsBoolean());
        // Applying sets isNewsPickFreeApply on the server member row and puts the same
        // maxNewsPickDate in the app's member item.
        assertEquals(MainActivity.getMemberItem().maxNewsPickDate, member.get("maxNewsPickDate").getAsString());

        pickSelector().findViewById(R.id.freeApply).performClick();
        // A second apply is refused because the trial flag is now set.
        assertEquals("이미 무료체험을 신청하셨습니다.", toast());

        MainActivity.getMemberItem().isNewsPickFreeApply = false; // a paid news pick, never a trial
        pickSelector().findViewById(R.id.freeApply).performClick();
        // With the flag cleared but maxNewsPickDate still set, the apply is refused as a pass
        // already in use.
        assertEquals("현재 사용 중입니다. 나중에 신청해주세요!", toast());
    }
}
