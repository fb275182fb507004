/*
 * Shows a paged list of the user's ad banners fetched from a remote service, with pull-to-refresh,
 * load-more and a button to register a new banner. setView wires up the views and adapter and
 * starts the first load. Each load goes through list, which requests one page and merges it into
 * the adapter: page 0 replaces the contents and later pages are appended. The currentPage field is
 * shared by the refresh listeners and the request callbacks, and restorePage moves it back when a
 * request fails. onResume reloads from page 0 whenever the static MainActivity.IS_REFRESH flag is
 * set.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.AdUserBannerListAdapter;
import com.brinorel.stockinfo.item.AdUserBannerItem;
import com.brinorel.stockinfo.lib.GoLib;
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

public class AdUserBannerListActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    private Context context;
    private View noData;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AdUserBannerListAdapter listAdapter;

    /**
     * Zero-based index of the most recently requested page; load-more increments it before the
     * request is sent.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_user_banner_list);
        context = this;

        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared after the reload starts, so later resumes do not reload again unless
        // something sets it again.
        if (MainActivity.IS_REFRESH) {
            load();
            MainActivity.IS_REFRESH = false;
        }
    }

    public void setView() {
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance()
                        .goActivity(AdUserBannerListActivity.this.context, AdUserBannerRegisterActivity.class);
            }
        });

        noData = findViewById(R.id.noData);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts with an empty list and is only created once, so running setView again
        // keeps the existing items.
        if (listAdapter == null) {
            listAdapter = new AdUserBannerListAdapter(context, R.layout.item_ad_user_banner, new ArrayList<AdUserBannerItem>());
        }

        recyclerView.setAdapter(listAdapter);

        load();

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh spinner closes after a fixed one-second delay, whether or not the
                // request has answered by then.
                refreshLayout.finishRefresh(1000);

                currentPage = 0;

                list(currentPage);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // The next page is requested only when the adapter already holds at least 20
                // items; with 12 items, load-more only closes the spinner.
                if (AdUserBannerListActivity.this.listAdapter.getItemCount() >= 20) {
                    list(++currentPage);
                }
            }
        });
    }

    private void load() {
        currentPage = 0;
        list(currentPage);
    }

    /**
     * Undoes a load-more increment only if no newer request has moved the page since. For example,
     * a load-more moves currentPage from 2 to 3, and if page 3 fails it goes back to 2, so the
     * next load-more asks for page 3 again. Page 0 is never decremented.
     */
    private void restorePage(int page) {
        if (page > 0 && currentPage == page) {
            currentPage = page - 1;
        }
    }

    /**
     * The parameter hides the field, so the callbacks use the page this request asked for, not
     * whatever currentPage holds when the answer arrives.
     */
    private void list(final int currentPage) {
        ServiceGenerator.createService(RemoteService.class)
                .listAdUserBanner(MainActivity.DEVICE_ID, currentPage)
                .enqueue(new Callback<ArrayList<AdUserBannerItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<AdUserBannerItem>> call, Response<ArrayList<AdUserBannerItem>> response) {
                        ArrayList<AdUserBannerItem> list = response.body();

                        // An unsuccessful response rolls back the page counter but still reaches
                        // the branches below, so a failed page 0 clears the list.
                        if (!response.isSuccessful()) {
                            restorePage(currentPage);
                        }

                        if (response.isSuccessful() && list != null && list.size() > 0) {
                            noData.setVisibility(View.GONE);

                            // A first-page result replaces all items and scrolls back to the top.
                            if (currentPage == 0) {
                                listAdapter.clear();
                                listAdapter.setItemList(list);

                                layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                            }
                            else {
                                listAdapter.addItemList(list);
                            }
                        }
                        else if (currentPage == 0) {
                            listAdapter.clear();

                            noData.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<AdUserBannerItem>> call, Throwable t) {
                        // A network failure shows the empty view only if nothing was loaded
                        // before, so items already on screen stay visible.
                        if (listAdapter.getItemCount() == 0) {
                            noData.setVisibility(View.VISIBLE);
                        }

                        MyLog.d(TAG, "listAdUserBanner 인터넷 연결을 확인해주세요!");
                        MyLog.d(TAG, t.toString());

                        restorePage(currentPage);
                    }
        });
    }
}
