/*
 * Shows a paged, searchable list of stock news with a banner ad. onCreate takes the AdView from
 * MyApplication, setView wires the toolbar, search box and pull-to-refresh layout and requests
 * page 0, and setAdView places the ad; onDestroy detaches it again. Each page-0 request starts a
 * new listGeneration, and onResponse drops replies from older generations. The page counter moves
 * only when a page's items arrive, and successful replies also pass the current query to the
 * adapter.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.adapter.StockNewsListAdapter;
import com.brinorel.stockinfo.item.StockNewsItem;
import com.brinorel.stockinfo.lib.CommonLib;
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

public class StockNewsListActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();

    private Context context;

    MyApplication myApp;
    /**
     * The AdView comes from MyApplication and may already be inside another layout, so it is
     * detached before being added here and removed again in onDestroy.
     */
    AdView adView;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private StockNewsListAdapter listAdapter;

    private View noData;

    EditText searchNameEdit;
    /**
     * Holds the trimmed query last submitted; it is sent with every page and passed to the adapter
     * after a successful reply.
     */
    String search = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_news_list);

        context = this;

        myApp = (MyApplication) getApplicationContext();
        adView = myApp.getAdView();

        setView();
        setAdView();
    }


    public void setView() {
        noData = findViewById(R.id.noData);
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchNameEdit = (EditText) findViewById(R.id.searchName);

        // Emptying the box and calling search() reloads page 0 without a filter.
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {    //  검색 clear
            @Override
            public void onClick(View v) {
                search = "";
                searchNameEdit.setText(search);
                search();
            }
        });

        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action searches, though returning true marks every
                // editor action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return true;
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (listAdapter == null) {
            listAdapter = new StockNewsListAdapter(context, R.layout.item_stock_news, new ArrayList<StockNewsItem>());
        }
        recyclerView.setAdapter(listAdapter);

        load();


        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The spinner closes after a fixed 1000 ms; the list itself changes only when the
                // reply arrives.
                refreshlayout.finishRefresh(1000);
                // Resetting to page 0 opens a new generation in listStockNews, so replies to
                // earlier requests are ignored.
                currentPage = 0;
                listStockNews(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(1000);

                // Fewer than 20 listed items means the first page was short, so no further page is
                // requested. Otherwise the next page is requested, and the counter advances once it is listed.
                if (listAdapter.getItemCount() >= 20) {
                    listStockNews(currentPage + 1);
                }
            }
        });
    }


    private void setAdView() {
        FrameLayout adLayout = (FrameLayout) findViewById(R.id.adLayout);

        // With ads removed, the layout is hidden and no ad is requested.
        if (CommonLib.getInstance().isNoAd(context))    //  광고 제거 여부 확인
            adLayout.setVisibility(View.GONE);
        else {
            adLayout.setVisibility(View.VISIBLE);

            // addView throws if the child already has a parent, so the ad is first removed from
            // whatever layout holds it.
            if (adView != null) {
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
            }

            adLayout.addView(adView);

            adView.loadAd(myApp.getAdRequest());
        }
    }


    @Override
    protected void onDestroy() {
        // The ad is detached only while it still sits in this activity's adLayout, so an ad that
        // another screen has since taken over is left in place.
        if (adView != null && adView.getParent() != null && adView.getParent() == findViewById(R.id.adLayout))
            ((ViewGroup) adView.getParent()).removeView(adView);
        super.onDestroy();
    }



    private void search() {
        // Trimming means a query of only spaces is sent as an empty search.
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();

        MyLog.d("======================= search " + search);

        EtcLib.getInstance().hideKeyboard(this);

        load();
    }


    private int currentPage = 0;
    private int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시


    private void load() {
        // The counter is reset here, but the list is replaced only when the page 0 reply brings
        // items.
        currentPage = 0;

        listStockNews(currentPage);
    }


    /**
     * The parameter hides the field of the same name: in the callbacks, currentPage is the
     * requested page and StockNewsListActivity.this.currentPage is the counter.
     */
    private void listStockNews(final int currentPage) {
        // Only page 0 opens a new generation; later pages share the current one and are dropped if
        // a refresh or search starts first.
        if (currentPage == 0) {
            ++listGeneration;
        }
        final int generation = listGeneration;

        // Only the query and page are sent, with no device id.
        ServiceGenerator.createService(RemoteService.class).listStockNews(search, currentPage).enqueue(new Callback<ArrayList<StockNewsItem>>() {
            @Override
            public void onResponse(Call<ArrayList<StockNewsItem>> call, Response<ArrayList<StockNewsItem>> response) {
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<StockNewsItem> items = response.body();

                // An unsuccessful reply, a null body and an empty list are all treated as no data.
                if (response.isSuccessful() && items != null && items.size() > 0) {
                    noData.setVisibility(View.GONE);

                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(items);

                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    }
                    else {
                        listAdapter.addItemList(items);
                    }
                    // The counter follows the last page actually listed. For example, with the
                    // counter at 1, load-more asks for page 2; items for page 2 move the counter
                    // to 2, while an empty reply leaves it at 1, so the next load-more asks for
                    // page 2 again.
                    StockNewsListActivity.this.currentPage = currentPage;

                    // Any new search bumps the generation before a reply can reach this line, so
                    // search here is the query these items were fetched with.
                    listAdapter.setSearch(search);
                }
                else {
                    // An empty later page leaves the listed items, the counter and the no-data
                    // view unchanged.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StockNewsItem>> call, Throwable t) {
                // A failed request shows the no-data view only when no items are listed.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }

                MyLog.d(TAG, "listStockNews 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }
}
