/*
 * Shows a paged list of per-member automatic lookup counts fetched from the server. setView wires
 * the RecyclerView and its adapter, loads page 0, and hooks pull-to-refresh to reload page 0 and
 * load-more to fetch the next page. Each list call requests one page: page 0 replaces the list and
 * scrolls to the top, while later pages are appended. When a page comes back empty or fails,
 * currentPage is stepped back so the next load-more asks for the same page again.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.MemberCntListAdapter;
import com.brinorel.stockinfo.item.MemberCntItem;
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

/**
 * 회원별 자동조회 횟수
 */
public class MemberCntListActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    private Context context;

    private View noData;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MemberCntListAdapter listAdapter;

    /**
     * Index of the last page requested. Refresh and load reset it to 0, and load-more increments
     * it before sending the request.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_cnt_list);

        context = this;

        setView();
    }

    public void setView() {
        noData = findViewById(R.id.noData);

        //toolbar
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //set recycler view...
        recyclerView = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The null check keeps an existing adapter and its items if setView runs again.
        if (listAdapter == null) {
            listAdapter = new MemberCntListAdapter(context, R.layout.item_member_cnt, new ArrayList<>());
        }
        recyclerView.setAdapter(listAdapter);

        //load data...
        load();

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //새로고침...
                refreshLayout.finishRefresh(1000);

                // finishRefresh(1000) ends the animation after 1000 ms regardless of the request.
                // Resetting to 0 makes the reply replace the list.
                currentPage = 0;
                list(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more sends a request only when at least 20 items are shown; with fewer,
                // nothing is requested and the counter stays put.
                refreshLayout.finishLoadMore(1000);

                //다음페이지 불러오기...
                if(listAdapter.getItemCount() >= 20) {
                    list(++currentPage);
                }
            }
        });
    }

    /**
     * Steps the counter back by one only when the failed page is above 0 and the counter still
     * equals it. For example, an empty reply for page 2 moves 2 to 1, so the next load-more
     * retries page 2. If a refresh reset the counter to 0 in the meantime, a late failure for page
     * 3 leaves it at 0.
     */
    private void rollbackPage(int page) {
        if (page > 0 && currentPage == page) {
            currentPage = page - 1;
        }
    }

    private void load() {
        currentPage = 0;

        list(currentPage);
    }

    /**
     * The currentPage parameter shadows the field, so inside the callbacks it names the page that
     * was requested, not the field's current value.
     */
    private void list(int currentPage) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<MemberCntItem>> call = service.listMemberCnt(currentPage);

        call.enqueue(new Callback<ArrayList<MemberCntItem>>() {
            @Override
            public void onResponse(Call<ArrayList<MemberCntItem>> call, Response<ArrayList<MemberCntItem>> response) {
                ArrayList<MemberCntItem> items = response.body();
                // A null body, an error status or an empty list all take the failure branch.
                if(response.isSuccessful() && items != null && items.size() > 0) {
                    noData.setVisibility(View.GONE);

                    if(currentPage == 0) { //1st page...
                        listAdapter.clear();
                        listAdapter.setItemList(items);
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    } else {
                        listAdapter.addItemList(items);
                    }

                } else { //failed...
                    // An empty or failed page 0 clears the list and shows noData. On later pages,
                    // the items already shown stay in place.
                    rollbackPage(currentPage);
                    if(currentPage == 0) { //1st page...
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MemberCntItem>> call, Throwable t) {
                // A network failure keeps what is already shown; noData appears only when nothing
                // is loaded.
                rollbackPage(currentPage);
                if(listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }

                MyLog.d(TAG, "listTalk 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }
}
