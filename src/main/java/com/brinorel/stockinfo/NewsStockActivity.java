/*
 * Lists stock news for a search term, with paging, an empty view, sharing and a clear button.
 * onCreate takes the date extra, falling back to today's date, and then setView wires the controls
 * and calls load for the first page. search reads and trims the field, hides the keyboard and
 * calls load, which resets to page 0. listNewsStock tags each request with listGeneration so that
 * responses to superseded requests are dropped. Refresh and load-more reuse the last submitted
 * term rather than the live field text.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.NewsStockListAdapter;
import com.brinorel.stockinfo.item.NewsStockItem;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.ShareLib;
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

/**
 * 종목뉴스
 */
public class NewsStockActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    Context context;

    EditText searchNameEdit;
    View noData;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    NewsStockListAdapter listAdapter;
    int currentPage = 0;
    int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시
    /**
     * Holds the last submitted term, which refresh and load-more reuse; it starts empty, so the
     * first load asks with an empty search.
     */
    String search = "";
    String today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_stock);

        context = this;

        Intent extra = getIntent();
        today = extra.getStringExtra("DATE_YMD");

        // isBlank treats null, empty and whitespace-only values alike, so a missing extra falls
        // back to today's date.
        if( StringUtils.isBlank(today)) {
            today = DateLib.getInstance().getYearMonthDay();
        }

        setView();
    }

    private void setView(){
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noData = findViewById(R.id.noData);

        View share = findViewById(R.id.toolbarShare);
        share.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLib.getInstance().shareNewsStock(context);
            }
        });

        // 검색 후 유지중 입력필드를 지웁니다.
        searchNameEdit = (EditText) findViewById(R.id.searchName);
        // The clear button resets the term and the field, then search reads the now-empty field
        // and reloads the unfiltered first page.
        View clear = findViewById(R.id.clear);
        clear.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search = "";
                searchNameEdit.setText("");
                search();
            }
        });

        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning true for every action consumes all editor actions, not only search.
                return true;
            }
        });
        // The watcher's methods are empty, so typing alone never triggers a search.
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

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if(listAdapter==null) {
            listAdapter = new NewsStockListAdapter(context, R.layout.item_news_stock, new ArrayList<NewsStockItem>());
        }
        recyclerView.setAdapter(listAdapter);

        final RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listNewsStock(search, currentPage);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // As in the other lists, paging goes on only once at least 20 items are shown;
                // fewer means load-more requests nothing.
                if( listAdapter.getItemCount() >= 20 ) {
                    ++currentPage;
                    listNewsStock(search, currentPage);
                }
            }
        });
        // The first load runs only after the adapter is attached, so its callback has a list to
        // fill.
        load();
    }

    /**
     * 검색
     */
    private void search(){
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();
        MyLog.d("======================= search " + search);
        EtcLib.getInstance().hideKeyboard(this);
        load();
    }

    private void load(){
        currentPage = 0;
        listNewsStock(search, currentPage);
    }

    /**
     * 검색내역 불러오기
     */
    private void listNewsStock(String search, final int currentPage) {
        // For example, searching "A" makes generation 1 and then "B" makes generation 2. A
        // load-more keeps the current generation, so its page is also dropped if a new first page
        // was asked for meanwhile.
        if (currentPage == 0) {
            ++listGeneration;
        }
        final int generation = listGeneration;
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<NewsStockItem>> call = service.listNewsStock(
                MainActivity.DEVICE_ID,
                search,
                currentPage);
        call.enqueue(new Callback<ArrayList<NewsStockItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsStockItem>> call, Response<ArrayList<NewsStockItem>> response) {
                // When A's response arrives carrying 1 while listGeneration is 2, it is ignored so
                // it cannot overwrite B's results.
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<NewsStockItem> list = response.body();

                // An empty later page leaves the list untouched; only an empty or failed first
                // page clears it and shows the empty view.
                if (response.isSuccessful() == false || list == null || list.size() <= 0) {
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    noData.setVisibility(View.GONE);
                    if (currentPage == 0) {
                        listAdapter.clear();
                        // A first page replaces the contents, while later pages append to what is
                        // already shown.
                        listAdapter.setItemList(list);
                    } else {
                        listAdapter.addItemList(list);
                    }
                }
            }
            @Override
            public void onFailure(Call<ArrayList<NewsStockItem>> call, Throwable t) {
                // Shows the empty view only over an empty list; a failed later page is asked
                // again by the next load-more.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // The page steps back only when it is above 0 and the field still names this page.
                // Page 3 failing with the field at 3 leaves it at 2, so the next load-more asks
                // for 3 again.
                if (currentPage > 0 && NewsStockActivity.this.currentPage == currentPage) {
                    NewsStockActivity.this.currentPage = currentPage - 1;
                }
                MyLog.d(TAG, "listNewsSearch 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }
}
