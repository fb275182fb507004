package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/**
 * Checks the latest-news reading screen opened by the main screen's speaker button. Text-to-speech
 * reads each waiting news title and, unless switched off, its summary, oldest first, until none
 * are left. speaker taps the screen's fab with the spacing it needs, and spoken returns everything
 * the last TextToSpeech instance spoke.
 */
public class NewsLatestReadingActivityTest extends NewsTestBase {

    private NewsLatestReadingActivity openReading() {
        MainActivity main = startMain();
        main.findViewById(R.id.fabSpeak).performClick();
        NewsLatestReadingActivity reading = next(main, NewsLatestReadingActivity.class);
        quiet();
        return reading;
    }

    /** Taps the speaker button (taps 2 s apart count); reading starts a second later. */
    private static void speaker(NewsLatestReadingActivity reading) {
        idle(2000);
        reading.findViewById(R.id.fab).performClick();
        idle(3000);
    }

    /**
     * Taken from the last TextToSpeech instance, which is the reading screen's.
     */
    private static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void readsTitlesAndSummariesOldestFirstUntilNoneAreLeft() {
        NewsLatestReadingActivity reading = openReading();
        assertEquals("뉴스를 대기중입니다...", toast());
        // All four seeded news wait unread at the start.
        assertEquals("읽은 뉴스  0건, 대기중 뉴스 4건", text(reading, R.id.viewCnt));

        speaker(reading);
        waitUntil(() -> text(reading, R.id.title).equals("더 이상 읽을 뉴스가 존재하지 않습니다."));
        // The second tap stops reading and speaks the stop message.
        speaker(reading);
        assertEquals(List.of("자동으로 로딩하면서 음성으로 읽어줍니다.",
                "반도체 수출 증가", "수출 요약", "[속보] 환율 급등", "환율 요약",
                "삼성전자 실적 발표", "실적 요약", "카카오 해외 진출", "진출 요약", "음성 리딩을 중지합니다."), spoken());
        assertTrue(text(reading, R.id.viewCnt).startsWith("읽은 뉴스  4건,")); // refills repeat waiting items: not counted twice
        // After stopping, the summary field shows the wait message.
        assertEquals("잠시 기다려주세요!", text(reading, R.id.summary));
    }

    @Test
    public void summarySwitchAndKindChoice() {
        NewsLatestReadingActivity reading = openReading();
        // Switching summaries off makes only titles be spoken, as the final assertion shows.
        reading.findViewById(R.id.summarySwitch).performClick();
        assertEquals("뉴스 요약 읽기 OFF", text(reading, R.id.summarySwitch));
        ((Spinner) reading.findViewById(R.id.kindList)).setSelection(1); // 속보
        quiet();
        assertEquals("읽은 뉴스  0건, 대기중 뉴스 1건", text(reading, R.id.viewCnt));

        speaker(reading);
        waitUntil(() -> text(reading, R.id.title).equals("더 이상 읽을 뉴스가 존재하지 않습니다."));
        speaker(reading);
        assertEquals(List.of("자동으로 로딩하면서 음성으로 읽어줍니다.", "[속보] 환율 급등", "음성 리딩을 중지합니다."), spoken());
    }
}
