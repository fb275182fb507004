/*
 * Tests the member-pick list, which shows news picks shared by members and receives new ones live.
 * The live test opens the real-time list beside it and waits until both screens have joined the
 * test server before sending a pick from there. Access needs both member_pick rows for this user
 * and a news-pick or pro pass, and the tests check each condition in turn.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.NewsPickMemberListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

public class NewsPickMemberListActivityTest extends NewsPickTestBase {

    @Override
    protected int socketPort() {
        return 9999;
    }

    /**
     * Returns the title of the adapter item at position.
     */
    private static String title(RecyclerView list, int position) {
        return ((NewsPickMemberListAdapter) list.getAdapter()).getItem(position).title;
    }

    /** Settings → 멤버픽. */
    private NewsPickMemberListActivity open(SettingActivity settings) {
        settings.findViewById(R.id.newsPickMember).performClick();
        return open(settings, NewsPickMemberListActivity.class);
    }

    @Test
    public void sharedPicksListOpenSaveAndSearch() {
        NewsPickMemberListActivity screen = open(startSettings());
        // Two shared picks load, with the newest first.
        RecyclerView list = listOf(screen, 2);
        assertEquals("신약 임상 3상 성공", title(list, 0));
        // Each row shows the sharer, the pick name and the source on one line.
        assertTrue(texts(row(list, 0)).contains("픽회원 | 임상 | 한국경제"));
        card(list, 1).performClick();
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getIntExtra("NEWS_SEQ", 0));
        // A long press saves the article; the server write lands later, so the test waits for it.
        card(list, 1).performLongClick();
        assertEquals("나의 뉴스에 등록했습니다.", toast());
        waitUntil(() -> server.rows("news_my").size() == 1);
        // The label opens ThemeListActivity with the pick type and name as TYPE and SEARCH.
        label(list, 1).performClick();
        Intent theme = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThemeListActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("이슈", theme.getStringExtra("TYPE"));
        assertEquals("반도체", theme.getStringExtra("SEARCH"));

        search(screen.findViewById(R.id.searchName), "반도체");
        assertEquals("반도체 수출 급증", title(listOf(screen, 1), 0));
        // Each search is logged to the server's search_log table.
        waitUntil(() -> server.rows("search_log").stream().anyMatch(o -> o.get("search").getAsString().equals("반도체")));
        screen.findViewById(R.id.clear).performClick();
        listOf(screen, 2);
    }

    @Test
    public void picksSentFromTheRealTimeListArriveLiveAndAreSpoken() {
        SettingActivity settings = startSettings();
        NewsPickMemberListActivity members = open(settings);
        RecyclerView list = listOf(members, 2);
        members.findViewById(R.id.speakSwitch).performClick();
        assertEquals("뉴스 음성 기능을 시작합니다.", toast());
        settings.findViewById(R.id.newsPick).performClick();
        NewsPickRealListActivity picks = open(settings, NewsPickRealListActivity.class);
        // The pick is sent only once both screens have joined the test server.
        waitUntil(() -> server.joinedClients() == 2);

        // Menu index 2 on the third real-time card shares it as a member pick.
        card(listOf(picks, 3), 2).performLongClick();
        choose(2);
        // The member list shows the shared pick on top and speaks its title.
        assertEquals("반도체 수출 급증", title(listOf(members, 3), 0));
        assertEquals("반도체 수출 급증", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        add("news", "{\"seq\": 8, \"title\": \"[T] 테스트 기사\"}");
        add("member_pick", "{\"userId\": \"x\", \"userName\": \"다른회원\", \"newsSeq\": 8, \"pickType\": \"이슈\"}");
        add("member_pick", "{\"userId\": \"x\", \"userName\": \"다른회원\", \"newsSeq\": 2, \"pickType\": \"이슈\"}");
        add("news", "{\"seq\": 9, \"title\": \"새 기사\", \"url\": \"https://news.example/9\"}"); // dated by the stand-in
        add("member_pick", "{\"userId\": \"x\", \"userName\": \"다른회원\", \"newsSeq\": 9, \"pickType\": \"이슈\"}");
        // Three more picks are added, yet the list grows only from 3 to 5 rows, with the news-9
        // pick first and the news-2 pick second.
        listOf(members, 5);
        assertEquals("새 기사", title(list, 0));
        assertEquals("신약 임상 3상 성공", title(list, 1));
    }

    @Test
    public void needsMemberPickRightAndNewsPickPass() {
        // With no member_pick rows, the member-pick right check fails first.
        server.rows("member_pick").clear();
        open(startSettings());
        assertEquals("멤버픽을 사용하기 위한 권한이 없습니다!", toast());

        // The cached member item is cleared before the second open.
        MainActivity.setMemberItem(null);
        // Two picks by test-device pass the member-pick check, so the missing maxNewsPickDate is
        // what gets reported and the noUse panel is shown.
        add("member_pick", "{\"userId\": \"test-device\", \"newsSeq\": 1, \"pickType\": \"이슈\"}");
        add("member_pick", "{\"userId\": \"test-device\", \"newsSeq\": 2, \"pickType\": \"이슈\"}");
        member().remove("maxNewsPickDate");
        NewsPickMemberListActivity screen = open(startSettings());
        assertEquals("뉴스픽 사용자와 프로정액권 사용자만 사용할 수 있습니다!", toast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noUse).getVisibility());
    }
}
