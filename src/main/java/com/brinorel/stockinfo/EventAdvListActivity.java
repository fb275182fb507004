/*
 * Shows a paged, searchable list of event ads from the remote service, with a floating button that
 * opens the ad registration screen. The search action and the clear button set the shared search
 * field and call load(), which restarts at page 0; pull-to-refresh also restarts at page 0 and
 * pulling up requests the next page. Page-0 requests raise a generation counter that the response
 * callback checks, so an answer to a superseded request is ignored. On resume the screen reads two
 * static flags on MainActivity, one naming an ad to mark as obtained and one asking for a full
 * reload, and resets each after acting on it.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.EventAdvListAdapter;
import com.brinorel.stockinfo.item.EventAdvItem;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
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

public class EventAdvListActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    private Context context;
    private View noData;    // EmptyView

    /* 리스트 */
    private RecyclerView recyclerView;
    private EventAdvListAdapter listAdapter;
    private LinearLayoutManager layoutManager;

    String search = "";    // 검색 텍스트
    private int currentPage = 0; // 현재 페이지 번호 저장
    private int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시
    EditText searchNameEdit;     // 검색 키워드 입력 EditText

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_adv_list);

        context = this;

        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        /* 이벤트 포인트 획득한 광고 업데이트 */
        if(MainActivity.EVENT_ADV_SEQ > 0) {
            // Marks the ad with this sequence as obtained, then resets the flag to 0 so a later
            // resume does not repeat it; values of 0 or less mean nothing to update.
            listAdapter.updateIsGet(MainActivity.EVENT_ADV_SEQ, true);
            MainActivity.EVENT_ADV_SEQ = 0;
        }

        if(MainActivity.IS_REFRESH) {
            // The flag is cleared after load() so the reload happens once; when this runs right
            // after onCreate it issues a second page-0 request, and the raised generation makes
            // the reply to the first one ignored.
            load();
            MainActivity.IS_REFRESH = false;
        }
    }

    /**
     * Must run after setContentView, since every lookup uses that layout; it wires the buttons and
     * search box, builds the list and issues the first page-0 request.
     */
    public void setView() {
        /* 버튼 */
        View toolbarBack = findViewById(R.id.toolbarBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coming back from the registration screen runs onResume, which reloads the list
                // only if IS_REFRESH was set in the meantime.
                GoLib.getInstance().goActivity(context, EventAdvRegisterActivity.class);
            }
        });

        noData = findViewById(R.id.noData);

        /* 검색 */
        searchNameEdit = findViewById(R.id.searchName);
        View toolbarClear = findViewById(R.id.toolbarClear);
        toolbarClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties both the field and the box before search(), which then reads the empty
                // text and loads the unfiltered first page.
                search = "";
                searchNameEdit.setText("");
                search();
            }
        });

        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returns true for every action, so all IME actions are consumed even though only
                // the search action starts a query.
                return true;
            }
        });

        /* 리스트 */
        recyclerView = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (listAdapter == null) {
            listAdapter = new EventAdvListAdapter(context, R.layout.item_event_adv, new ArrayList<EventAdvItem>());
        }

        recyclerView.setAdapter(listAdapter);

        // The first request is issued here, before the refresh and load-more listeners are
        // attached.
        load();
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The indicator is dismissed after a fixed 1000 ms, whether or not the request has
                // answered.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                list(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // 한 페이지(20개)가 채워진 경우에만 다음 페이지 요청
                if(listAdapter.getItemCount() >= 20) {
                    // The page number advances before the request. An empty page does not undo
                    // it; a failed request steps it back.
                    ++currentPage;
                    list(currentPage);
                }
            }
        });
    }

    private void search() {
        // Copies the trimmed text into the search field before load(), because list() sends that
        // field, not the text box, with each request.
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();

        MyLog.d("======================= search " + search);
        EtcLib.getInstance().hideKeyboard(this);

        load();
    }

    private void load() {
        currentPage = 0;    // 페이지 번호 초기화
        list(0);
    }

    private void list(final int page) {
        // Example: with listGeneration at 1, a refresh calls list(0) and raises it to 2, so a
        // reply still pending for generation 1 is dropped in onResponse.
        if (page == 0) {
            ++listGeneration;
        }
        final int generation = listGeneration;
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        service.listEventAdv(MainActivity.DEVICE_ID, search, page).enqueue(new Callback<ArrayList<EventAdvItem>>() {
            @Override
            public void onResponse(Call<ArrayList<EventAdvItem>> call, Response<ArrayList<EventAdvItem>> response) {
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<EventAdvItem> list = response.body();
                // Only a successful reply with at least one item is treated as data; anything else
                // goes to the else branch.
                if(response.isSuccessful() && list != null && list.size() > 0) {
                    noData.setVisibility(View.GONE);

                    // Page 0 replaces the list and scrolls to the top; later pages are appended
                    // after the rows already shown.
                    if(page == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    }
                    else { listAdapter.addItemList(list); }
                }
                else {
                    // For later pages an empty or unsuccessful reply leaves the current rows
                    // untouched.
                    if(page == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EventAdvItem>> call, Throwable t) {
                // The empty view appears on failure only when no rows are shown, so earlier
                // results stay visible after a network error.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // Steps back only if currentPage has not moved since this request; e.g. a page-3
                // failure with currentPage still 3 sets it to 2, so the next pull-up retries page
                // 3.
                if (page > 0 && currentPage == page) {
                    currentPage = page - 1;
                }
                MyLog.d(TAG, "listEventAdv 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }
}
