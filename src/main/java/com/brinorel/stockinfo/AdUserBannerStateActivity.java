/*
 * Shows one user banner ad passed in the ITEM extra, closing at once if it is missing. The banner
 * image opens the link URL, a text block sums up type, approval, points and click counts, and a
 * RecyclerView lists the users who clicked it. The list is fetched page by page through
 * RemoteService.listAdUserBannerClick. load and pull-to-refresh ask for page 0, which replaces the
 * adapter's list, while load-more asks for the next page, which is appended. currentPage is shared
 * between these listeners and the network callbacks, which step it back when a later page fails.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.AdUserBannerClickListAdapter;
import com.brinorel.stockinfo.item.AdUserBannerClickItem;
import com.brinorel.stockinfo.item.AdUserBannerItem;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ImageLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 배너 광고 상세정보
public class AdUserBannerStateActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    Context context;
    AdUserBannerItem item;
    /**
     * recyclerview and adapter
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AdUserBannerClickListAdapter listAdapter;

    static int ANSWER_CNT = 3;
    /**
     * Last page requested. It is raised before a load-more request and lowered again if that page
     * fails.
     */
    int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_banner_user_state);

        context = this;
        item = Parcels.unwrap(getIntent().getParcelableExtra("ITEM"));
        if (item == null) {
            // Without an item there is no seq to query, so the screen closes and the return keeps
            // setView from running.
            finish();
            return;
        }

        setView();
    }

    private void setView() {

        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView bannerImage = (ImageView) findViewById(R.id.banner);
        ImageLib.getInstance().setAdUserBannerImage(context, item.bannerUrl, bannerImage);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goWeb(context, item.linkUrl);
            }
        });

        String message = "광고 타입 : " + item.getAdType();
        message += "\n광고 승인 : " + item.getApproveType();
        message += "\n광고 총 포인트 : " + item.adTotalPoint;
        message += "\n";

        // For AD_TYPE_0 the click limit is shown as fixed text instead of maxClickCnt.
        if (item.type == AdUserBannerItem.AD_TYPE_0) {
            message += "\n사용자 클릭수/가능 클릭수 : " + item.clickCnt + " / 무한";
        } else {
            message += "\n사용자 클릭수/가능 클릭수 : " + item.clickCnt + " / " + item.maxClickCnt;
        }
        TextView memo = (TextView) findViewById(R.id.memo);
        memo.setText(message);

        recyclerView = (RecyclerView) findViewById(R.id.list);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created once with an empty list and filled by the page-0 response.
        if (listAdapter == null) {
            listAdapter = new AdUserBannerClickListAdapter(context,
                    R.layout.item_ad_user_banner_click, new ArrayList<AdUserBannerClickItem>());
        }
        recyclerView.setAdapter(listAdapter);

        load();

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        // 리프레시 디자인 스타일
        MaterialHeader header = new MaterialHeader(context);
        header.setShowBezierWave(false);
        refreshLayout.setRefreshHeader(header);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh indicator stops after 1000 ms whether or not the request has
                // returned.
                refreshlayout.finishRefresh(1000);

                currentPage = 0;
                listAdUserBannerClick(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(1000);

                // 스크롤 이벤에 의한 추가로딩은 20개의 게시물이 있을때만 호출되도록 한다.
                if (listAdapter.getItemCount() >= 20) {
                    ++currentPage;
                    listAdUserBannerClick(currentPage);
                }
            }
        });
    }

    private void load() {
        currentPage = 0;
        listAdUserBannerClick(currentPage);
    }

    /**
     * 배너 광고를 클릭한 사용자 정보 리스트를 받아온다.
     *
     * @param page 불러올 페이지 번호
     */
    private void listAdUserBannerClick(int page) {
        Call<ArrayList<AdUserBannerClickItem>> call = ServiceGenerator.createService(RemoteService.class)
                .listAdUserBannerClick(item.seq, page);
        call.enqueue(new Callback<ArrayList<AdUserBannerClickItem>>() {
            @Override
            public void onResponse(Call<ArrayList<AdUserBannerClickItem>> call, Response<ArrayList<AdUserBannerClickItem>> response) {
                // The body is read before isSuccessful is checked. Retrofit gives null for an
                // unsuccessful response, which sends it into the else branch.
                ArrayList<AdUserBannerClickItem> itemList = response.body();

                if (response.isSuccessful() && itemList != null && itemList.size() > 0) {
                    // Page 0 replaces the list so a refresh does not duplicate rows; later pages
                    // are appended.
                    if (page == 0) {
                        listAdapter.setItemList(itemList);
                    } else {
                        listAdapter.addItemList(itemList);
                    }
                } else {
                    // An empty or failed page 0 clears the list. For a later page, only an
                    // unsuccessful response steps currentPage back, and only if no other request
                    // has moved it since. An empty successful page keeps the raised number: if
                    // page 3 comes back empty, the next load-more asks for page 4.
                    if (page == 0) {
                        listAdapter.clear();
                    } else if (!response.isSuccessful() && currentPage == page) {
                        currentPage = page - 1;
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AdUserBannerClickItem>> call, Throwable t) {
                MyLog.d(TAG, "listAdUserBannerClick 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
                // The same rollback applies on a network error. If page 2 fails while currentPage
                // is still 2, it is set to 1, so the next load-more retries page 2. Page 0 needs
                // no rollback.
                if (page > 0 && currentPage == page) {
                    currentPage = page - 1;
                }
            }
        });
    }
}
