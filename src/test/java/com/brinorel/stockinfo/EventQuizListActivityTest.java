/*
 * Checks that the quiz list shows both quizzes with their remaining and per-answer points, and
 * greys the used-up one. It also checks that the list narrows and clears on search, and that a
 * quiz is greyed once it has been answered correctly and the list is shown again.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class EventQuizListActivityTest extends PointsTestBase {

    @Test
    public void quizzesAreListedAndSearched() {
        EventQuizListActivity a = screen(EventQuizListActivity.class);
        waitUntil(() -> rows(a) == 2);
        assertTrue(texts(a).containsAll(List.of("마감된 퀴즈", "잔여 0 스탁", "일 더하기 일은?", "잔여 100 스탁", "획득 10 스탁")));
        assertTrue(grey(a, 0, R.id.question)); // used up

        search(a, "없는 문제");
        // A search with no match must both show noData and clear the rows.
        waitUntil(() -> shown(a, R.id.noData) && rows(a) == 0);

        search(a, "더하기");
        waitUntil(() -> rows(a) == 1 && !shown(a, R.id.noData));

        // This list clears through R.id.clear rather than the toolbar button that the event lists
        // use.
        a.findViewById(R.id.clear).performClick();
        waitUntil(() -> rows(a) == 2);
    }

    @Test
    public void answeredQuizIsMarkedOnReturn() {
        EventQuizListActivity a = screen(EventQuizListActivity.class);
        EventQuizViewActivity quiz = tap(a, 1, EventQuizViewActivity.class);
        assertEquals("일 더하기 일은?", text(quiz, R.id.question));
        // This is checked before answering, so the later grey is known to come from the answer.
        assertFalse(grey(a, 1, R.id.question));

        type(quiz, R.id.answer, "2");
        quiz.findViewById(R.id.submit).performClick();
        waitToast("정답입니다. 포인트를 획득했습니다.");
        back(a);

        // The grey is read right after back(a) with no wait, so the list must refresh as part of
        // coming back.
        assertTrue(grey(a, 1, R.id.question));
    }
}
