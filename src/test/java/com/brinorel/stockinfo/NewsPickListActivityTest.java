/*
 * Covers the news-pick list opened from the main activity. It checks the guide and free trial for
 * non-members, narrowing by type, bold level, search and keyword filters, card and label taps,
 * paging, and timed auto refresh with speech. Titles are read straight from the
 * NewsPickListAdapter, so the tests check the loaded items and not only the drawn rows. The start
 * data gives three picks to a member with maxNewsPickDate, and tests add newspick rows to change
 * what the next load returns.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.NewsPickListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;


public class NewsPickListActivityTest extends NewsPickTestBase {

    /**
     * Returns the title of the adapter item at position.
     */
    private static String title(RecyclerView list, int position) {
        return ((NewsPickListAdapter) list.getAdapter()).getItem(position).title;
    }

    @Test
    public void nonMemberGetsGuideUntilFreeTrial() {
        // Removing maxNewsPickDate makes the member a non-member, so the guide is shown instead of
        // the list.
        member().remove("maxNewsPickDate");
        MainActivity main = startMain();
        NewsPickListActivity screen = newsPickList(main);
        assertEquals("뉴스픽 사용자와 프로정액권 사용자만 사용할 수 있습니다!", toast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.guide).getVisibility());

        screen.findViewById(R.id.freeApply).performClick();
        // A successful free-trial apply closes the screen; it must be reopened to load the list.
        waitUntil(screen::isFinishing);
        assertEquals("무료 체험이 신청되었습니다. 뉴스픽 화면에 다시 입장해주세요!", toast());
        assertTrue(member().get("isNewsPickFreeApply").getAsBoolean());

        NewsPickListActivity again = newsPickList(main);
        // On reopening, the trial grants access and the three picks load.
        assertEquals("[HTS] 삼성전자 특징주", title(listOf(again, 3), 0));
        again.findViewById(R.id.freeApply).performClick();
        // The trial can be applied for only once.
        assertEquals("이미 무료체험을 신청하셨습니다.", toast());
    }

    @Test
    public void memberNarrowsByTypeBoldLevelAndSearch() {
        NewsPickListActivity screen = newsPickList(startMain());
        RecyclerView list = listOf(screen, 3);
        assertTrue(texts(row(list, 0)).contains("삼성전자"));
        screen.findViewById(R.id.freeApply).performClick();
        // A member whose pass is active is refused the trial.
        assertEquals("현재 사용 중입니다. 나중에 신청해주세요!", toast());

        // Tapping optionText opens the option panel; tapping it again closes the panel and
        // reloads.
        TextView option = screen.findViewById(R.id.optionText);
        option.performClick();
        screen.findViewById(R.id.pickTypeCheck5).performClick();
        screen.findViewById(R.id.boldLevelRadio2).performClick();
        option.performClick();
        listOf(screen, 2);
        // The label lists the checked pick types and the chosen bold level; with pickTypeCheck5
        // toggled and bold level 2, two of the three picks remain.
        assertEquals("이슈 종목 정치 공시 | 보통", option.getText().toString());

        screen.findViewById(R.id.search).performClick();
        search(screen.findViewById(R.id.newspickSearch), "반도체");
        // The search applies on top of the options, so 반도체 leaves one of the two rows.
        assertEquals("반도체 수출 급증", title(listOf(screen, 1), 0));
        search(screen.findViewById(R.id.newspickSearch), "신약");
        // No row matches 신약 under these options, so the no-data view is shown.
        listOf(screen, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noData).getVisibility());
        screen.findViewById(R.id.search).performClick();
        screen.findViewById(R.id.newspickSearchClear).performClick();
        // Clearing the search returns to the two rows the options allow.
        listOf(screen, 2);
    }

    @Test
    public void filterAndExceptKeywordsApplyWhileSwitchedOn() {
        NewsPickListActivity screen = newsPickList(startMain());
        listOf(screen, 3);
        // filterText and exceptText open the editors; keywords are comma separated and saved with
        // their own buttons.
        screen.findViewById(R.id.filterText).performClick();
        ((EditText) screen.findViewById(R.id.filterEdit)).setText("반도체,임상");
        screen.findViewById(R.id.filterSave).performClick();
        assertEquals("필터링 키워드가 등록되었습니다!", toast());
        screen.findViewById(R.id.exceptText).performClick();
        ((EditText) screen.findViewById(R.id.exceptEdit)).setText("신약");
        screen.findViewById(R.id.exceptSave).performClick();
        assertEquals("제외 키워드가 등록되었습니다!", toast());

        // Saved keywords take effect only once their switch is on and the list reloads: the filter
        // leaves two rows, and adding the exclusion leaves one.
        screen.findViewById(R.id.filterCheck).performClick();
        reload(screen);
        listOf(screen, 2);
        screen.findViewById(R.id.exceptCheck).performClick();
        reload(screen);
        assertEquals("반도체 수출 급증", title(listOf(screen, 1), 0));
    }

    /** Opening and closing the option panel reloads the list. */
    private static void reload(NewsPickListActivity screen) {
        screen.findViewById(R.id.optionText).performClick();
        screen.findViewById(R.id.optionText).performClick();
    }

    @Test
    public void tapOpensArticleAndLabelOpensThemeList() {
        NewsPickListActivity screen = newsPickList(startMain());
        RecyclerView list = listOf(screen, 3);
        card(list, 0).performClick();
        // The card tap opens the article with its seq and URL.
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(3, article.getIntExtra("NEWS_SEQ", 0));
        assertEquals("https://news.example/3", article.getStringExtra("WEB_VIEW_URL"));

        label(list, 0).performClick();
        Intent theme = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThemeListActivity.class.getName(), theme.getComponent().getClassName());
        // The label tap opens ThemeListActivity with the pick's type and name.
        assertEquals("종목", theme.getStringExtra("TYPE"));
        assertEquals("삼성전자", theme.getStringExtra("SEARCH"));
    }

    @Test
    public void refreshAndLoadMoreFromTwentyRows() {
        NewsPickListActivity screen = newsPickList(startMain());
        listOf(screen, 3);
        // Twenty-two more picks make 25 on the server, but load-more on the three rows already
        // shown leaves the count at 3.
        for (int i = 0; i < 22; i++) add("newspick", "{\"newsSeq\": 1, \"pickType\": \"이슈\", \"boldLevel\": 1}");
        loadMore(screen);
        listOf(screen, 3);

        screen.findViewById(R.id.search).performClick();
        screen.findViewById(R.id.newspickSearchClear).performClick();
        search(screen.findViewById(R.id.newspickSearch), "");
        // Clearing the search and searching with an empty string reloads from the first page, 20
        // of the 25 rows; load-more then adds the other 5.
        listOf(screen, 20);
        loadMore(screen);
        listOf(screen, 25);
        add("newspick", "{\"newsSeq\": 2, \"pickType\": \"이슈\", \"boldLevel\": 1}");
        // refresh goes back to a first page of 20, with the new news-2 pick on top.
        refresh(screen);
        assertEquals("신약 임상 3상 성공", title(listOf(screen, 20), 0));
    }

    @Test
    public void autoRefreshReloadsAndSpeaksTheFirstNewTitle() {
        NewsPickListActivity screen = newsPickList(startMain());
        listOf(screen, 3);
        // Speech is switched on before the new pick is added, so auto refresh reads it aloud.
        screen.findViewById(R.id.speakSwitch).performClick();
        assertEquals("뉴스 음성 기능을 시작합니다.", toast());
        add("newspick", "{\"newsSeq\": 2, \"pickType\": \"이슈\", \"pickName\": \"새 픽\", \"boldLevel\": 3}");

        screen.findViewById(R.id.fab).performClick();
        assertTrue(ShadowToast.showedToast("3.0분 마다 자동으로 조회합니다."));
        // The first fab tap starts auto refresh; its reload picks up the fourth pick and speaks
        // its article title.
        listOf(screen, 4);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("신약 임상 3상 성공", shadowOf(tts).getLastSpokenText());

        screen.findViewById(R.id.fab).performClick();
        assertEquals("자동 조회를 취소합니다.", toast());
        // Cancelling auto refresh also shuts down TextToSpeech.
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void buttonsOpenReaderDateUpAndHelp() {
        NewsPickListActivity screen = newsPickList(startMain());
        // Each button starts its own screen.
        screen.findViewById(R.id.fabSpeak).performClick();
        assertEquals(NewsPickReadingActivity.class.getName(), started(screen));
        screen.findViewById(R.id.dateup).performClick();
        assertEquals(NewsPickDateUpActivity.class.getName(), started(screen));
        screen.findViewById(R.id.help).performClick();
        assertEquals(WebViewActivity.class.getName(), started(screen));
    }
}
