/*
 * Shows a searchable, paged list of notices and opens the one tapped. The first load, a search,
 * the clear button and pull-to-refresh all request page 0, which replaces the list, while
 * load-more appends later pages. Each page-0 request starts a new generation, and replies tagged
 * with an older generation are dropped, so a slow reply to an earlier search cannot overwrite
 * newer results. Tapping an item routes it to a text screen, the Play Store or a web screen
 * depending on its url, and reports the view to the server.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.NoticeListAdapter;
import com.brinorel.stockinfo.custom.RecyclerTouchListener;
import com.brinorel.stockinfo.item.NoticeItem;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeListActivity extends AppCompatActivity implements RecyclerTouchListener.OnItemClickListener {
    private final String TAG = getClass().getSimpleName();

    private Context context;
    private View noData;
    EditText searchNameEdit;

    /**
     * Search term sent with every page request, including load-more, so later pages stay within
     * the same search.
     */
    String search = "";

    private RecyclerView recyclerView;
    private NoticeListAdapter listAdapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        context = this;

        setView();
    }

    public void setView(){
        noData = findViewById(R.id.noData);

        searchNameEdit = findViewById(R.id.searchName);

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                search = "";
                searchNameEdit.setText("");
                search();
            }
        });

        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning true consumes every editor action, not only search.
                return true;
            }
        });

        recyclerView = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is created once with an empty list, and load fills it.
        if (listAdapter == null) {
            listAdapter = new NoticeListAdapter(context, R.layout.item_notice, new ArrayList<NoticeItem>());
        }
        recyclerView.setAdapter(listAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, this));

        load();

        RefreshLayout refresh = findViewById(R.id.refreshLayout);
        refresh.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));

        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // finishRefresh(1000) ends the refresh animation after a fixed delay, independent
                // of when the response arrives.
                refreshLayout.finishRefresh(1000);

                currentPage = 0;
                listNotice(currentPage);
            }
        });

        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // The next page is requested only when the list holds at least 20 items. Otherwise
                // load-more just closes its animation.
                if(listAdapter.getItemCount() >= 20) {
                    // currentPage advances before the response arrives, and onFailure rolls it
                    // back.
                    listNotice(++currentPage);
                }

            }
        });
    }

    /**
     * Trims the term and hides the keyboard before reloading from page 0.
     */
    private void search() {
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();

        MyLog.d("======================= search " + search);

        EtcLib.getInstance().hideKeyboard(this);

        load();
    }

    private void load() {
        currentPage = 0;
        listNotice(currentPage);
    }

    private int currentPage = 0;
    private int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

    private void listNotice(final int cursorPage) {
        // Only page-0 requests bump the generation, and later pages reuse the current one. So a
        // load-more reply that arrives after a new search is discarded too.
        if (cursorPage == 0) {
            ++listGeneration;
        }
        final int generation = listGeneration;
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<NoticeItem>> call = service.listNotice(search, cursorPage);
        call.enqueue(new Callback<ArrayList<NoticeItem>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<NoticeItem>> call, @NonNull Response<ArrayList<NoticeItem>> response) {
                // A reply to a request issued before the latest page-0 request.
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<NoticeItem> dataList = response.body();

                // A successful non-empty page hides the empty view. An empty or failed page
                // changes the list only when it is page 0.
                if (response.isSuccessful() && dataList != null && dataList.size() > 0) {
                    noData.setVisibility(View.GONE);

                    if (cursorPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(dataList);
                        // After the list is replaced, it scrolls back to the top so new results
                        // start at the first item.
                        layoutManager.smoothScrollToPosition(recyclerView, null , 0);
                    } else {
                        listAdapter.addItemList(dataList);
                    }
                } else {
                    // An empty later page leaves the list as it is. An empty first page clears it
                    // and shows the empty view.
                    if (cursorPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<NoticeItem>> call, @NonNull Throwable t) {
                // A failed first page shows the empty view but keeps the previous items. A failed
                // later page moves currentPage back one, e.g. 2 to 1, so the next load-more asks
                // for page 2 again. The rollback is skipped if currentPage has already moved on.
                if (cursorPage == 0) {
                    noData.setVisibility(View.VISIBLE);
                } else if (currentPage == cursorPage) {
                    currentPage = cursorPage - 1;
                }

                MyLog.d(TAG,"listNotice 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        NoticeItem item = listAdapter.getItem(position);

        // A blank url means the notice is plain text and opens with its description. A Play Store
        // details link opens the store, and any other url loads in the web screen.
        if(StringUtils.isBlank(item.url)) {
            GoLib.getInstance().goNoticeTextActivity(context, item.seq, item.title, item.description);
        } else if(item.url != null && item.url.contains("/store/apps/details?id=")) {
            GoLib.getInstance().goPlayStoreUrl(context, item.url);
        } else {
            GoLib.getInstance().goNoticeActivity(context, item.seq, item.title, item.url);
        }

        // The view is reported for every tapped item, whichever screen opens.
        RemoteLib.getInstance().updateNotice(item.seq);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Sends seq to the updateStockNews endpoint and only logs the result.
     */
    public void updateNotice(int seq) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);

        Call<ResponseBody> call;

        call = service.updateStockNews(seq);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    MyLog.d(TAG,"success " + response.body().toString());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
            }
        });
    }
}
