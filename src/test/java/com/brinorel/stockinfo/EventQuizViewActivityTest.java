/*
 * Checks answering a quiz. A right answer credits the quiz's points, locks the submit button and
 * lists the answerer; blank and wrong answers use up the day's tries; an exhausted quiz or a
 * server refusal credits nothing. The list screen is opened first and a row tapped, so the view
 * gets its quiz the same way the app passes it.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class EventQuizViewActivityTest extends PointsTestBase {

    /**
     * The try limit is a static field, so each test sets it back to three before running.
     */
    @Before
    public void threeTries() {
        EventQuizViewActivity.ANSWER_CNT = 3;
    }

    private EventQuizViewActivity quiz(int position) {
        return tap(screen(EventQuizListActivity.class), position, EventQuizViewActivity.class);
    }

    @Test
    public void rightAnswerEarnsThePointsAndListsTheAnswerer() {
        EventQuizViewActivity a = quiz(1);
        // Quiz 1 starts with a pool of 100 points.
        assertEquals("퀴즈 포인트가 100스탁 남았습니다.", text(a, R.id.guidePoint));

        type(a, R.id.answer, "2");
        a.findViewById(R.id.submit).performClick();

        waitToast("정답입니다. 포인트를 획득했습니다.");
        assertEquals("정답 제출 완료", text(a, R.id.submit));
        assertFalse(a.findViewById(R.id.submit).isEnabled());
        waitUntil(() -> rows(a) == 1);
        assertTrue(texts(row(a, 0)).contains("테스터"));
        // Worked: 30000 plus 10 for the right answer gives 30010, both on the server and in the
        // cached member.
        assertEquals(30010, point(DEVICE));
        assertEquals(30010, MainActivity.getMemberItem().point);
        assertEquals("EVENT QUIZ 1", server.rows("member_point").get(1).get("memo").getAsString());
    }

    @Test
    public void blankAndWrongAnswersUseUpTheDaysTries() {
        EventQuizViewActivity a = quiz(1);
        // A blank answer is refused before it counts, since the loop below still starts with two
        // tries left after the first wrong answer.
        a.findViewById(R.id.submit).performClick();
        assertEquals("정답을 입력해주세요!", toast());

        type(a, R.id.answer, "3");
        // With three tries, the wrong answers leave 2, then 1, then 0.
        for (int i = 2; i >= 0; i--) {
            a.findViewById(R.id.submit).performClick();
            assertEquals("정답이 아닙니다.", toast());
            assertEquals("오늘은 기회가 " + i + " 회 남았습니다.", text(a, R.id.guide));
        }
        type(a, R.id.answer, "2");
        // Once the tries reach zero, even the right answer is refused until the next day.
        a.findViewById(R.id.submit).performClick();
        assertEquals("내일 다시 시도해주세요!", toast());
        // One row afterwards ties the refusal to the server table, because recording the late
        // right answer would raise the count.
        assertEquals(1, server.rows("event_quiz_answer").size());
    }

    @Test
    public void usedUpQuizCannotBeAnsweredAndARefusalIsShown() {
        EventQuizListActivity list = screen(EventQuizListActivity.class);
        EventQuizViewActivity done = tap(list, 0, EventQuizViewActivity.class);
        assertEquals("포인트 소진", text(done, R.id.submit));
        assertFalse(done.findViewById(R.id.submit).isEnabled());

        EventQuizViewActivity a = tap(list, 1, EventQuizViewActivity.class);
        // A prior answer by this device to quiz 1 already sits on the server, so the submit is
        // refused.
        server.addRow("event_quiz_answer", json("{\"quizSeq\": 1, \"deviceId\": \"test-device\", \"answer\": \"2\", \"point\": 10}"));
        type(a, R.id.answer, "2");
        a.findViewById(R.id.submit).performClick();

        waitToast("나중에 다시 시도해주세요!");
        assertTrue(a.findViewById(R.id.submit).isEnabled());
        assertEquals(30000, point(DEVICE));
    }
}
