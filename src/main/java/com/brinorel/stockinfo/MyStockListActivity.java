/*
 * Shows a paged list of the device's registered stocks, fetched from the remote service and sorted
 * by the label chosen in a spinner, with the shared banner ad above it unless ads are turned off.
 * Picking a sort label or pulling down to refresh goes through load(), which restarts at page 0.
 * Pulling up requests the next page once at least 20 rows are showing. Each page-0 request bumps
 * listGeneration, and the Retrofit callbacks compare it with the generation they captured, so
 * answers to superseded requests are dropped. currentPage is shared between the load-more listener
 * and the callbacks, which roll it back when a later page fails.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.adapter.StockMyListAdapter;
import com.brinorel.stockinfo.item.StockMyItem;
import com.brinorel.stockinfo.lib.CommonLib;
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

public class MyStockListActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private final String TAG = this.getClass().getSimpleName();

    private Context             context;
    AdView                      adView;
    MyApplication               myApp;

    /**
     * Zero-based page most recently requested; load-more raises it by one and a failed later page
     * lowers it again.
     */
    int                         currentPage = 0;
    int                         listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

    /**
     * Sort label sent to the server as is; onItemSelected replaces it with the chosen spinner
     * entry before reloading.
     */
    String                      type = "등록순";

    private StockMyListAdapter  listAdapter;
    private RecyclerView        recyclerView;
    private View                noData;
    private LinearLayoutManager layoutManager;
    ProgressBar                 progressBar;
    ArrayAdapter                spinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_stock_list);
        context = this;
        myApp = (MyApplication) this.getApplicationContext();
        adView = myApp.getAdView();
        setAdView();
        setView();
    }

    //광고뷰 셋팅
    private void setAdView() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adLayout);
        if (CommonLib.getInstance().isNoAd(context)) {
            frameLayout.setVisibility(View.GONE);
        } else {
            frameLayout.setVisibility(View.VISIBLE);
            // The AdView comes from the application and is reused across screens, and a view can
            // have only one parent, so it is detached from the previous layout first; otherwise
            // addView would throw.
            if (adView != null) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }
            frameLayout.addView(adView);

            AdRequest adRequest = myApp.getAdRequest();
            adView.loadAd(adRequest);
        }
    }

    public void setView() {
        noData = findViewById(R.id.noData);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        //뒤로가기
        View toolbarBack = findViewById(R.id.toolbarBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Spinner typeList = (Spinner) findViewById(R.id.typeList);
        // Entries come from the stockSortList array resource, so a spinner position maps straight
        // to a label through spinnerAdapter.getItem.
        spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.stockSortList, android.R.layout.simple_dropdown_item_1line);
        typeList.setAdapter(spinnerAdapter);
        typeList.setOnItemSelectedListener(this);

        //종목 리스트
        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created only once and starts empty; rows appear only after the first
        // list() response.
        if (listAdapter == null) {
            listAdapter = new StockMyListAdapter(context, R.layout.item_stock_my, new ArrayList<StockMyItem>());
        }
        recyclerView.setAdapter(listAdapter);

        //새로고침
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header is closed after a fixed one-second delay, whether or not the request
                // has answered yet.
                refreshLayout.finishRefresh(1000);
                load();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // The next page is asked for only when at least 20 rows exist. For example, a
                // first page of 15 rows never leads to page 1, while a full page of 20 lets page 1
                // be requested.
                if (listAdapter.getItemCount() >= 20) {
                    currentPage = currentPage + 1;
                    list(currentPage);
                }
            }
        });
    }

    //데이타 로딩
    private void load() {
        currentPage = 0;
        list(currentPage);
    }

    //리스트 가져오기
    private void list(final int currentPage) {
        // Only a fresh first page starts a new generation, so later pages of the same list keep
        // the number and are still accepted.
        if (currentPage == 0) {
            listGeneration++;
        }
        final int generation = listGeneration;
        progressBar.setVisibility(View.VISIBLE);
        RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);
        // The parameter currentPage shadows the field, so the request and the callbacks use the
        // page captured at call time.
        Call<ArrayList<StockMyItem>> resultCall = remoteService.listStockMy(MainActivity.getDeviceId(context), type, currentPage);
        resultCall.enqueue(new Callback<ArrayList<StockMyItem>>() {
            @Override
            public void onResponse(Call<ArrayList<StockMyItem>> call, Response<ArrayList<StockMyItem>> response) {
                // A newer page-0 request has started since this one, so its result would overwrite
                // the newer list.
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<StockMyItem> list = response.body();
                progressBar.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    if (list != null && list.size() > 0) {
                        noData.setVisibility(View.GONE);
                        // Page 0 replaces the whole list, and any later page is appended to it.
                        if (currentPage == 0) {
                            listAdapter.setItemList(list);
                        } else {
                            listAdapter.addItemList(list);
                        }
                    } else {
                        // An empty later page changes nothing, so the rows already shown stay and
                        // currentPage keeps its value.
                        if (currentPage == 0) {
                            listAdapter.clear();

                            noData.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (currentPage == 0) {
                        listAdapter.clear();

                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StockMyItem>> call, Throwable t) {
                if (generation != listGeneration) {
                    return;
                }
                // The empty-state view appears only if no rows are left from earlier loads.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // Example: page 2 fails while the field is still 2, so it drops to 1 and the next
                // load-more asks for page 2 again. If the field has already moved on, it is left
                // alone, and page 0 is never rolled back.
                if (currentPage > 0 && MyStockListActivity.this.currentPage == currentPage) {
                    MyStockListActivity.this.currentPage = currentPage - 1;
                }
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "listStockMy 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The label at the chosen position becomes the sort type, and the list is then reloaded
        // from page 0.
        type = (String) spinnerAdapter.getItem(position);
        load();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
