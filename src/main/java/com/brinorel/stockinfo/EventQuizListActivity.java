/*
 * Shows a paged, searchable list of quiz events. load, search and pull-to-refresh restart at page
 * 0, and load-more moves currentPage forward. All of these go through list, which asks the server
 * for one page filtered by the search text and device id. Each page-0 request bumps
 * listGeneration, and callbacks from an older generation are dropped, so a slow reply to an
 * earlier search cannot overwrite a newer one. A page-0 reply replaces the adapter's items and
 * later pages are appended. onResume marks a quiz answered when another screen has left its seq in
 * MainActivity.EVENT_QUIZ_SEQ.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.EventQuizListAdapter;
import com.brinorel.stockinfo.item.EventQuizItem;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 퀴즈이벤트
public class EventQuizListActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    private Context context;
    /**
     * Holds the trimmed text from the last search. The clear button resets it to empty before
     * reloading, and every page request sends it.
     */
    String search = "";

    EditText searchNameEdit;

    private RecyclerView recyclerView;
    private View noData;
    private LinearLayoutManager layoutManager;
    private EventQuizListAdapter listAdapter;

    /**
     * Index of the last page requested; load-more increments it, and a failed later page rolls it
     * back.
     */
    private int currentPage = 0;
    private int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_quiz_list);
        context = this;

        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The seq is handed to the adapter with true and then reset to 0, so it is applied on a
        // single resume only.
        if (MainActivity.EVENT_QUIZ_SEQ>0) {
            listAdapter.updateIsAnswer(MainActivity.EVENT_QUIZ_SEQ, true);
            MainActivity.EVENT_QUIZ_SEQ = 0;
        }
    }

    public void setView() {
        // 닫기 버튼 보이기 및 이벤트 적용
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noData = findViewById(R.id.noData);// 데이터없을때 보여줄 화면

        searchNameEdit = findViewById(R.id.searchName);

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search = "";
                searchNameEdit.setText("");
                search();
            }
        });

        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning true consumes every editor action, but only the search action triggers
                // a reload.
                return true;
            }
        });

        recyclerView = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);// 레이아웃매니져 설정
        recyclerView.setItemAnimator(new DefaultItemAnimator());// 아이템애니메이션 설정

        // RecyclerView 어댑터
        if (listAdapter ==null) {// 어댑터가 없을 때만 생성
            // On a fresh create listAdapter is null, so it is built here with an empty list that
            // the first load fills.
            listAdapter = new EventQuizListAdapter(context, R.layout.item_event_quiz, new ArrayList<>());
        }

        recyclerView.setAdapter(listAdapter);// 어댑터 지정

        // 리스트 조회
        load();

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh indicator ends after a fixed second, independent of when or whether
                // the page-0 reply arrives.
                refreshLayout.finishRefresh(1000);// 1초 후 새로고침 완료 처리

                currentPage = 0;
                list(currentPage);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);// 1초 후 더보기 완료 처리

                // 한페이지에 데이터를 20개씩 보여줄때 20개보다 작으면 다음 페이지 조회 없음.
                if (listAdapter.getItemCount()>= 20) {
                    currentPage++;
                    list(currentPage);
                }
            }
        });
    }

    // 검색하기
    private void search() {
        // Trimming means input of only spaces searches with an empty string, the same as clearing.
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();

        MyLog.d("======================= search " +search);

        // 키보드가 있으면 감추기
        EtcLib.getInstance().hideKeyboard(this);

        load();
    }

    // 첫 페이지부터 다시 조회
    private void load() {
        // 0 페이지 설정
        currentPage = 0;

        // 0 페이지 조회
        list(currentPage);
    }

    // 퀴즈 목록 페이지별 조회
    private void list(int currentPage) {
        if (currentPage == 0) {
            // Only first-page requests start a new generation, so later-page requests share the
            // generation of the list they extend and are dropped if a new first page was requested
            // meanwhile. For example, searching sets generation 3 and clearing sets 4, so a reply
            // tagged 3 arriving afterwards returns at once.
            listGeneration++;
        }
        final int generation = listGeneration;
        // 서버에 데이터 요청하기
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<EventQuizItem>> call = service.listEventQuiz(MainActivity.DEVICE_ID, search, currentPage);

        call.enqueue(new Callback<ArrayList<EventQuizItem>>() {
            @Override
            public void onResponse(Call<ArrayList<EventQuizItem>> call, Response<ArrayList<EventQuizItem>> response) {
                if (generation != listGeneration) {
                    return;
                }
                // Retrofit gives a null body for a non-success response, so the success, null and
                // size checks below treat errors and empty pages alike.
                ArrayList<EventQuizItem> itemList = response.body();

                // currentPage in this callback is the captured method parameter, not the field, so
                // the branches follow the page this reply belongs to.
                if (response.isSuccessful() && itemList != null && itemList.size() > 0) {
                    // 데이터 업데이트
                    noData.setVisibility(View.GONE);// 데이터 없는 화면 감추기

                    // 첫페이지 = 데이터초기화
                    if (currentPage==0) {
                        listAdapter.clear();
                        listAdapter.setItemList(itemList);

                        // Scrolling to the top after replacing the items keeps a new search or
                        // refresh from opening mid-list.
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    } else {
                        // 다음페이지 = 데이터추가
                        listAdapter.addItemList(itemList);
                    }

                } else {// 데이터가 없음
                    // An empty later page changes nothing, so the list simply stops growing.
                    if (currentPage==0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);// 데이터 없는 화면 보이기
                    }
                    // 다음페이지 데이터 없음
                }

            }

            @Override
            public void onFailure(Call<ArrayList<EventQuizItem>> call, Throwable t) {
                if (generation != listGeneration) {
                    return;
                }
                // A failure shows the empty view only over an empty list, and a failed later page
                // is asked again by the next load-more.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);// 데이터 없는 화면 보이기
                }
                // For example, if page 2 fails while the field is still 2, the field goes back to
                // 1 and the next load-more requests page 2 again. If the field has moved on, it is
                // left alone.
                if (currentPage > 0 && EventQuizListActivity.this.currentPage == currentPage) {
                    EventQuizListActivity.this.currentPage = currentPage - 1;
                }
                MyLog.d(TAG, "listNotice 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG,t.toString());
            }
        });
    }
}
