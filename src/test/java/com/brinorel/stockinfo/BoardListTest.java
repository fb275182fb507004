/*
 * Exercises the Q&A board reached from Settings, where a post can carry a bounty in points, paid
 * when the post is written. openBoard brings every test to a loaded list. From there the tests
 * write, edit, open and comment on posts, check the register screen's validation, and page through
 * search results. Each step is checked on screen and in the server's board, board_comment and
 * member rows, and the balance is also checked in MainActivity's member item.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Q&A board, opened from its row in Settings. */
public class BoardListTest extends Area6TestBase {

    private BoardListActivity openBoard() {
        SettingActivity setting = openSetting();
        setting.findViewById(R.id.board).performClick();
        BoardListActivity list = next(setting, BoardListActivity.class);
        // Returns only once at least one row is shown, so callers can index rows right away.
        waitUntil(() -> count(list) > 0);
        return list;
    }

    @Test
    public void listShowsBountiesAndAPostTakesComments() {
        BoardListActivity list = openBoard();
        // Row 1 is another member's post, offering a 30-point bounty.
        assertTrue(texts(row(list, R.id.list, 1)).containsAll(java.util.List.of("삼성전자 전망 질문", "30스탁")));
        // Only my own unselected post offers "수정".
        assertTrue(texts(row(list, R.id.list, 0)).contains("수정"));
        assertFalse(texts(row(list, R.id.list, 1)).contains("수정"));

        row(list, R.id.list, 1).findViewById(R.id.title).performClick();
        BoardViewActivity view = next(list, BoardViewActivity.class);
        assertTrue(texts(view).containsAll(java.util.List.of("채택시 30 스탁", "내년 실적이 궁금합니다")));
        // Opening it counts a view on server row 0, the post at list row 1, and shows the one
        // comment it already has.
        waitUntil(() -> server.rows("board").get(0).get("viewCnt").getAsInt() == 1 && count(view) == 1);

        EditText comment = view.findViewById(R.id.commentEdit);
        comment.setText("좋게 봅니다");
        view.findViewById(R.id.save).performClick();
        waitUntil(() -> texts(view).contains("좋게 봅니다"));
        // board_comment grows from 3 to 4 rows.
        waitUntil(() -> server.rows("board_comment").size() == 4);
        // A one-character comment is refused with a toast.
        comment.setText("네");
        view.findViewById(R.id.save).performClick();
        assertEquals("댓글이 없거나 너무 짧습니다!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writeWithBountyPaysItAndTheListShowsThePost() {
        BoardListActivity list = openBoard();
        list.findViewById(R.id.fab).performClick();
        BoardRegisterActivity register = next(list, BoardRegisterActivity.class);
        ((EditText) register.findViewById(R.id.title)).setText("ETF 질문");
        ((EditText) register.findViewById(R.id.content)).setText("어떤 ETF가 좋을까요");
        ((EditText) register.findViewById(R.id.point)).setText("20");
        // Saving asks for confirmation, and the 20-point bounty then comes off the balance, 100 −
        // 20 = 80, both in the app's member item and in the server's member row.
        register.findViewById(R.id.toolbarSave).performClick();
        confirm();
        waitUntil(register::isFinishing);
        assertEquals("게시글이 등록되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(80, MainActivity.getMemberItem().point);
        // The new post is stored as row 2, after the two the board starts with, and it carries its
        // 20-point bounty.
        JsonObject row = server.rows("board").get(2);
        assertEquals(20, row.get("point").getAsInt());
        assertEquals(80, server.rows("member").get(0).get("point").getAsInt());

        // The list reloads on return and shows the new title.
        resume(list);
        waitUntil(() -> texts(list).contains("ETF 질문"));
    }

    @Test
    public void editKeepsTheBountyAndAuthorChoosesAnothersComment() {
        BoardListActivity list = openBoard();
        // Row 0 is the member's own post, the one that offers the modify button.
        row(list, R.id.list, 0).findViewById(R.id.modify).performClick();
        BoardRegisterActivity edit = next(list, BoardRegisterActivity.class);
        assertEquals("내 질문 하나", ((EditText) edit.findViewById(R.id.title)).getText().toString());
        // The bounty field is locked while editing, so the amount set at writing can't change.
        assertFalse(edit.findViewById(R.id.point).isEnabled());
        ((EditText) edit.findViewById(R.id.title)).setText("내 질문 수정");
        edit.findViewById(R.id.toolbarSave).performClick();
        confirm();
        // The edit rewrites server row 1 in place, and the board still holds 2 rows.
        waitUntil(() -> server.rows("board").get(1).get("title").getAsString().equals("내 질문 수정"));
        assertEquals(2, server.rows("board").size());
        // The bounty was paid when the post was written: an edit spends nothing.
        waitUntil(edit::isFinishing);
        assertEquals(100, MainActivity.getMemberItem().point);

        row(list, R.id.list, 0).findViewById(R.id.title).performClick();
        BoardViewActivity view = next(list, BoardViewActivity.class);
        waitUntil(() -> count(view) == 2);
        // The post has two comments, and row 1 is the other member's.
        assertTrue(texts(row(view, R.id.list, 1)).contains("통신주를 보세요"));
        // Newest first: my own comment, then the other member's.
        row(view, R.id.list, 0).findViewById(R.id.select).performClick();
        confirm();
        // Choosing your own comment is refused, and the refusal comes after the confirm dialog.
        assertEquals("본인 댓글은 채택할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        row(view, R.id.list, 1).findViewById(R.id.select).performClick();
        confirm();
        assertEquals("채택했습니다.", ShadowToast.getTextOfLatestToast());
        // The chosen comment shows its check mark.
        assertEquals(View.VISIBLE, row(view, R.id.list, 1).findViewById(R.id.check).getVisibility());
        waitUntil(() -> server.rows("board").get(1).get("isSelect").getAsBoolean());
        // Server member row 1 must hold 10 points once the choice is saved.
        assertEquals(10, server.rows("member").get(1).get("point").getAsInt());
    }

    @Test
    public void registerChecksTitleContentAndBalance() {
        BoardListActivity list = openBoard();
        list.findViewById(R.id.fab).performClick();
        BoardRegisterActivity register = next(list, BoardRegisterActivity.class);
        // Each case gives title, content, bounty and expected toast: an empty title, a blank
        // content, and a bounty of 150, which is more than the 100 held.
        String[][] cases = {{"", "내용", "0", "제목을 등록해야 합니다."}, {"제목", " ", "0", "내용을 등록해야 합니다."},
                {"제목", "내용", "150", "보유 포인트가 부족합니다."}};
        for (String[] c : cases) {
            ((EditText) register.findViewById(R.id.title)).setText(c[0]);
            ((EditText) register.findViewById(R.id.content)).setText(c[1]);
            ((EditText) register.findViewById(R.id.point)).setText(c[2]);
            register.findViewById(R.id.toolbarSave).performClick();
            confirm();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Points spent meanwhile on another device: the server refuses the bounty.
        server.rows("member").get(0).addProperty("point", 5);
        ((EditText) register.findViewById(R.id.point)).setText("20");
        register.findViewById(R.id.toolbarSave).performClick();
        confirm();
        // The screen's own check passes here because it still sees 100, so the refusal comes from
        // the server as a generic retry toast; the screen stays open and no row is added.
        waitUntil(() -> "나중에 다시 시도해주세요".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertEquals(2, server.rows("board").size());
    }

    @Test
    public void searchPagesOnlyFromTwentyRowsAndShowsNoData() {
        // These 19 rows plus the 2 the board starts with make 21, more than one page of 20.
        for (int i = 0; i < 19; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("deviceId", "writer-2");
            b.addProperty("title", "질문 " + i);
            b.addProperty("point", 0);
            server.addRow("board", b);
        }
        BoardListActivity list = openBoard();
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        // Loading more fetches the second page, so the count reaches all 21.
        waitUntil(() -> later(100) && count(list) == 21);

        EditText search = list.findViewById(R.id.searchName);
        search.setText("없는 말");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search that matches nothing shows the noData view.
        waitUntil(() -> list.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        refresh.autoLoadMore();
        // Gives any page request time to arrive before the count is checked.
        later(1500);
        // 0 rows: no next page is asked for.
        assertEquals(0, count(list));
    }
}
