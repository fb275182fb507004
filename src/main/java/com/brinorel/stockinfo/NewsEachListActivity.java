/*
 * Shows a paged, searchable news list for the single writer passed in the NEWS_WRITER extra, with
 * a banner ad unless CommonLib reports no ads. Search, the clear button and pull-to-refresh all go
 * through load, which resets the paging state and requests page 0; load-more requests the next
 * page. listNewsLatest shares currentPage, lastSeq and listGeneration with its callbacks. Page 0
 * replaces the adapter contents and records the newest seq, later pages append, and replies from
 * an older generation are dropped. Long presses reach LongClickHandler, which vibrates and opens a
 * dialog.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.adapter.NewsListAdapter;
import com.brinorel.stockinfo.item.NewsItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DialogLib;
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

public class NewsEachListActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    Context context;
    /**
     * Current trimmed query, kept for load-more and refresh until search or the clear button
     * changes it.
     */
    String search = "";

    NewsListAdapter listAdapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    ProgressBar progressBar;
    View noData;
    EditText searchNameEdit;

    MyApplication myApp;
    AdView adView;

    /**
     * Last requested page; incremented before a load-more request and stepped back if that request
     * fails.
     */
    int currentPage = 0;
    /**
     * seq of the first item from the latest page 0, sent with every request; load resets it to 0
     * before each page-0 request.
     */
    int lastSeq = 0;
    int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

    /**
     * Replaced in onCreate by the NEWS_WRITER extra.
     */
    String writer = "매일경제";

    LongClickHandler longClickHandler = new LongClickHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_each_list);
        context = this;

        myApp = (MyApplication) getApplicationContext();
        // The AdView comes from MyApplication and may still be attached to another layout, which
        // is why setAdView detaches it first.
        adView = myApp.getAdView();

        Intent i = getIntent();
        writer = i.getStringExtra("NEWS_WRITER");

        setView();
        setAdView();
    }

    private void setView() {
        progressBar = findViewById(R.id.progressBar);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView title = findViewById(R.id.toolbarTitle);
        title.setText(writer);

        noData = findViewById(R.id.noData);

        searchNameEdit = findViewById(R.id.searchName);
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the field before search runs, because search reads the query back from
                // the field, so the unfiltered list is reloaded.
                search = "";
                searchNameEdit.setText("");
                search();
            }
        });

        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every action, so all IME actions count as handled, not only
                // search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    search();

                return true;
            }
        });

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (listAdapter == null)
            listAdapter = new NewsListAdapter(context, R.layout.item_news, new ArrayList<NewsItem>(), longClickHandler);
        recyclerView.setAdapter(listAdapter);

        // The first load is a page-0 request, the same as a refresh.
        load();

        RefreshLayout smartRefresh = findViewById(R.id.refreshLayout);
        smartRefresh.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner closes after 1000 ms on its own, not when the reply arrives.
                refreshLayout.finishRefresh(1000);
                load();
            }
        });

        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // With fewer than 20 items, e.g. a search matching 7 articles, load-more only
                // closes its spinner.
                if (listAdapter.getItemCount() >= 20) {
                    // currentPage is incremented before the call, so page 1 follows the first
                    // page; the failure callback undoes the increment.
                    listNewsLatest(search, ++currentPage);
                }
            }
        });
    }

    private void setAdView() {
        FrameLayout adLayout = findViewById(R.id.adLayout);
        if (CommonLib.getInstance().isNoAd(context)) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);

            // A View can have only one parent, and adding it while attached elsewhere throws, so
            // it is removed first.
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }
    }

    private void search() {
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();
        EtcLib.getInstance().hideKeyboard(this);
        load();
    }

    private void load() {
        // Page 0 is requested with seq 0, and a new anchor is taken from its reply.
        currentPage = 0;
        lastSeq = 0;
        listNewsLatest(search, currentPage);
    }

    /**
     * The currentPage parameter hides the field, so the callbacks see the page this request was
     * made for.
     */
    private void listNewsLatest(String search, final int currentPage) {
        if (currentPage == 0) {
            // Only page-0 requests start a new generation, and load-more requests share the
            // current one. A page-1 reply from generation 1 that arrives after a refresh has moved
            // to generation 2 is discarded.
            ++listGeneration;
        }
        final int generation = listGeneration;
        progressBar.setVisibility(View.VISIBLE);
        MyLog.d("======================= search " + search);
        MyLog.d("======================= currentPage " + currentPage);
        MyLog.d("======================= writer " + writer);

        RemoteService api = ServiceGenerator.createService(RemoteService.class);
        // writer is wrapped in single quotes before sending.
        api.listNewsLatest(MainActivity.DEVICE_ID, search, "", "", "'" + writer + "'", lastSeq, currentPage).enqueue(new Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsItem>> call, Response<ArrayList<NewsItem>> response) {
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<NewsItem> itemList = response.body();
                progressBar.setVisibility(View.GONE);

                // A null body, an error status or an empty list all count as no data.
                if (response.isSuccessful() && itemList != null && itemList.size() > 0) {
                    noData.setVisibility(View.GONE);
                    // Page 0 replaces the list and scrolls to the top; any other page is appended.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(itemList);
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                        // The first item's seq becomes the anchor for the following pages, e.g.
                        // 5120 if the newest item has seq 5120.
                        lastSeq = itemList.get(0).seq;
                    } else listAdapter.addItemList(itemList);
                } else if (currentPage == 0) {
                    // Only a page-0 miss empties the screen; an empty later page leaves both the
                    // list and currentPage as they are.
                    listAdapter.clear();
                    noData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NewsItem>> call, Throwable t) {
                // Shown only when the list is empty; a later page's failure keeps the list.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // Rolls back only if no newer request has moved currentPage: if page 2 fails while
                // currentPage is still 2, it returns to 1 so the next load-more asks for page 2
                // again. After a refresh has reset it to 0, nothing changes.
                if (currentPage > 0 && NewsEachListActivity.this.currentPage == currentPage) {
                    NewsEachListActivity.this.currentPage = currentPage - 1;
                }
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "listNewsLatest 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }


    /**
     * Passed to NewsListAdapter. Built as the activity is constructed, its no-argument Handler
     * uses that thread's Looper, the main thread, so it may touch views.
     */
    class LongClickHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            // A 30 ms buzz as long-press feedback.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(30);

            // The dialog receives the adapter and msg.what unchanged.
            DialogLib.getInstance().showDialogLongClick(context, listAdapter, msg.what);
        }
    }
}
