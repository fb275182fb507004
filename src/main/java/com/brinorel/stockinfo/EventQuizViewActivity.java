/*
 * Shows one quiz passed in the launching intent, checks the typed answer locally against the
 * item's stored answer, and only on a match sends it to the server and credits the quiz points.
 * Below the quiz, a pull-to-refresh list pages through answers fetched from the server for the
 * same quiz. onCreate unwraps the item, then setView wires the views, button states, the list and
 * the refresh and load-more listeners. currentPage holds the last requested page and is shared by
 * load, refresh, load-more and the failure rollback. ANSWER_CNT is static, so every instance in
 * the process shares the remaining wrong-attempt count.
 */
package com.brinorel.stockinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.EventQuizAnswerListAdapter;
import com.brinorel.stockinfo.item.EventQuizAnswerItem;
import com.brinorel.stockinfo.item.EventQuizItem;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.parceler.Parcels;
import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventQuizViewActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    Context context;
    EventQuizItem quizItem;
    /**
     * Starts at 3 and drops by one per wrong answer; being static, the drop persists when the
     * activity is reopened until the process restarts.
     */
    static int ANSWER_CNT = 3;
    TextView guideText;
    TextView guidePointText;
    EditText answerEdit;
    Button submitButton;

    private LinearLayoutManager layoutManager;
    private EventQuizAnswerListAdapter listAdapter;
    private RecyclerView recyclerView;
    /**
     * Set to 0 by load and refresh, raised by load-more, and stepped back by a failed page
     * request.
     */
    int currentPage;

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_quiz_view);
        context = this;

        // The quiz arrives as a Parceler-wrapped "ITEM" extra; without it the activity closes
        // before setView, which dereferences quizItem throughout.
        quizItem = Parcels.unwrap(getIntent().getParcelableExtra("ITEM"));
        if (quizItem == null) {
            finish();
            return;
        }

        setView();
    }

    @SuppressLint("SetTextI18n")
    private void setView() {

        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView question = findViewById(R.id.question);
        question.setText(quizItem.question);

        TextView memo = findViewById(R.id.memo);
        memo.setText(quizItem.memo);

        answerEdit = findViewById(R.id.answer);
        submitButton = findViewById(R.id.submit);
        guideText = findViewById(R.id.guide);
        guidePointText = findViewById(R.id.guidePoint);

        // An answered quiz shows the submitted state; an unanswered one whose points are used up
        // gets a gray, disabled button, so its click listener below never fires.
        if (quizItem.isAnswer) {
            setAnswer();
        } else {
            // 퀴즈 포인트가 소진된 경우
            if (!quizItem.isGetPoint()) {
                submitButton.setText("포인트 소진");
                submitButton.setBackgroundResource(R.drawable.button_gray_noround);
                submitButton.setEnabled(false);
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check();
            }
        });

        // Runs after the branch above, so when no attempts remain its gray background wins over
        // the other button states.
        setGuideText();
        setGuidePointText();

        recyclerView = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);

        // The adapter starts empty and is created only if none exists; rows come from the first
        // page request below.
        if (listAdapter == null) listAdapter = new EventQuizAnswerListAdapter(context, R.layout.item_event_quiz_answer, new ArrayList<EventQuizAnswerItem>());
        recyclerView.setAdapter(listAdapter);

        // Loads page 0 at once; the refresh header only handles later pull gestures.
        load();

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The header closes after one second whatever the network result.
                refreshlayout.finishRefresh(1000);

                currentPage = 0;
                listEventQuizAnswer(currentPage);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);

                // Tests the total item count, not the size of the last page, so once 20 or more
                // rows are listed every pull asks for another page.
                if (listAdapter.getItemCount() >= 20) {
                    currentPage = currentPage + 1;
                    listEventQuizAnswer(currentPage);
                }
            }
        });

    }

    @SuppressLint("SetTextI18n")
    private void setGuidePointText() {
        guidePointText.setText("퀴즈 포인트가 " + quizItem.getRemainPoint() + "스탁 남았습니다.");

        // Keeps the button disabled for an answered quiz even after the guide text is refreshed.
        if (quizItem.isAnswer) submitButton.setEnabled(false);
    }

    @SuppressLint("SetTextI18n")
    private void setAnswer() {
        // Used both when opening an already-answered quiz and after a successful submission; it
        // shows the stored answer in the locked input.
        submitButton.setEnabled(false);
        submitButton.setText("정답 제출 완료");
        submitButton.setBackgroundResource(R.drawable.button_gray_noround);

        guideText.setVisibility(View.INVISIBLE);
        answerEdit.setEnabled(false);
        answerEdit.setText(quizItem.answer);
    }

    /**
     * Resets paging so the list restarts from the first page.
     */
    private void load() {
        currentPage = 0;
        listEventQuizAnswer(0);
    }

    @SuppressLint("SetTextI18n")
    private void setGuideText() {
        guideText.setText("오늘은 기회가 " + ANSWER_CNT + " 회 남았습니다.");
        // At zero or below the submit button is disabled and grayed, while the text still shows
        // the count.
        if (ANSWER_CNT <= 0) {
            findViewById(R.id.submit).setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.button_gray_noround);
        }
    }

    /**
     * Checks in order: attempts left, non-blank input (StringUtils.isBlank rejects empty and
     * whitespace-only text), an exact String.equals match, then submission. Example: ANSWER_CNT is
     * 1 and a wrong answer is typed, so it becomes 0, the guide shows 0 and the button is
     * disabled; a later call only shows the retry-tomorrow toast.
     */
    private void check() {
        if (ANSWER_CNT <= 0) {
            MyToast.i(context, "내일 다시 시도해주세요!");
            return;
        }

        String answer = answerEdit.getText().toString();
        if (StringUtils.isBlank(answer)) {
            MyToast.e(context, "정답을 입력해주세요!");
            return;
        }

        if (!quizItem.answer.equals(answer)) {
            MyToast.e(context, "정답이 아닙니다.");
            ANSWER_CNT--;
            setGuideText();
            return;
        }

        // Only a locally matched answer reaches the server, together with the device id.
        insertEventQuizAnswer(quizItem.seq, MainActivity.DEVICE_ID, answer);
    }

    public void insertEventQuizAnswer(int seq, String deviceID, String answer) {
        // Disabled while the request is pending to block double submission; every failure path
        // enables it again.
        submitButton.setEnabled(false);

        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = service.insertEventQuizAnswer(seq, deviceID, answer);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    MyToast.s(context, "정답입니다. 포인트를 획득했습니다.");
                    // Records the quiz seq on MainActivity and adds the quiz points to the
                    // in-memory member item instead of fetching the balance again.
                    MainActivity.EVENT_QUIZ_SEQ = seq;
                    MainActivity.getMemberItem().point += quizItem.point;

                    setAnswer();
                    // Reloads page 0 so the list picks up the new answer.
                    load();
                } else {
                    MyToast.e(context, "나중에 다시 시도해주세요!");
                    submitButton.setEnabled(true);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyToast.e(context, "나중에 다시 시도해주세요!");
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * The parameter shadows the field, so each callback sees the page it requested rather than
     * whatever the field holds later.
     */
    private void listEventQuizAnswer(int currentPage) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);

        Call<ArrayList<EventQuizAnswerItem>> call = service.listEventQuizAnswer(quizItem.seq, currentPage);
        call.enqueue(new Callback<ArrayList<EventQuizAnswerItem>>() {
            @Override
            public void onResponse(Call<ArrayList<EventQuizAnswerItem>> call, Response<ArrayList<EventQuizAnswerItem>> response) {
                ArrayList<EventQuizAnswerItem> list = response.body();

                // A failed or empty result clears the list only for page 0; on later pages the
                // list stays as it is.
                if (!response.isSuccessful() || list == null || list.size() <= 0) {
                    if (currentPage == 0) {
                        listAdapter.clear();
                    }
                } else {
                    if (currentPage == 0) {
                        listAdapter.setItemList(list);
                    } else {
                        listAdapter.addItemList(list);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EventQuizAnswerItem>> call, Throwable t) {
                // Steps back only if no newer load or refresh has changed the field. Example: page
                // 2 fails while the field is still 2, so it becomes 1 and the next load-more asks
                // for page 2 again.
                if (currentPage > 0 && EventQuizViewActivity.this.currentPage == currentPage) {
                    EventQuizViewActivity.this.currentPage = currentPage - 1;
                }
                MyLog.d(TAG, "listEventQuizAnswer 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }
}
