package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/**
 * Opens the keyword reading screen from the keyword tab's speak button and checks that
 * text-to-speech reads the waiting keyword news, oldest first, and then stops. The summary switch
 * is turned off, so only titles are spoken. The shadow TextToSpeech's spoken list records the
 * whole run, from the start message to the stop message.
 */
public class NewsKeywordReadingActivityTest extends NewsTestBase {

    @Test
    public void readsKeywordNewsOldestFirst() {
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_keyword).performClick();
        quiet();
        tab(main).findViewById(R.id.fabSpeak).performClick();
        NewsKeywordReadingActivity reading = next(main, NewsKeywordReadingActivity.class);
        quiet();
        TextView count = reading.findViewById(R.id.viewCnt), title = reading.findViewById(R.id.title);
        assertEquals("뉴스를 대기중입니다...", toast());
        // The two keyword news wait unread when the screen opens.
        assertEquals("읽은 뉴스  0건, 대기중 뉴스 2건", count.getText().toString());

        reading.findViewById(R.id.summarySwitch).performClick(); // titles only
        // The idles leave room for the spacing between taps and for the delay before reading
        // starts.
        idle(3000);
        reading.findViewById(R.id.fab).performClick();
        idle(3000);
        // Reading ends with this message once no news is left; the next fab tap stops it and
        // speaks the stop message.
        waitUntil(() -> title.getText().toString().equals("더 이상 읽을 뉴스가 존재하지 않습니다."));
        reading.findViewById(R.id.fab).performClick();
        assertEquals(List.of("자동으로 로딩하면서 음성으로 읽어줍니다.", "반도체 수출 증가", "[속보] 환율 급등", "음성 리딩을 중지합니다."),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
        assertTrue(count.getText().toString().startsWith("읽은 뉴스  2건,")); // refills repeat waiting items: not counted twice
    }
}
