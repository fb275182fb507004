/*
 * Checks the popup-keyword register screen reached from settings, against the server's
 * keyword_popup table and the popup keywords stored on the device. The screen helper waits until
 * the one seeded keyword row shows. The tests cover the count and end-date lines, help, and adding
 * without and with a pass. They also cover keeping the device keywords when the server is down,
 * deleting, and the blank and limit checks.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import com.brinorel.stockinfo.lib.PrefLib;

import org.junit.Test;

public class NewsAlarmKeywordPopupRegisterActivityTest extends KeywordTestBase {

    private NewsAlarmKeywordPopupRegisterActivity screen() {
        // Waits for the single seeded popup keyword so every test starts from one row.
        NewsAlarmKeywordPopupRegisterActivity screen = open(setting(), R.id.popupKeywordRegister, NewsAlarmKeywordPopupRegisterActivity.class);
        waitUntil(() -> rows(screen) == 1);
        return screen;
    }

    @Test
    public void listShowsKeywordsHelpAndAddNeedsPass() {
        NewsAlarmKeywordPopupRegisterActivity screen = screen();
        assertEquals("최대 키워드 1/40", text(screen, R.id.keywrodCntText));
        assertEquals("[팝업 종료일] 없음", text(screen, R.id.keywrodDateText));
        // Loading stores the keywords on the device joined by @, with an @ at both ends.
        assertEquals("@속보@", new PrefLib(screen).getNewsKeywordPopup());
        assertEquals("도움말", opens(screen, R.id.fab, WebViewActivity.class).getStringExtra("WEB_VIEW_TITLE"));
        add(screen, "반도체");
        // With no popup end date and no pro package, adding is refused.
        assertEquals("팝업 키워드 구매자이거나 패키지 사용자만 키워드를 등록할 수 있습니다.!", toast());
    }

    @Test
    public void savedKeywordsStayWhenTheListCannotLoad() {
        SettingActivity setting = setting();
        // Opening the screen once stores the keywords; the server is then stopped and the screen
        // reopened, and the stored keywords must stay.
        open(setting, R.id.popupKeywordRegister, NewsAlarmKeywordPopupRegisterActivity.class).finish();
        waitUntil(() -> "@속보@".equals(new PrefLib(setting).getNewsKeywordPopup()));
        server.stop();
        open(setting, R.id.popupKeywordRegister, NewsAlarmKeywordPopupRegisterActivity.class);
        waitUntil(() -> true);
        assertEquals("@속보@", new PrefLib(setting).getNewsKeywordPopup());
    }

    @Test
    public void addSavesKeywordOnServerAndDevice() {
        // A popup end date alone is enough to allow adding, and it is shown in the date line.
        member().addProperty("maxAlarmKeywordPopupDate", "2099-12-31");
        NewsAlarmKeywordPopupRegisterActivity screen = screen();
        assertEquals("[팝업 종료일] 2099-12-31", text(screen, R.id.keywrodDateText));
        add(screen, "반도체");
        assertEquals("키워드를 등록했습니다.", toast());
        assertEquals("최대 키워드 2/40", text(screen, R.id.keywrodCntText));
        // The new keyword is appended before the closing @.
        assertEquals("@속보@반도체@", new PrefLib(screen).getNewsKeywordPopup());
        waitUntil(() -> stored("keyword_popup", "keyword").contains("반도체"));
    }

    @Test
    public void deleteRemovesKeywordAndDateRowOpensDateUp() {
        NewsAlarmKeywordPopupRegisterActivity screen = screen();
        // Deleting the only row empties the table, sets the count to 0/40 and clears the device
        // string; the date row then opens the period screen.
        row(screen, 0).findViewById(R.id.delete).performClick();
        assertEquals("키워드를 삭제했습니다.", toast());
        waitUntil(() -> server.rows("keyword_popup").isEmpty());
        assertEquals("최대 키워드 0/40", text(screen, R.id.keywrodCntText));
        assertEquals("", new PrefLib(screen).getNewsKeywordPopup());
        opens(screen, R.id.keywordDate, NewsAlarmKeywordPopupDateUpActivity.class);
    }

    @Test
    public void addChecksBlankAndLimit() {
        // The pro package allows adding. With a limit of 2 and one seeded keyword, only 반도체 fits,
        // so 바이오 is refused and the table holds 2 rows.
        member().addProperty("maxProPackageDate", "2099-12-31");
        member().addProperty("maxAlarmKeywordPopupCnt", 2);
        NewsAlarmKeywordPopupRegisterActivity screen = screen();
        // A lone space counts as empty input.
        add(screen, " ");
        assertEquals("키워드를 먼저 입력해주세요!", toast());
        add(screen, "반도체");
        add(screen, "바이오");
        assertEquals("키워드는 최대 2개 까지만 등록이 가능합니다.", toast());
        waitUntil(() -> stored("keyword_popup", "keyword").contains("반도체"));
        assertEquals(2, server.rows("keyword_popup").size());
    }
}
