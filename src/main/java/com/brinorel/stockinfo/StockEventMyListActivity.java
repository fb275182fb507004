/*
 * Lists the user's own stock-event entries, filtered by a search word and fetched from the remote
 * service in pages, with pull-to-refresh and load-more. load resets to page 0 and calls list,
 * which sends the request; a page-0 response replaces the adapter's contents, and a later page is
 * appended. listGeneration is raised on every page-0 request and captured by its callback, so a
 * reply that arrives after a newer first page was requested is dropped. onResume reacts to two
 * shared MainActivity fields set by the register screen: a saved item handed to the adapter, and a
 * change flag that triggers a full reload.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.StockEventMyListAdapter;
import com.brinorel.stockinfo.item.StockEventItem;
import com.brinorel.stockinfo.lib.DateLib;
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

/**
 * 한국 증시 일정 >> 나만의 정보
 */
public class StockEventMyListActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    /** 컨텍스트 */
    private Context context;
    /** 검색어 */
    String search = "";
    /** 레이아웃 매니저 */
    private LinearLayoutManager layoutManager;
    /** 리스트 */
    private RecyclerView recyclerView;
    /** 리스트 어댑터 */
    private StockEventMyListAdapter listAdapter;
    /** 데이터 없을때 표시 */
    private View noData;
    /** 검색 Edit */
    EditText searchNameEdit;

    // 현재 페이지
    private int currentPage = 0;
    /**
     * Load-more requests reuse the current generation, so their responses are dropped as well once
     * a newer first page has been requested.
     */
    private int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_event_my_list);

        context = this;

        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A saved entry is applied to the adapter once, then cleared so a later resume does not
        // apply it again.
        if (MainActivity.myEventItem != null) {
            if (listAdapter != null) {
                listAdapter.setItem(MainActivity.myEventItem);
                MainActivity.myEventItem = null;
            }
        }

        // 변경된 경우
        if(MainActivity.IS_CHANGED_STOCKEVENT_MY) {
            MainActivity.IS_CHANGED_STOCKEVENT_MY = false;
            load();
        }
    }

    /**
     * 화면 구성
     */
    public void setView() {

        noData = findViewById(R.id.noData);

        // 이전
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 검색 Edit
        searchNameEdit = findViewById(R.id.searchName);
        // X 버튼 클릭
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the field and the text box; search then reads the now empty box and
                // reloads page 0 without a filter.
                search = "";
                searchNameEdit.setText(search);
                search();
            }
        });

        // 내 정보 신규 등록
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, StockEventMyRegisterActivity.class);
            }
        });

        // 키보드 검색 버튼 누른 경우
        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, but returning true marks
                // every editor action as handled.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return true;
            }
        });
        // All three callbacks are empty, so typing alone never sends a request; only the search
        // action or the clear button does.
        searchNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 내 일정 리스트
        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (listAdapter == null) {
            listAdapter = new StockEventMyListAdapter(context, R.layout.item_stock_event_my, new ArrayList<StockEventItem>());
        }
        recyclerView.setAdapter(listAdapter);

        // The first page is requested before the refresh listeners are attached.
        load();

        // Swipe
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh spinner is closed after a fixed one-second delay, independent of
                // when the response arrives.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                list(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // More is requested only while the adapter holds at least 20 items; with 15 items
                // nothing is sent and currentPage stays the same, and with 20 or more the page
                // number goes up by one.
                if(listAdapter.getItemCount() >= 20) {
                    currentPage++;
                    list(currentPage);
                }
            }
        });

    }

    /**
     * 검색
     */
    private void search() {
        // The trimmed text becomes the query that list sends.
        search = searchNameEdit.getText().toString().trim();

        searchNameEdit.clearFocus();

        MyLog.d("======================= search "+search);
        // 키보드 감추기
        EtcLib.getInstance().hideKeyboard(StockEventMyListActivity.this);
        load();
    }

    /**
     * 데이터 다시 로드 요청
     */
    private void load() {
        currentPage = 0;
        list(currentPage);
    }


    /**
     * 리스트 데이터 조회
     * @param currentPage 조회할 페이지
     */
    private void list(final int currentPage) {
        // The parameter shadows the field; only a page-0 request starts a new generation.
        if (currentPage == 0) {
            ++listGeneration;
        }
        final int generation = listGeneration;

        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<StockEventItem>> call = service.listStockEventMy(MainActivity.DEVICE_ID, search, currentPage);        // 디바이스 ID
        call.enqueue(new Callback<ArrayList<StockEventItem>>() {
            @Override
            public void onResponse(Call<ArrayList<StockEventItem>> call, Response<ArrayList<StockEventItem>> response) {
                // A stale response, whose generation was overtaken by a newer first-page request,
                // changes nothing.
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<StockEventItem> items = response.body();
                // A null body or an empty list falls through to the else branch.
                if (response.isSuccessful() && items != null && items.size() > 0) {
                    noData.setVisibility(View.GONE);
                    if(currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(items);
                        // After a fresh first page, the list scrolls to the position the adapter
                        // returns for today's date.
                        layoutManager.smoothScrollToPosition(recyclerView, null, listAdapter.getPosition(DateLib.getInstance().getYearMonthDay()));
                    } else {
                        listAdapter.addItemList(items);
                    }

                } else {
                    // An empty or failed later page leaves the list unchanged; an empty first page
                    // clears it and shows the no-data view.
                    if(currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StockEventItem>> call, Throwable t) {
                // When a later page fails, the page counter is stepped back so the next load-more
                // asks for the same page again. This happens only if the counter still equals the
                // failed page: page 3 failing while the field is 3 sets it to 2, but a refresh
                // that already reset it to 0 is kept.
                if (currentPage == 0) {
                    noData.setVisibility(View.VISIBLE);
                } else if (StockEventMyListActivity.this.currentPage == currentPage) {
                    StockEventMyListActivity.this.currentPage = currentPage - 1;
                }
                MyLog.d(TAG, "listStockEvent 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

}
