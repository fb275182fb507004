/*
 * Tests the mentors' pick tab of the main screen on the Area6 seed. openTab switches the bottom
 * navigation to the tab and waits for its two seeded picks. Each test then works through one part:
 * likes that reveal a mentor's stocks, the name menu, comments, becoming a mentor and registering
 * a pick, and sharing or a push that reopens the list. The main field keeps the activity openTab
 * started, so later steps can read what it launches.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Mentors' stock picks: the "종목추천" tab, its menus, comments and the register screen. */
public class StockRecommendListTest extends Area6TestBase {

    /**
     * Set by openTab and read by later steps that look for screens started from the main activity.
     */
    private MainActivity main;

    private View openTab() {
        main = home();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_recommend);
        idle();
        // The tab's view comes from the nav host's primary fragment, which is the fragment the
        // bottom navigation just showed.
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().getView();
        // The tab shows two picks: the user's own at row 0 and a followed mentor's at row 1.
        waitUntil(() -> count(tab) == 2);
        return tab;
    }

    @Test
    public void tabShowsOwnAndFollowedPicksAndALikeRevealsTheStocks() {
        View tab = openTab();
        assertTrue(texts(row(tab, R.id.list, 0)).containsAll(List.of("테스터", "2025-01-16", "LG화학", "내 관심 종목")));
        View mentor = row(tab, R.id.list, 1);
        // Another mentor's stocks stay hidden behind a prompt until the user likes the pick.
        assertTrue(texts(mentor).containsAll(List.of("멘토킴", "좋아요를 눌러야 관심 종목을 볼 수 있습니다.")));
        assertFalse(texts(mentor).contains("삼성전자"));

        mentor.findViewById(R.id.likeCnt).performClick();
        confirm();
        assertEquals("관심 종목에 좋아요를 표시했습니다.", ShadowToast.getTextOfLatestToast());
        // After the like, the count reads 1 and the stocks and memo show in the same row.
        assertTrue(texts(row(tab, R.id.list, 1)).containsAll(List.of("1", "삼성전자", "카카오", "반도체 회복 기대")));
        waitUntil(() -> server.rows("recommend_like").size() == 1);

        // A second tap on the like undoes it after another confirm, and the server row goes away.
        row(tab, R.id.list, 1).findViewById(R.id.likeCnt).performClick();
        confirm();
        assertEquals("관심 종목의 좋아요를 취소했습니다.", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> server.rows("recommend_like").isEmpty());
    }

    @Test
    public void nameMenuOpensTheMentorAndOnlyTheOwnerEditsOrDeletes() {
        View tab = openTab();
        row(tab, R.id.list, 1).findViewById(R.id.name).performClick();
        // The name menu's first item opens the mentor's intro screen, carrying the mentor's device
        // id.
        choose(0);
        MentorIntroActivity intro = next(main, MentorIntroActivity.class);
        assertEquals("mentor-1", intro.getIntent().getStringExtra("DEVICE_ID"));
        row(tab, R.id.list, 1).findViewById(R.id.name).performClick();
        // The second item, edit, is refused on another mentor's pick.
        choose(1);
        assertEquals("등록한 멘토만 수정할 수 있습니다.", ShadowToast.getTextOfLatestToast());

        row(tab, R.id.list, 0).findViewById(R.id.name).performClick();
        // On the user's own pick, the same item opens the register screen filled from that pick.
        choose(1);
        StockRecommendRegisterActivity edit = next(main, StockRecommendRegisterActivity.class);
        assertEquals("LG화학", ((EditText) edit.findViewById(R.id.stock1)).getText().toString());
        assertEquals("2025-01-16", ((TextView) edit.findViewById(R.id.ymd)).getText().toString());

        row(tab, R.id.list, 0).findViewById(R.id.name).performClick();
        // The third item deletes. The server holds three recommend rows though the tab shows two,
        // so one delete leaves two.
        choose(2);
        assertEquals("삭제했습니다.", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> server.rows("recommend").size() == 2);
        // The list reloads as the delete is sent; a pull brings it up to date either way.
        ((SmartRefreshLayout) tab.findViewById(R.id.refreshLayout)).autoRefresh();
        // After the pull-refresh, the tab must come down to the one remaining pick.
        waitUntil(() -> later(100) && count(tab) == 1);

        // The intro screen opened earlier is still alive, so its follow count can be tapped here.
        TextView likeCnt = intro.findViewById(R.id.likeCnt);
        assertEquals("1", likeCnt.getText().toString());
        likeCnt.performClick(); // a followed mentor: un-follow
        confirm();
        // Un-following drops the count from 1 to 0 at once, while the server row is removed later.
        assertEquals("0", likeCnt.getText().toString());
        waitUntil(() -> server.rows("mentor_follow").isEmpty());
    }

    @Test
    public void commentsListPostAndReply() {
        View tab = openTab();
        row(tab, R.id.list, 1).findViewById(R.id.commentCnt).performClick();
        RecommendCommentListActivity comments = next(main, RecommendCommentListActivity.class);
        waitUntil(() -> count(comments) == 1);
        View first = row(comments, R.id.list, 0);
        assertTrue(texts(first).containsAll(List.of("질문자", "좋은 추천 감사합니다")));

        EditText edit = comments.findViewById(R.id.commentEdit);
        edit.setText("네");
        comments.findViewById(R.id.save).performClick();
        // A one-character comment is refused as too short.
        assertEquals("댓글이 없거나 너무 짧습니다!", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.reply).performClick();
        idle();
        // Reply puts an @mention of the commenter ahead of the text already in the box.
        assertEquals("@질문자 네", edit.getText().toString());
        edit.setText("@질문자 동감입니다");
        comments.findViewById(R.id.save).performClick();
        waitUntil(() -> "댓글을 등록했습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The new comment comes back first in the list, under the user's name and with a just-now
        // time.
        assertTrue(texts(row(comments, R.id.list, 0)).containsAll(List.of("테스터", "@질문자 동감입니다", "방금")));
        // On the server it is the second comment row, after the seeded one.
        assertEquals("@질문자 동감입니다", server.rows("recommend_comment").get(1).get("comment").getAsString());
    }

    @Test
    public void onlyMentorsRegisterPicksAndTheTabShowsTheNewOne() {
        View tab = openTab();
        tab.findViewById(R.id.fab).performClick();
        // A user who is not a mentor cannot register a pick, so the button only shows a toast.
        assertEquals("멘토만 관심 종목을 등록할 수 있습니다!", ShadowToast.getTextOfLatestToast());

        // Becoming a mentor: the mentor list (toolbar search) → 추가.
        tab.findViewById(R.id.toolbarSearch).performClick();
        MentorListActivity mentors = next(main, MentorListActivity.class);
        mentors.findViewById(R.id.toolbarAdd).performClick();
        MentoRegisterActivity mento = next(mentors, MentoRegisterActivity.class);
        ((EditText) mento.findViewById(R.id.memo)).setText("성장주 위주로 분석하는 멘토가 되겠습니다");
        mento.findViewById(R.id.toolbarSave).performClick();
        confirm();
        waitUntil(() -> "저장되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // Saving the mentor form marks the member as a mentor on the server.
        assertTrue(server.rows("member").get(0).get("isMentor").getAsBoolean());

        tab.findViewById(R.id.fab).performClick();
        StockRecommendRegisterActivity register = next(main, StockRecommendRegisterActivity.class);
        // The register screen starts on today, in DateLib's year-month-day form.
        assertEquals(com.brinorel.stockinfo.lib.DateLib.getInstance().getYearMonthDay(),
                ((TextView) register.findViewById(R.id.ymd)).getText().toString());
        register.findViewById(R.id.ymd).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 1 is the second month, since DatePickerDialog counts months from zero; the
        // label then shows it zero-padded.
        date.updateDate(2025, 1, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2025-02-03", ((TextView) register.findViewById(R.id.ymd)).getText().toString());
        ((EditText) register.findViewById(R.id.stock1)).setText("SK하이닉스");
        ((EditText) register.findViewById(R.id.memo)).setText("HBM 수요");
        register.findViewById(R.id.toolbarSave).performClick();
        confirm();
        waitUntil(register::isFinishing);
        assertEquals("저장되었습니다.", ShadowToast.getTextOfLatestToast());
        // Index 3 is the fourth recommend row: the seed's three plus the new one, as nothing is
        // deleted in this test.
        assertEquals("SK하이닉스", server.rows("recommend").get(3).get("stock1").getAsString());
        assertEquals("2025-02-03", server.rows("recommend").get(3).get("ymd").getAsString());
        // Once the main activity resumes, the tab must list three picks: the two shown before plus
        // the new one.
        resume(main);
        waitUntil(() -> count(tab) == 3);
    }

    @Test
    public void shareAndTheAlarmLinkOpenTheList() {
        View tab = openTab();
        row(tab, R.id.list, 1).findViewById(R.id.share).performClick();
        // The share goes through a chooser; the text to share sits in the intent wrapped inside
        // it.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("멘토킴 님의 관심 종목"));
        // The link ends with the pick's number, which is 1 for the mentor's pick in row 1.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/stock/recommend/1"));

        // A recommendation push opens the app with its seq: the list screen comes up over the main one.
        Intent push = new Intent(main, MainActivity.class).putExtra(Constant.NOTI_TYPE_STOCK_RECOMMEND_SEQ, 1);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        Intent started;
        // The new main activity may start other screens first, so started intents are skipped
        // until the one for the list screen comes up.
        do {
            started = shadowOf(again).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(StockRecommendListActivity.class.getName()));
        // The list screen is built from that intent, so its own start with the seq is what gets
        // tested.
        StockRecommendListActivity list = Robolectric.buildActivity(StockRecommendListActivity.class, started).setup().get();
        waitUntil(() -> count(list) == 2);
        assertTrue(texts(row(list, R.id.list, 1)).contains("멘토킴"));
    }
}
