/*
 * Shows a paged list of news-pick search results for the type and name passed in the launching
 * intent. onCreate reads the two extras, builds the list and pull-to-refresh layout in setView,
 * then asks for page 0. Refresh resets the page to 0, and load-more moves to the next page only
 * when the adapter already holds at least 20 items. list checks membership first, then enqueues a
 * Retrofit call. Its callback replaces the adapter contents for page 0 or appends for later pages,
 * and switches the empty view. The currentPage field is shared by the listeners and callbacks, and
 * a failed later page steps it back by one.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.NewsPickListAdapter;
import com.brinorel.stockinfo.item.NewsPickItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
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

public class NewsPickSearchListActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    Context context;
    View noData;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    NewsPickListAdapter listAdapter;
    /**
     * Zero-based page index sent to the server; refresh resets it to 0 and load-more increments it
     * before requesting.
     */
    int currentPage = 0;

    String pickType = "";
    String pickName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_pick_search_list);
        context = this;
        Intent extra = getIntent();
        // getStringExtra gives null for a missing extra, and these values go into the request
        // unchanged.
        pickType = extra.getStringExtra("PARAM_1");
        pickName = extra.getStringExtra("PARAM_2");

        setView();
        list(currentPage);
    }

    private void setView() {
        ImageView toolbarBack = (ImageView) findViewById(R.id.toolbarBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noData = findViewById(R.id.noData);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is created only once with an empty list, so setView can rebind it without
        // losing loaded items.
        if(listAdapter==null) {
            listAdapter = new NewsPickListAdapter(context, R.layout.item_news_pick, new ArrayList<NewsPickItem>(), null);
        }
        recyclerView.setAdapter(listAdapter);

        final RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh header closes after 1000 ms whatever the request's outcome, because
                // the request runs asynchronously below.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                list(currentPage);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // Paging goes on only when at least 20 items are shown; if page 0 returned 12
                // items, load-more just closes its footer and requests nothing.
                if( listAdapter.getItemCount() >= 20 ) {
                    ++currentPage;
                    list(currentPage);
                }
            }
        });
    }

    /**
     * 검색내역 불러오기
     */
    private void list(final int currentPage) {
        // Non-members get a toast and no request on every call, including refresh and load-more.
        if(!CommonLib.getInstance().isNewsPickMember() && !CommonLib.getInstance().isProPackageMember(context)){
            MyToast.s(context, "뉴스픽 사용자와 프로 정액권 사용자만 사용할 수 있습니다.!");
            return;
        }
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        // The currentPage parameter shadows the field, so the callback sees the page this request
        // was made for even if the field changes meanwhile.
        Call<ArrayList<NewsPickItem>> call = service.listNewsPickSearch(
                MainActivity.DEVICE_ID,
                this.pickType,
                this.pickName,
                currentPage);
        call.enqueue(new Callback<ArrayList<NewsPickItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsPickItem>> call, Response<ArrayList<NewsPickItem>> response) {
                ArrayList<NewsPickItem> list = response.body();

                // An empty or failed page 0 clears the list and shows the empty view; an empty
                // later page leaves the shown items untouched, which is how the end of results
                // appears.
                if (response.isSuccessful() == false || list == null || list.size() <= 0) {
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    noData.setVisibility(View.GONE);
                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);
                        // Scrolls back to the top after a fresh first page replaces the list.
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    } else {
                        listAdapter.addItemList(list);
                    }
                }
            }
            @Override
            public void onFailure(Call<ArrayList<NewsPickItem>> call, Throwable t) {
                // Shows the empty view only for page 0; a failed later page is requested again on
                // the next load-more.
                if (currentPage == 0) {
                    noData.setVisibility(View.VISIBLE);
                } else if (NewsPickSearchListActivity.this.currentPage == currentPage) {
                    // The rollback happens only while the field still names this page; if a
                    // refresh has already reset it to 0, that value is kept. For example, page 2
                    // failing with the field at 2 sets it to 1, so the next load-more asks for 2
                    // again.
                    NewsPickSearchListActivity.this.currentPage = currentPage - 1;
                }
                MyLog.d(TAG, "listNewsPickSearch 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }
}
