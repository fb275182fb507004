/*
 * Shows a paged, searchable list of stocks from the remote service, with a banner ad. onCreate
 * takes the AdView from MyApplication, then setView wires the toolbar, search box and
 * pull-to-refresh layout and requests page 0, and setAdView places the ad. Each page-0 request
 * starts a new listGeneration so that late replies to older requests are dropped, and load-more
 * advances the page counter before asking for the next page, moving it back if the request fails.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.brinorel.stockinfo.adapter.StockListAdapter;
import com.brinorel.stockinfo.item.StockItem;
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

public class StockListActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();

    private Context context;

    MyApplication myApp;
    /**
     * The AdView comes from MyApplication and may already sit inside another layout, which is why
     * setAdView detaches it before adding it here.
     */
    AdView adView;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private StockListAdapter listAdapter;

    private View noData;

    EditText searchNameEdit;
    /**
     * Holds the trimmed query last submitted; listStock sends it with every page, so the box's
     * text matters only after search() copies it here.
     */
    String search = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_list);

        context = this;

        myApp = (MyApplication) getApplicationContext();
        adView = myApp.getAdView();

        setView();

        setAdView(adView);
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

        // Clearing the box and calling search() reloads page 0 with an empty query.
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
                // Only the keyboard's search action runs a search; returning true reports every
                // editor action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return true;
            }
        });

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


        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built once over an empty list and filled later from the replies.
        if (listAdapter == null) {
            listAdapter = new StockListAdapter(context, R.layout.item_stock, new ArrayList<StockItem>());
        }
        recyclerView.setAdapter(listAdapter);

        load();


        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The spinner is closed after a fixed 1000 ms, not when the reply arrives.
                refreshlayout.finishRefresh(1000);
                // Starting again at page 0 opens a new generation in listStock, so replies sent
                // before the pull are ignored.
                currentPage = 0;
                listStock(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(1000);

                // Fewer than 20 listed items means the first page was short, so no further page is
                // requested. Otherwise the counter is advanced before the request and moved back
                // in onFailure if the request fails.
                if (listAdapter.getItemCount() >= 20) {
                    listStock(++currentPage);
                }
            }
        });
    }


    private void search() {
        // Stores the trimmed text, so a query of only spaces searches with an empty string.
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();

        MyLog.d("======================= search " + search);

        EtcLib.getInstance().hideKeyboard(this);

        load();
    }


    private int currentPage = 0;
    private int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시


    private void load() {
        currentPage = 0;

        listStock(currentPage);
    }


    /**
     * The parameter hides the field of the same name: in the callbacks, currentPage is the
     * requested page and StockListActivity.this.currentPage is the activity's counter.
     */
    private void listStock(final int currentPage) {
        // Later pages keep the current generation, so a page 1 reply sent under generation 2 is
        // dropped if a search has since raised it to 3.
        if (currentPage == 0) {
            listGeneration++;
        }
        final int generation = listGeneration;

        ServiceGenerator.createService(RemoteService.class).listStock(MainActivity.DEVICE_ID, search, currentPage).enqueue(new Callback<ArrayList<StockItem>>() {
            @Override
            public void onResponse(Call<ArrayList<StockItem>> call, Response<ArrayList<StockItem>> response) {
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<StockItem> items = response.body();

                // An unsuccessful reply, a null body and an empty list all count as no data, and
                // for later pages they leave the list unchanged.
                if (response.isSuccessful() && items != null && items.size() > 0) {
                    noData.setVisibility(View.GONE);

                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(items);

                        // A fresh first page always scrolls back to the top.
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    }
                    else {
                        listAdapter.addItemList(items);
                    }
                }
                else {
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StockItem>> call, Throwable t) {
                if (generation != listGeneration) {
                    return;
                }
                // A failed request shows the no-data view only over an empty list and keeps any
                // items already listed; a failed later page is asked again by the next load-more.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // The counter is moved back only while it still equals the failed page. For
                // example, if page 3 fails with the counter at 3, the counter drops to 2, and the
                // next load-more asks for page 3 again.
                if (currentPage > 0 && StockListActivity.this.currentPage == currentPage) {
                    StockListActivity.this.currentPage = currentPage - 1;
                }

                MyLog.d(TAG, "listCafe 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }


    private void setAdView(AdView adView) {
        FrameLayout adLayout = (FrameLayout) findViewById(R.id.adLayout);

        // With ads removed, the layout is hidden and no ad request is made.
        if (CommonLib.getInstance().isNoAd(context))    //  광고 제거 여부 확인
            adLayout.setVisibility(View.GONE);
        else {
            adLayout.setVisibility(View.VISIBLE);

            // A view can have only one parent, and addView throws if the child already has one, so
            // the ad is first taken out of any earlier layout.
            if (adView != null) {
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
            }

            adLayout.addView(adView);

            // Each time the screen is created, the ad loads a request supplied by MyApplication.
            adView.loadAd(myApp.getAdRequest());
        }
    }
}
