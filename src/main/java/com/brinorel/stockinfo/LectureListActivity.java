/*
 * Shows a searchable, paged lecture list fetched from the server. load, a search and
 * pull-to-refresh all request page 0, and load-more requests the next page. listLecture enqueues a
 * Retrofit call with the current search term and page, and the callback replaces the list for page
 * 0 or appends for later pages. Each page-0 request increments listGeneration and every callback
 * captures it, so responses to a request overtaken by a newer first-page request are dropped.
 * currentPage is shared by load-more and the failure path, which rolls it back.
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

import com.brinorel.stockinfo.adapter.LectureListAdapter;
import com.brinorel.stockinfo.item.LectureItem;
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

public class LectureListActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    private Context context;
    private RecyclerView recyclerView;
    private View noData;

    private LectureListAdapter listAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Sent with every request; it is changed only by search() and the clear button, since the
     * TextWatcher below does nothing.
     */
    String search = "";
    EditText searchNameEdit;

    private int currentPage = 0;
    private int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lecture_list);
        context = this;

        setView();
    }

    public void setView() {

        noData = findViewById(R.id.noData);

        searchNameEdit = (EditText) findViewById(R.id.searchName);
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is emptied before search() reads it, so the reload asks page 0 with an
                // empty term.
                search = "";
                searchNameEdit.setText("");
                search();
            }
        });

        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // True is returned for any action, so the editor consumes them all, but only the
                // search action reloads.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }

                return true;
            }
        });

        searchNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // setView runs only from onCreate, where the adapter is still null, so a new one is made
        // here.
        if (listAdapter == null) {
            listAdapter = new LectureListAdapter(context, R.layout.item_lecture, new ArrayList<LectureItem>());
        }
        recyclerView.setAdapter(listAdapter);

        // The first load is started before the refresh listeners are attached.
        load();

        // 새로고침 시작
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        MaterialHeader header = new MaterialHeader(context);
        refreshLayout.setRefreshHeader(header.setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes after one second whether or not the response has arrived.
                refreshLayout.finishRefresh(1000);

                // Refresh keeps the current search term and starts over at page 0.
                currentPage = 0;
                listLecture(currentPage);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);

                // 페이지 다음 데이터 가져오기
                if (listAdapter.getItemCount() >= 20) {
                    currentPage++;
                    listLecture(currentPage);
                }
            }
        });
    }

    private void search() {
        // The trimmed text becomes the new term, and load restarts at page 0.
        search = searchNameEdit.getText().toString().trim();

        searchNameEdit.clearFocus();
        MyLog.d("======================= search " + search);
        EtcLib.getInstance().hideKeyboard(this);

        load();
    }

    private void load() {
        currentPage = 0;
        listLecture(currentPage);
    }

    private void listLecture(final int page) {
        if (page == 0) {
            // Only page-0 requests start a new generation, so later pages share their first page's
            // generation. Example: searching "a" (generation 1) then "b" (generation 2) before "a"
            // answers makes the "a" callback see 1 != 2 and return.
            listGeneration++;
        }
        final int generation = listGeneration;
        Call<ArrayList<LectureItem>> call = ServiceGenerator.createService(RemoteService.class).listLecture(search, page);
        call.enqueue(new Callback<ArrayList<LectureItem>>() {
            @Override
            public void onResponse(Call<ArrayList<LectureItem>> call, Response<ArrayList<LectureItem>> response) {
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<LectureItem> list = response.body();

                // An empty or failed page 0 clears the list and shows noData; an empty later page
                // leaves the list as it is.
                if (response.isSuccessful() && list != null && list.size() > 0) {
                    noData.setVisibility(View.GONE);
                    if (page == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);
                        // A fresh first page scrolls back to the top.
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    } else {
                        listAdapter.addItemList(list);
                    }
                } else {
                    if (page == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LectureItem>> call, Throwable t) {
                if (generation != listGeneration) {
                    return;
                }
                // Shown for a failure only over an empty list; a failed later page is asked
                // again by the next load-more.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // Example: page 2 fails while currentPage is 2, so it drops to 1 and the next
                // load-more asks page 2 again; if currentPage has moved on since, it is left
                // alone.
                if (page > 0 && currentPage == page) {
                    currentPage = page - 1;
                }
                MyLog.d(TAG, "listLecture " + "인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }
}
