/*
 * Tests the mentor screens. The mentor list is reached from the recommend tab's toolbar search,
 * and follow and unfollow there add or remove mentor_follow rows. Search filters by text and shows
 * noData when nothing matches. A mentor's intro page lets the user like a pick, which reveals the
 * stock chip, and follow the mentor. The register screen, opened from settings, refuses a blank
 * nickname and a short intro and saves the chosen colour once it accepts. Each test drives the
 * screens through clicks and confirm dialogs and checks both the views and the server rows.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Mentors: the list (종목추천 tab → 검색), a mentor's intro and the mentor register screen. */
public class MentorListTest extends Area6TestBase {

    /**
     * Opens the list the way a user does, from home through the recommend tab and toolbar search.
     * It waits until the two seeded mentors are listed, which every test below relies on for its
     * row positions.
     */
    private MentorListActivity openMentors() {
        MainActivity main = home();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_recommend);
        // The tab change is applied before the toolbar search button of the newly shown tab is
        // clicked.
        idle();
        main.findViewById(R.id.toolbarSearch).performClick();
        MentorListActivity mentors = next(main, MentorListActivity.class);
        waitUntil(() -> count(mentors) == 2);
        return mentors;
    }

    @Test
    public void searchMentorsAndFollowOrUnfollow() {
        MentorListActivity mentors = openMentors();
        // Row 0 shows the mentor with 0 followers and that mentor's intro. Row 1 shows the other
        // mentor with 1 follower.
        assertTrue(texts(row(mentors, R.id.list, 0)).containsAll(List.of("멘토박", "0", "자동차와 조선 업종을 주로 보는 멘토입니다")));
        assertTrue(texts(row(mentors, R.id.list, 1)).containsAll(List.of("멘토킴", "1")));

        // Row 1 is already followed, so like and confirm unfollow it. The mentor_follow table
        // empties and the row's count drops from 1 to 0.
        row(mentors, R.id.list, 1).findViewById(R.id.like).performClick();
        idle();
        confirm();
        waitUntil(() -> server.rows("mentor_follow").isEmpty());
        assertTrue(texts(row(mentors, R.id.list, 1)).contains("0"));
        // Following row 0 writes one mentor_follow row, which identifies the mentor as mentor-2.
        row(mentors, R.id.list, 0).findViewById(R.id.like).performClick();
        idle();
        confirm();
        waitUntil(() -> server.rows("mentor_follow").size() == 1);
        assertEquals("mentor-2", server.rows("mentor_follow").get(0).get("mentorDeviceId").getAsString());

        EditText search = mentors.findViewById(R.id.searchName);
        // The search term appears only in row 0's intro text, so one mentor remains.
        search.setText("조선");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> count(mentors) == 1);
        // A term that matches no mentor empties the list, and the noData view appears.
        search.setText("없는 멘토");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> mentors.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void introShowsTheMentorAndPicksAndFollows() {
        MentorListActivity mentors = openMentors();
        row(mentors, R.id.list, 0).findViewById(R.id.name).performClick();
        MentorIntroActivity intro = next(mentors, MentorIntroActivity.class);
        // The test waits for both the intro text and the single pick row, because they load
        // separately.
        waitUntil(() -> texts(intro).contains("자동차와 조선 업종을 주로 보는 멘토입니다") && count(intro) == 1);
        assertEquals("멘토박", ((TextView) intro.findViewById(R.id.name)).getText().toString());
        // Before the pick is liked, its row does not show the stock name.
        assertFalse(texts(row(intro, R.id.list, 0)).contains("현대차"));

        // Liking the pick and confirming toasts and puts the stock chip as the first child of
        // itemLayout. It also writes one recommend_like row.
        row(intro, R.id.list, 0).findViewById(R.id.likeCnt).performClick();
        confirm();
        assertEquals("관심 종목에 좋아요를 표시했습니다.", ShadowToast.getTextOfLatestToast());
        View chip = ((android.view.ViewGroup) row(intro, R.id.list, 0).findViewById(R.id.itemLayout)).getChildAt(0);
        assertEquals("현대차", ((TextView) chip).getText().toString());
        waitUntil(() -> server.rows("recommend_like").size() == 1);
        chip.performClick();
        // Tapping the chip opens the stock view and passes the chip's stock name as
        // WEB_VIEW_TITLE.
        assertEquals("현대차", next(intro, NaverStockViewActivity.class).getIntent().getStringExtra("WEB_VIEW_TITLE"));

        // Following from the intro header sets the count to 1. Together with the follow already
        // seeded, mentor_follow then holds two rows.
        intro.findViewById(R.id.likeCnt).performClick();
        confirm();
        assertEquals("1", ((TextView) intro.findViewById(R.id.likeCnt)).getText().toString());
        waitUntil(() -> server.rows("mentor_follow").size() == 2);
    }

    @Test
    public void registerFromSettingsNeedsANameAndACarefulIntroAndKeepsTheColour() {
        SettingActivity setting = openSetting();
        setting.findViewById(R.id.mentorRegister).performClick();
        MentoRegisterActivity register = next(setting, MentoRegisterActivity.class);
        EditText name = register.findViewById(R.id.name);
        // The name field starts filled with the member's nickname.
        assertEquals("테스터", name.getText().toString());
        // A name of only a space counts as empty, so saving toasts and stops.
        name.setText(" ");
        register.findViewById(R.id.toolbarSave).performClick();
        confirm();
        assertEquals("닉네임을 등록해주세요!", ShadowToast.getTextOfLatestToast());
        name.setText("테스터");
        ((EditText) register.findViewById(R.id.memo)).setText("짧은 소개");
        register.findViewById(R.id.toolbarSave).performClick();
        confirm();
        assertEquals("멘토 설명을 정성껏 입력해주세요!", ShadowToast.getTextOfLatestToast());
        assertFalse(server.rows("member").get(0).get("isMentor").getAsBoolean());

        // The colour is picked in a dialog, and it must survive the later save.
        register.findViewById(R.id.color).performClick();
        confirm();
        ((EditText) register.findViewById(R.id.memo)).setText("배당주와 리츠를 십 년째 꾸준히 분석합니다");
        register.findViewById(R.id.toolbarSave).performClick();
        confirm();
        // Only this third save, with a longer intro, makes the member a mentor and stores both the
        // picked colour and the intro.
        waitUntil(() -> server.rows("member").get(0).get("isMentor").getAsBoolean());
        assertEquals("#5182D7", server.rows("member").get(0).get("mentorColor").getAsString());
        assertEquals("배당주와 리츠를 십 년째 꾸준히 분석합니다", server.rows("member").get(0).get("mentorMemo").getAsString());
    }
}
