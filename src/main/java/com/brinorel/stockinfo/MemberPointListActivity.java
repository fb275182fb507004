/*
 * Shows the member's point history as a paged RecyclerView list loaded from
 * RemoteService.listMemberPoint with MainActivity.DEVICE_ID. Page 0 is loaded on creation and on
 * pull-to-refresh, replacing the adapter contents, while load-more asks for the page after
 * currentPage and appends it. The currentPage field advances only when a page comes back
 * non-empty. noData is shown when page 0 has no rows, or when a request fails while the list is
 * empty.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.MemberPointListAdapter;
import com.brinorel.stockinfo.item.MemberPointItem;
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

public class MemberPointListActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    private Context context;

    private View noData;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MemberPointListAdapter listAdapter;

    /**
     * Index of the last page that returned rows; list() updates it only on a non-empty successful
     * response.
     */
    private int currentPage = 0; // 현재 페이지

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_point_list);
        context = this;

        setView();

    }

    public void setView() {

        ((View)findViewById(R.id.toolbarBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noData = findViewById(R.id.noData);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false); // 신규 LinearLayoutManager 선언
        recyclerView.setLayoutManager(layoutManager); // Layout Manager 등록
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Reuses an adapter that already exists; otherwise it starts with an empty list that
        // load() fills in.
        if (listAdapter == null)
        listAdapter = new MemberPointListAdapter(context, R.layout.item_member_point, new ArrayList<MemberPointItem>());
        recyclerView.setAdapter(listAdapter);

        load();

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // The refresh indicator is closed after a fixed 1000 ms delay rather than when the
                // request finishes.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                list(currentPage);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // Load-more only requests another page once at least 20 rows are shown; with fewer
                // rows no request is made and the indicator just closes.
                if (listAdapter.getItemCount() >= 20) {
                    // currentPage is not advanced here: if page 1 comes back empty, the field
                    // stays 0 and the next load-more asks for page 1 again.
                    list(currentPage + 1);
                }
            }
        });


    }

    private void load() {
        currentPage = 0;
        list(currentPage);
    }

    // RemoteService 인터페이스를 비지니스의 필요에 따라 호출
    private void list(final int currentPage) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);

        Call<ArrayList<MemberPointItem>> call = service.listMemberPoint(MainActivity.DEVICE_ID, currentPage);
        call.enqueue(new Callback<ArrayList<MemberPointItem>>() {
            @Override
            public void onResponse(Call<ArrayList<MemberPointItem>> call, Response<ArrayList<MemberPointItem>> response) {
                ArrayList<MemberPointItem> list = response.body();
                // A null body, an unsuccessful status and an empty list are all handled as no data
                // for that page.
                if (response.isSuccessful() && list != null && list.size() > 0) {
                    // The parameter shadows the field, so the field has to be written through
                    // MemberPointListActivity.this.
                    MemberPointListActivity.this.currentPage = currentPage;
                    noData.setVisibility(View.GONE);
                    // Page 0 replaces everything and scrolls back to the top, e.g. after a
                    // refresh; any later page is appended below the existing rows.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    }
                    else {
                        listAdapter.addItemList(list);
                    }
                }
                else {
                    // An empty later page leaves the current rows and noData alone, so running
                    // past the last page is silent.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MemberPointItem>> call, Throwable t) {
                // On a network failure the existing rows stay visible; noData only appears when
                // nothing has been loaded yet.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                MyLog.d(TAG, "listMemberPoint 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }
}
