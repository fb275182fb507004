/*
 * Exercises the real-time news-pick list reached from settings. Each test opens it through open(),
 * which waits until the server reports exactly one joined client, and only then adds rows. The
 * tests cover live picks reaching the list, text-to-speech of their titles, and the option,
 * exclude and include filters applied to later arrivals. They also cover search, the nickname and
 * pass gates, and the long-press menu's share, copy, member-pick and my-news entries.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.NewsPickListAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

public class NewsPickRealListActivityTest extends NewsPickTestBase {

    /**
     * Supplies the socket port these tests use in place of the base class's value.
     */
    @Override
    protected int socketPort() {
        return 9999;
    }

    /** Settings → 뉴스픽: the real-time list, once it has joined the feed. */
    private NewsPickRealListActivity open() {
        SettingActivity settings = startSettings();
        settings.findViewById(R.id.newsPick).performClick();
        NewsPickRealListActivity screen = open(settings, NewsPickRealListActivity.class);
        // Each test adds its live rows only after this wait, once the screen counts as the single
        // client joined to the feed.
        waitUntil(() -> server.joinedClients() == 1);
        return screen;
    }

    private static String title(RecyclerView list, int position) {
        return ((NewsPickListAdapter) list.getAdapter()).getItem(position).title;
    }

    /** A crawled pick of news 1 with the given fields. */
    private void crawl(String fields) {
        // Every crawled pick shares news 1 and one pick name, so only the given fields differ
        // between calls.
        add("newspick", "{\"newsSeq\": 1, \"pickName\": \"라이브\", " + fields + "}");
    }

    @Test
    public void livePicksArriveThroughTheFiltersAndAreSpoken() {
        NewsPickRealListActivity screen = open();
        // The seed lists three rows before any live pick; listOf fails with the actual count if
        // that differs.
        listOf(screen, 3);
        screen.findViewById(R.id.speakSwitch).performClick();
        assertEquals("뉴스 음성 기능을 시작합니다.", toast());
        // The news row is added before its pick, because the list row for pick 9 is expected to
        // show this news title.
        add("news", "{\"seq\": 9, \"title\": \"실시간 반도체 호재\", \"url\": \"https://news.example/9\"}");
        add("newspick", "{\"newsSeq\": 9, \"pickType\": \"이슈\", \"boldLevel\": 2, \"newsType\": \"속보\"}");
        // The new pick becomes row 0 of four, and with speech switched on its title is also the
        // last text spoken.
        assertEquals("실시간 반도체 호재", title(listOf(screen, 4), 0));
        assertEquals("실시간 반도체 호재", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // The same view opens and closes the option panel, so it is clicked before and after
        // setting the checks, radio and duplicate rate.
        View option = screen.findViewById(R.id.optionText);
        option.performClick();
        screen.findViewById(R.id.pickTypeCheck5).performClick();
        screen.findViewById(R.id.newsTypeCheck2).performClick();
        screen.findViewById(R.id.boldLevelRadio2).performClick();
        screen.findViewById(R.id.removeCheck).performClick();
        ((EditText) screen.findViewById(R.id.duplicateRateEdit)).setText("80");
        option.performClick();
        screen.findViewById(R.id.exceptText).performClick();
        ((EditText) screen.findViewById(R.id.exceptEdit)).setText("수출");
        screen.findViewById(R.id.exceptSave).performClick();
        assertEquals("제외 키워드가 등록되었습니다!", toast());
        screen.findViewById(R.id.filterText).performClick();
        ((EditText) screen.findViewById(R.id.filterEdit)).setText("반도체,임상");
        screen.findViewById(R.id.filterSave).performClick();
        assertEquals("포함 키워드가 등록되었습니다!", toast());
        // The include keywords are saved first and then switched on with this check.
        screen.findViewById(R.id.filterCheck).performClick();

        // Of the picks added from here on, only the last one, for news 2, is expected to get
        // through. The list grows by one row to five, and that row's title comes first.
        crawl("\"pickType\": \"임상\", \"boldLevel\": 3, \"newsType\": \"뉴스\"");
        crawl("\"pickType\": \"이슈\", \"boldLevel\": 3, \"newsType\": \"속보\"");
        crawl("\"pickType\": \"이슈\", \"boldLevel\": 1, \"newsType\": \"뉴스\"");
        add("newspick", "{\"newsSeq\": 9, \"pickType\": \"이슈\", \"boldLevel\": 3, \"newsType\": \"뉴스\"}");
        // The exclude check is turned on between two identical crawled picks of news 1, so only
        // the second one meets the exclude keyword.
        screen.findViewById(R.id.exceptCheck).performClick();
        crawl("\"pickType\": \"이슈\", \"boldLevel\": 3, \"newsType\": \"뉴스\"");
        add("newspick", "{\"newsSeq\": 3, \"pickType\": \"이슈\", \"boldLevel\": 3}");
        add("newspick", "{\"newsSeq\": 2, \"pickType\": \"이슈\", \"boldLevel\": 3}");
        assertEquals("신약 임상 3상 성공", title(listOf(screen, 5), 0));
        // The earlier live pick is still in row 1, so the filters act on new arrivals and leave
        // shown rows in place.
        assertEquals("실시간 반도체 호재", title(screen.findViewById(R.id.list), 1));
    }

    @Test
    public void searchNicknameRuleAndNonMemberGate() {
        // With an empty name, the member-pick entry of the long-press menu answers with the
        // nickname toast instead of sharing.
        member().addProperty("name", "");
        NewsPickRealListActivity screen = open();
        listOf(screen, 3);
        screen.findViewById(R.id.search).performClick();
        search(screen.findViewById(R.id.newspickSearch), "임상");
        // Searching for the term narrows the three rows to the one whose title holds it.
        RecyclerView list = listOf(screen, 1);
        assertEquals("신약 임상 3상 성공", title(list, 0));
        card(list, 0).performLongClick();
        choose(2);
        assertEquals("닉네임을 먼저 등록해주세요", toast());

        // Dropping the cached member item lets the next start read the changed member row, which
        // no longer has its news-pick end date.
        MainActivity.setMemberItem(null);
        member().remove("maxNewsPickDate");
        SettingActivity settings = startSettings();
        settings.findViewById(R.id.newsPick).performClick();
        NewsPickRealListActivity refused = open(settings, NewsPickRealListActivity.class);
        assertEquals("프로정액권 사용자만 사용할 수 있습니다!", toast());
        // The refused screen still opens, but it shows its no-use view.
        assertEquals(View.VISIBLE, refused.findViewById(R.id.noUse).getVisibility());
    }

    @Test
    public void longPressMenuSharesCopiesSavesAndSendsMemberPicks() {
        NewsPickRealListActivity screen = open();
        RecyclerView list = listOf(screen, 3);
        // Entry 2 shares row 1 as a member pick. The seed holds two member picks, so the new row
        // is the third, carrying the member's name and the news's seq and type.
        card(list, 1).performLongClick();
        choose(2);
        assertEquals("멤버픽에 공유했습니다.", toast());
        waitUntil(() -> server.rows("member_pick").size() == 3);
        JsonObject pick = server.rows("member_pick").get(2);
        assertEquals("픽회원", pick.get("userName").getAsString());
        assertEquals(2, pick.get("newsSeq").getAsInt());
        assertEquals("임상", pick.get("newsType").getAsString());

        // Entry 3 saves the same news into my news, which starts empty for this seed.
        card(list, 1).performLongClick();
        choose(3);
        assertEquals("나의 뉴스에 등록했습니다.", toast());
        waitUntil(() -> server.rows("news_my").size() == 1);

        card(list, 1).performLongClick();
        choose(1);
        assertEquals("뉴스가 복사되었습니다.", toast());
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Entry 1 copies the title and the article address joined by a newline.
        assertEquals("신약 임상 3상 성공\nhttps://news.example/2", clip.getPrimaryClip().getItemAt(0).getText().toString());

        card(list, 1).performLongClick();
        // Entry 0 starts a share chooser rather than a direct share.
        choose(0);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        // Unlike row 1, row 0 refuses both the member-pick and the my-news entries, each with its
        // own toast.
        card(list, 0).performLongClick();
        choose(2);
        assertEquals("이 기사는 멤버픽에 공유할 수 없습니다!", toast());
        card(list, 0).performLongClick();
        choose(3);
        assertEquals("이 기사는 나의 뉴스에 등록할 수 없습니다!", toast());
    }
}
