/*
 * Shows a paged list of today's report titles fetched from the remote service, with
 * pull-to-refresh and load-more. onCreate calls setView, which wires the RecyclerView and adapter
 * and starts the first fetch, and then calls setAdView to place the shared ad view. list(page)
 * enqueues an asynchronous call: page 0 replaces the adapter contents, while later pages append.
 * If a later page fails, currentPage is stepped back so the next load-more asks for that page
 * again. Tapping a row whose url is blank opens the detail screen with that row's seq and
 * description.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.adapter.TitleListAdapter;
import com.brinorel.stockinfo.custom.RecyclerTouchListener;
import com.brinorel.stockinfo.item.TitleItem;
import com.brinorel.stockinfo.lib.CommonLib;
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

public class ReportTodayListActivity extends AppCompatActivity implements RecyclerTouchListener.OnItemClickListener {

    private final String TAG = this.getClass().getSimpleName();

    private Context context;
    private View noData;
    AdView adView;
    MyApplication myApp;
    private RecyclerView recyclerView;
    private TitleListAdapter listAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Zero-based index of the last page requested. Load-more increments it before sending, refresh
     * resets it to 0, and a failed later page lowers it by one.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_today_list);
        context = this;

        myApp = (MyApplication) getApplicationContext();
        // The ad view comes from the application object rather than this layout, so the same
        // instance can still be attached to another screen's container when this screen opens.
        adView = myApp.getAdView();

        setView();
        setAdView();
    }

    private void setAdView(){
        final FrameLayout adLayout = (FrameLayout) findViewById(R.id.adLayout);

        // When isNoAd is true the container is hidden and no ad request is made at all.
        if (CommonLib.getInstance().isNoAd(context)) {
            adLayout.setVisibility(View.GONE);
        }else{
            adLayout.setVisibility(View.VISIBLE);
            if (adView != null){
                // A View can have only one parent, and addView throws IllegalStateException if it
                // is still attached elsewhere, so the view is detached from its previous container
                // first.
                if(adView.getParent()!=null){
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
            }
            adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }


    }


    public void setView() {

        noData = findViewById(R.id.noData);

        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // recycler view 설정
        recyclerView = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // list 설정
        if (listAdapter == null) {
            // The adapter is created empty and only when none exists, so a repeated setView keeps
            // the items already loaded.
            listAdapter = new TitleListAdapter(context, R.layout.item_title, new ArrayList<>());
        }
        recyclerView.setAdapter(listAdapter);
        // RecyclerTouchListener turns taps and long presses on rows into calls to this activity's
        // onItemClick and onItemLongClick.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, this));
        load();

        final RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the header animation after about one second whatever the request does; the
                // response updates the list on its own schedule.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                list(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // A list shorter than 20 items is treated as a single partial page, so nothing
                // more is requested. For example, 12 items after the first load means no request
                // for page 1. The pre-increment sends page 1 when page 0 is current.
                if(listAdapter.getItemCount() >= 20){
                    list(++currentPage);
                }
            }
        });

    }

    private void load() {
        currentPage = 0;
        list(currentPage);
    }


    private void list(int page) {
         // 전체 가져오기

            Call<ArrayList<TitleItem>> call = ServiceGenerator.createService(RemoteService.class).listReportToday(page);
            call.enqueue(new Callback<ArrayList<TitleItem>>() {
                @Override
                public void onResponse(final Call<ArrayList<TitleItem>> call, final Response<ArrayList<TitleItem>> response) {

                    // body() is null on an HTTP error, so the null check below covers both that
                    // case and an empty result.
                    ArrayList<TitleItem> rtnList = response.body();
                    if(response.isSuccessful() && rtnList != null && rtnList.size()>0){
                        noData.setVisibility(View.GONE);

                        // A first page replaces everything and scrolls back to the top, so a
                        // refresh never leaves stale rows or a scrolled-down position.
                        if(page==0){
                            listAdapter.clear();
                            listAdapter.setItemList(rtnList);
                            layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                        }else{
                            listAdapter.addItemList(rtnList);
                        }

                    }else{
                        // An empty or failed first page clears the list and shows the empty view.
                        // An empty later page changes nothing. An HTTP error on a later page rolls
                        // currentPage back only if no newer load-more moved it: if page 2 fails
                        // while currentPage is 2, currentPage becomes 1 and the next load-more
                        // asks for page 2 again.
                        if(page==0){
                            listAdapter.clear();
                            noData.setVisibility(View.VISIBLE);
                        }else if(!response.isSuccessful() && currentPage == page){
                            currentPage = page - 1;
                        }
                    }

                }

                @Override
                public void onFailure(final Call<ArrayList<TitleItem>> call, final Throwable t) {
                    // A transport failure shows noData only when no items are listed.
                    if(listAdapter.getItemCount() == 0){
                        noData.setVisibility(View.VISIBLE);
                    }
                    // The same rollback applies to transport errors. Page 0 is excluded, so
                    // currentPage never drops below zero.
                    if(page > 0 && currentPage == page){
                        currentPage = page - 1;
                    }
                    MyLog.d(TAG, "listReportToday 인터넷 연결을 확인해주세요!");
                    MyLog.d(TAG, t.toString());
                }
            });




    }



    /**
     * StringUtils.isBlank is true for null, empty or whitespace-only text, so only rows without a
     * url open the detail screen; rows with a url do nothing here.
     */
    @Override
    public void onItemClick(View v, int position) {
        TitleItem item = listAdapter.getItem(position);

        if(StringUtils.isBlank(item.url)){
            GoLib.getInstance().goReportTodayViewActivity(context, item.seq, item.description);
        }


    }

    /**
     * Long presses on report rows are ignored.
     */
    @Override
    public void onItemLongClick(View v, int position) {

    }




}
