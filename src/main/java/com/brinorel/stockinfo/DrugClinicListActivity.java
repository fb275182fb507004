/*
 * Shows a paged list of drug clinic entries fetched from the remote service, filtered by a search
 * keyword, with a list of ranked search terms shown while the search box has focus. Pressing
 * search on the keyboard, tapping the clear button, or a keyword arriving through the handler each
 * set the shared search field and call load(), which restarts at page 0. Pull-to-refresh also
 * restarts at page 0, and pulling up asks for the next page. Each page-0 request raises a
 * generation counter that every list callback checks, so replies to requests issued before the
 * latest reset are dropped instead of mixing into the list.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.DrugClinicListAdapter;
import com.brinorel.stockinfo.adapter.DrugClinicSearchRankingAdapter;
import com.brinorel.stockinfo.item.DrugClinicItem;
import com.brinorel.stockinfo.item.SearchRankingItem;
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

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrugClinicListActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    private Context context;
    private View noData;    // EmptyView

    /* 리스트 */
    private RecyclerView recyclerView;
    private DrugClinicListAdapter listAdapter;
    private LinearLayoutManager layoutManager;

    /* 검색어 순위 리스트 */
    DrugClinicSearchRankingAdapter searchListAdapter;
    RecyclerView searchRecyclerView;
    LinearLayoutManager searchLayoutManager;

    String search = "";    // 검색 텍스트
    private int currentPage = 0; // 현재 페이지 번호 저장
    /**
     * A later-page request reads this value without raising it, so a load() issued while that
     * request is in flight also makes its reply stale.
     */
    private int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답 무시용
    EditText searchNameEdit;     // 검색 키워드 입력 EditText

    /**
     * Built with the activity, so it is bound to the looper of the thread creating the activity;
     * it is handed to the ranking adapter, and each message it handles must carry the chosen
     * keyword as a String in obj.
     */
    searchHandler handler = new searchHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_clinic_list);

        context = this;

        setView();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the ranking list is fetched again each time,
        // while the clinic list is requested from setView only once per onCreate.
        super.onResume();
        listSearchRanking();
    }

    /**
     * Must run after setContentView, since every lookup uses that layout; it wires the listeners,
     * builds both lists and issues the first page-0 request.
     */
    public void setView() {
        noData = findViewById(R.id.noData);

        ImageView toolbarBack = findViewById(R.id.toolbarBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });

        /* 타이틀 클릭시 웹 페이지로 이동 */
        View toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://nedrug.mfds.go.kr/searchClinic?searchYn=true&searchType=ST3&approvalDtStart="+ DateLib.getInstance().getYearMonthDay()+"&approvalDtEnd="+ DateLib.getInstance().getYearMonthDay()+"&page=";
                GoLib.getInstance().goWeb(context, url);
            }
        });

        /* 검색 */
        searchNameEdit = findViewById(R.id.searchName);
        // The ranking list is visible only while the search box holds focus; search() clears
        // focus, which hides it again through this listener.
        searchNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) { searchRecyclerView.setVisibility(View.VISIBLE); }
                else { searchRecyclerView.setVisibility(View.GONE); }
            }
        });

        View clear = findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search = "";
                searchNameEdit.setText("");
                search();
            }
        });

        // Returns true for every action, so the editor consumes all IME actions, but only the
        // search action triggers a query.
        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }

                return true;
            }
        });
        if (!StringUtils.isBlank(search)) { searchNameEdit.setText(search); }

        /* 검색 검색어 리스트 */
        int span = 1;
        searchRecyclerView = findViewById(R.id.searchList);
        // With a span of 1 this grid puts one item per row, like a plain vertical list.
        searchLayoutManager = new GridLayoutManager(context, span, GridLayoutManager.VERTICAL, false);
        searchRecyclerView.setLayoutManager(searchLayoutManager);
        searchRecyclerView.setItemAnimator(new DefaultItemAnimator());

        searchListAdapter = new DrugClinicSearchRankingAdapter(context, R.layout.item_search_ranking, new ArrayList<SearchRankingItem>(), handler);
        searchRecyclerView.setAdapter(searchListAdapter);

        /* 리스트 */
        recyclerView = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (listAdapter == null) {
            listAdapter = new DrugClinicListAdapter(context, R.layout.item_drug_clinic, new ArrayList<DrugClinicItem>());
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
                // answered yet.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listData(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The footer closes after a fixed 1000 ms, independent of whether the next page
                // arrives.
                refreshLayout.finishLoadMore(1000);
                // 한 페이지(20개)가 채워진 경우에만 다음 페이지 요청
                if(listAdapter.getItemCount() >= 20) {
                    // The page number advances before the request. If the page comes back empty,
                    // the number stays advanced; a failed request steps it back.
                    ++currentPage;
                    listData(currentPage);
                }
            }
        });
    }

    /**
     * Copies the trimmed text into the search field before load(), because listData sends that
     * field, not the text box, with each request.
     */
    private void search() {
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();

        MyLog.d("======================= search " + search);
        EtcLib.getInstance().hideKeyboard(this);

        load();
    }

    private void load() {
        currentPage = 0;    // 페이지 번호 초기화
        listData(0);
    }

    /**
     * 리스트 요청 (검색어 포함)
     * @param page  현재 페이지 번호
     */
    private void listData(final int page) {
        // Example: with listGeneration at 3, a new search calls listData(0) and raises it to 4; a
        // reply to the earlier generation-3 request then fails the check below and is ignored.
        if (page == 0) { ++listGeneration; }
        final int generation = listGeneration;
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        service.listEtcDrugClinic(MainActivity.DEVICE_ID, search, page).enqueue(new Callback<ArrayList<DrugClinicItem>>() {
            @Override
            public void onResponse(Call<ArrayList<DrugClinicItem>> call, Response<ArrayList<DrugClinicItem>> response) {
                if (generation != listGeneration) { return; }
                ArrayList<DrugClinicItem> list = response.body();
                // A reply counts as data only when it is successful and holds at least one item;
                // anything else goes to the else branch.
                if(response.isSuccessful() && list != null && list.size() > 0) {
                    noData.setVisibility(View.GONE);

                    // Page 0 replaces the whole list and scrolls back to the top; later pages are
                    // appended after the rows already shown.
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
            public void onFailure(Call<ArrayList<DrugClinicItem>> call, Throwable t) {
                if (generation != listGeneration) { return; }
                // The empty view appears on failure only when no rows are shown, so earlier
                // results stay visible after a network error.
                if (listAdapter.getItemCount() == 0) { noData.setVisibility(View.VISIBLE); }
                // Steps back only if currentPage has not changed since this request; e.g. a page-2
                // failure with currentPage still 2 sets it to 1, so the next pull-up asks for page
                // 2 again, but if a refresh already set it to 0 it stays 0.
                if (page > 0 && currentPage == page) { currentPage = page - 1; }
                MyLog.d(TAG, "listData 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     * 검색어 순위 리스트 요청
     */
    private void listSearchRanking() {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        // Not tied to the generation counter: a non-empty reply replaces the ranking entries, and
        // an empty or failed reply keeps the previous ones.
        service.listEtcDrugClinicSearchRanking(MainActivity.DEVICE_ID).enqueue(new Callback<ArrayList<SearchRankingItem>>() {
            @Override
            public void onResponse(Call<ArrayList<SearchRankingItem>> call, Response<ArrayList<SearchRankingItem>> response) {
                ArrayList<SearchRankingItem> list = response.body();
                if(response.isSuccessful() && list != null && list.size() > 0) { setSearchList(list); }
            }

            @Override
            public void onFailure(Call<ArrayList<SearchRankingItem>> call, Throwable t) {
                MyLog.d(TAG, "listNewsLatestSearchRanking 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    private void setSearchList(ArrayList<SearchRankingItem> list) {
        searchListAdapter.setItemList( list);
    }

    /* 핸들러 */
    class searchHandler extends Handler {
        /**
         * Applies a keyword delivered in a message: fills the box, hides the ranking list, stores
         * it as the current search and restarts at page 0; unlike search(), the text is not
         * trimmed and the keyboard is left as it is.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // msg.obj must be a String; any other type makes this cast throw ClassCastException.
            String search = (String) msg.obj;
            searchNameEdit.setText(search);

            searchRecyclerView.setVisibility(View.GONE);

            DrugClinicListActivity.this.search = search;
            load();
        }
    };


}
