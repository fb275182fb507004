/*
 * Shows a paged, searchable list of TV items. load and pull-to-refresh request page 0, and
 * load-more requests the next page once the adapter holds at least 20 rows. Each response either
 * replaces the list (page 0) or appends to it (later pages). listGeneration tags requests so
 * responses from a superseded search or refresh are dropped. Tapping a row opens the item through
 * GoLib and reports a view to the server through updateView.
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

import com.brinorel.stockinfo.adapter.TvListAdapter;
import com.brinorel.stockinfo.custom.RecyclerTouchListener;
import com.brinorel.stockinfo.item.TvItem;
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

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TvListActivity extends AppCompatActivity implements RecyclerTouchListener.OnItemClickListener {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * The last page requested: load and refresh set it to 0, load-more increments it, and a failed
     * later page steps it back.
     */
    private int currentPage = 0;
    private int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

    private Context context;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TvListAdapter listAdapter;

    /**
     * The trimmed query sent with every page request, so later pages continue the same search.
     */
    String search = "";
    EditText searchNameEdit;
    private View noData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_list);
        context = this;

        setView();
    }

    public void setView() {
        noData = findViewById(R.id.noData);

        searchNameEdit = (EditText) findViewById(R.id.searchName);
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear empties both the query and the field, then reloads page 0 through search,
                // which rereads the now-empty field.
                search = "";
                searchNameEdit.setText("");

                search();
            }
        });
        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action triggers a query, but returning true consumes every
                // editor action, including the others.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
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
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if(listAdapter == null) {
            ArrayList<TvItem> items = new ArrayList<>();
            listAdapter = new TvListAdapter(context, R.layout.item_tv, items);
        }
        recyclerView.setAdapter(listAdapter);
        // Row taps and long presses are routed to this activity's onItemClick and onItemLongClick.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, this));

        load();

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh animation ends after a fixed delay, not when the request completes.
                refreshLayout.finishRefresh(1000);

                currentPage = 0;
                listData(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);

                int cnt = listAdapter.getItemCount();
                // With fewer than 20 rows no next page is requested, so a 15-row result never
                // pages; with 40 rows after two pages, page 2 is asked for.
                if(cnt >= 20) {
                    ++currentPage;
                    listData(currentPage);
                }
            }
        });
    }

    private void search() {
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();
        MyLog.d("======================= search " + search);

        // The keyboard is hidden before reloading so the list is visible.
        EtcLib.getInstance().hideKeyboard(this);
        load();
    }

    private void load() {
        currentPage = 0;
        listData(currentPage);
    }

    /**
     * The parameter shadows the field; the callbacks use the parameter and reach the field through
     * TvListActivity.this.
     */
    private void listData(int currentPage) {
        // Only page 0 opens a new generation, so later pages of the same query are accepted, while
        // a load-more still in flight when a new search starts is dropped: a page-1 answer for "a"
        // tagged 1 is ignored once a search for "b" has raised the generation to 2.
        if (currentPage == 0) {
            listGeneration++;
        }
        final int generation = listGeneration;
        RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<TvItem>> call = remoteService.listTv(search, currentPage);
        call.enqueue(new Callback<ArrayList<TvItem>>() {
            @Override
            public void onResponse(Call<ArrayList<TvItem>> call, Response<ArrayList<TvItem>> response) {
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<TvItem> items = response.body();

                if (response.isSuccessful() && items != null && items.size() > 0) {
                    noData.setVisibility(View.GONE);

                    // Page 0 replaces the rows and scrolls back to the top; later pages are
                    // appended.
                    if(currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(items);
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    } else {
                        listAdapter.addItemList(items);
                    }

                } else if(currentPage == 0) {
                    listAdapter.clear();
                    noData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TvItem>> call, Throwable t) {
                if (generation != listGeneration) {
                    return;
                }
                // A network failure shows noData only over an empty list, and a failed later page
                // is asked again by the next load-more.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // The step back happens only while the field still equals the failed page, so a
                // newer load-more is not undone: page 2 failing while currentPage is 2 sets it to
                // 1.
                if (currentPage > 0 && TvListActivity.this.currentPage == currentPage) {
                    TvListActivity.this.currentPage = currentPage - 1;
                }
                MyLog.d(TAG, "listLecture 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    @Override
    public void onItemClick(View view, final int position) {
        TvItem item = listAdapter.getItem(position);

        GoLib.getInstance().goTvViewActivity(context, item.title, item.url, item.seq);

        // The view is reported right after navigation starts; its result is only logged and does
        // not affect the list.
        updateView(item.seq);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Sends one view report for the row's seq; a failure is logged and nothing is retried.
     */
    public void updateView(int seq) {
        RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = remoteService.updateTvView(seq);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
            }
        });
    }

}
