package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;

import java.util.List;

public class EventQuizListActivityTest extends PointsTestBase {

    static int color(android.app.Activity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.question)).getCurrentTextColor();
    }

    @Test
    public void quizzesAreListedAndSearched() {
        EventQuizListActivity a = screen(EventQuizListActivity.class);
        waitUntil(() -> rows(a) == 2);
        assertTrue(texts(a).containsAll(List.of("마감된 퀴즈", "잔여 0 스탁", "일 더하기 일은?", "잔여 100 스탁", "획득 10 스탁")));
        assertEquals(ContextCompat.getColor(a, R.color.colorGray), color(a, 0)); // used up

        type(a, R.id.searchName, "없는 문제");
        ((EditText) a.findViewById(R.id.searchName)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> shown(a, R.id.noData) && rows(a) == 0);

        type(a, R.id.searchName, "더하기");
        ((EditText) a.findViewById(R.id.searchName)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(a) == 1 && !shown(a, R.id.noData));

        a.findViewById(R.id.clear).performClick();
        waitUntil(() -> rows(a) == 2);
    }

    @Test
    public void answeredQuizIsMarkedOnReturn() {
        EventQuizListActivity a = screen(EventQuizListActivity.class);
        row(a, 1).findViewById(R.id.layout).performClick();
        EventQuizViewActivity quiz = next(a, EventQuizViewActivity.class);
        assertEquals("일 더하기 일은?", text(quiz, R.id.question));
        assertEquals(ContextCompat.getColor(a, R.color.colorBlack), color(a, 1));

        type(quiz, R.id.answer, "2");
        quiz.findViewById(R.id.submit).performClick();
        waitToast("정답입니다. 포인트를 획득했습니다.");
        back(a);

        assertEquals(ContextCompat.getColor(a, R.color.colorGray), color(a, 1));
    }
}
