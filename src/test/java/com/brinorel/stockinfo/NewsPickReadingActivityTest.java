/*
 * Tests the reading screen, which queues news picks of a chosen type and reads them aloud with
 * TextToSpeech. The main looper is advanced by set durations around the fab taps so that the timed
 * queue steps run.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

public class NewsPickReadingActivityTest extends NewsPickTestBase {

    /**
     * Reads the text of a TextView on the screen by id.
     */
    private static String text(NewsPickReadingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void queuesPicksOfTheChosenTypeAndReadsThemAloud() {
        NewsPickListActivity list = newsPickList(startMain());
        list.findViewById(R.id.fabSpeak).performClick();
        NewsPickReadingActivity screen = open(list, NewsPickReadingActivity.class);
        // All three picks wait in the queue and none has been read yet.
        waitUntil(() -> text(screen, R.id.viewCnt).equals("읽은 뉴스  0건, 대기중 뉴스 3건"));
        assertEquals("뉴스를 대기중입니다...", toast());

        ((Spinner) screen.findViewById(R.id.pickTypeList)).setSelection(5, true);
        waitUntil(() -> text(screen, R.id.viewCnt).equals("읽은 뉴스  0건, 대기중 뉴스 1건"));

        // Two seconds pass before fab starts reading; one second later the queued pick is shown
        // and spoken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> text(screen, R.id.title).equals("신약 임상 3상 성공"));
        assertEquals("[뉴스픽] 임상", text(screen, R.id.guide));
        assertEquals("신약", text(screen, R.id.pickName));
        waitUntil(() -> shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().contains("신약 임상 3상 성공"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second fab tap stops reading and speaks the stop message.
        screen.findViewById(R.id.fab).performClick();
        assertEquals("음성 리딩을 중지합니다.", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
