package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import com.brinorel.stockinfo.lib.PrefLib;

import org.junit.Test;

/**
 * Checks the alarm-keyword register screen reached from settings, against the server's
 * keyword_alarm table and the alarm keywords stored on the device. The screen helper waits for the
 * one seeded row. The tests follow the popup register checks: count and date lines, adding without
 * and with a pass, keeping the device keywords when loading fails, deleting, and the blank and
 * limit checks.
 */
public class NewsAlarmKeywordRegisterActivityTest extends KeywordTestBase {

    private NewsAlarmKeywordRegisterActivity screen() {
        NewsAlarmKeywordRegisterActivity screen = open(setting(), R.id.alarmKeywordRegister, NewsAlarmKeywordRegisterActivity.class);
        waitUntil(() -> rows(screen) == 1);
        return screen;
    }

    @Test
    public void listShowsKeywordsAndAddNeedsPass() {
        NewsAlarmKeywordRegisterActivity screen = screen();
        assertEquals("최대 키워드 1/40", text(screen, R.id.keywrodCntText));
        assertEquals("[알림 종료일] 없음", text(screen, R.id.keywrodDateText));
        // Here each keyword is followed by @, with no leading @.
        assertEquals("임상@", new PrefLib(screen).getNewsAlarmKeyword());
        add(screen, "반도체");
        // With no alarm end date and no package, adding is refused.
        assertEquals("알림 키워드 구매자이거나 패키지 사용자만 키워드를 등록할 수 있습니다.!", toast());
    }

    @Test
    public void savedKeywordsStayWhenTheListCannotLoad() {
        SettingActivity setting = setting();
        // Opening the screen stores the keywords on the device; after the server stops, reopening
        // must not clear them.
        open(setting, R.id.alarmKeywordRegister, NewsAlarmKeywordRegisterActivity.class).finish();
        waitUntil(() -> "임상@".equals(new PrefLib(setting).getNewsAlarmKeyword()));
        server.stop();
        open(setting, R.id.alarmKeywordRegister, NewsAlarmKeywordRegisterActivity.class);
        waitUntil(() -> true);
        assertEquals("임상@", new PrefLib(setting).getNewsAlarmKeyword());
    }

    @Test
    public void addSavesKeywordOnServerAndDevice() {
        // A package end date allows adding, and the date line shows it because the member has no
        // alarm end date.
        member().addProperty("maxPackageDate", "2099-12-31");
        NewsAlarmKeywordRegisterActivity screen = screen();
        assertEquals("[알림 종료일] 2099-12-31", text(screen, R.id.keywrodDateText));
        add(screen, "반도체");
        assertEquals("키워드를 등록했습니다.", toast());
        assertEquals("최대 키워드 2/40", text(screen, R.id.keywrodCntText));
        // The new keyword is appended after the stored ones, each followed by @.
        assertEquals("임상@반도체@", new PrefLib(screen).getNewsAlarmKeyword());
        waitUntil(() -> stored("keyword_alarm", "keyword").contains("반도체"));
    }

    @Test
    public void deleteRemovesKeywordAndDateRowOpensDateUp() {
        // An alarm end date is set so the date row is filled when the screen opens.
        member().addProperty("maxAlarmKeywordDate", "2099-12-31");
        NewsAlarmKeywordRegisterActivity screen = screen();
        // Deleting the only row empties the table and the device string and sets the count to
        // 0/40.
        row(screen, 0).findViewById(R.id.delete).performClick();
        assertEquals("키워드를 삭제했습니다.", toast());
        waitUntil(() -> server.rows("keyword_alarm").isEmpty());
        assertEquals("최대 키워드 0/40", text(screen, R.id.keywrodCntText));
        assertEquals("", new PrefLib(screen).getNewsAlarmKeyword());
        opens(screen, R.id.keywordDate, NewsAlarmKeywordDateUpActivity.class);
    }

    @Test
    public void addChecksBlankAndLimit() {
        member().addProperty("maxAlarmKeywordDate", "2099-12-31");
        // With a limit of 2 and one seeded keyword, only 반도체 fits and 바이오 is refused with the
        // limit toast.
        member().addProperty("maxAlarmKeywordCnt", 2);
        NewsAlarmKeywordRegisterActivity screen = screen();
        // A lone space counts as empty input.
        add(screen, " ");
        assertEquals("키워드를 먼저 입력해주세요!", toast());
        add(screen, "반도체");
        add(screen, "바이오");
        assertEquals("키워드는 최대 2개 까지만 등록이 가능합니다.", toast());
        waitUntil(() -> stored("keyword_alarm", "keyword").contains("반도체"));
        assertEquals(2, server.rows("keyword_alarm").size());
    }
}
