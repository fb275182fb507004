/*
 * Shows a paged, pull-to-refresh list of ThemeItem results for the search text and type passed in
 * the launching intent. onCreate reads the extras and, when a search is present, setView wires the
 * toolbar, list and refresh layout, then loads page 0. listTheme picks one of two remote endpoints
 * by type. Both callbacks replace the adapter contents for page 0 and append for later pages, and
 * they share the currentPage counter with the refresh and load-more listeners. Row actions reach
 * the activity as Handler messages whose what value is used as the adapter position.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.ThemeListAdapter;
import com.brinorel.stockinfo.item.ThemeItem;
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

public class ThemeListActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    String type;
    String search;
    /**
     * Page last requested, starting at 0. Refresh resets it, load-more advances it, and a failed
     * later page moves it back by one.
     */
    int currentPage = 0;

    View noData;
    ProgressBar progressBar;
    Button noDataButton1;
    Button noDataButton2;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ThemeListAdapter listAdapter;

    /**
     * Handed to the adapter so it can post messages; handleMessage turns each one into opening the
     * matching row. Being created with the activity, it handles messages on the main thread.
     */
    ClickHandler handler = new ClickHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_list);

        context = this;
        type = getIntent().getStringExtra("TYPE");
        search = getIntent().getStringExtra("SEARCH");

        // A missing or blank search closes the screen before any view is bound. The return keeps
        // setView and the first request from running.
        if (StringUtils.isBlank(search)) {
            finish();
            return;
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        setView();
    }

    private void setView() {
        ImageView toolBack = (ImageView) findViewById(R.id.toolBack);
        toolBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(type + ": " + search);

        noData = (View) findViewById(R.id.noData);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noDataButton1 = (Button) findViewById(R.id.noButton1);
        noDataButton2 = (Button) findViewById(R.id.noButton2);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is built only once and starts empty, so a later call to setView would rebind
        // the existing items instead of dropping them.
        if (listAdapter == null) {
            listAdapter = new ThemeListAdapter(context, R.layout.item_theme, new ArrayList<ThemeItem>(), handler);
        }

        recyclerView.setAdapter(listAdapter);

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header is closed after one second whatever the request does; the progress
                // bar is what tracks the request itself.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listTheme(currentPage);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // Load-more only asks for the next page once the adapter holds at least 20 items.
                // With 20 items and currentPage 0, the counter becomes 1 and page 1 is requested.
                // With 15 items, nothing is requested and the counter stays at 0.
                if (listAdapter.getItemCount() >= 20) {
                    currentPage++;
                    listTheme(currentPage);
                }
            }
        });

        load();
    }

    private void load() {
        currentPage = 0;
        listTheme(currentPage);
    }

    private void listTheme(int currentPage) {
        // stock, disclosure and clinical-trial searches list items; every other type lists tags
        if (type.equals("종목") || type.equals("공시") || type.equals("임상")) {
            listThemeItem(currentPage);
        } else {
            listThemeTag(currentPage);
        }
    }

    /**
     * The page number is captured as a final parameter so the callbacks can compare it with the
     * live counter, which may have moved since the request was sent.
     */
    private void listThemeTag(final int currentPage) {
        progressBar.setVisibility(View.VISIBLE);

        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<ThemeItem>> call;

        call = service.listThemeTag(MainActivity.DEVICE_ID, search, currentPage);
        call.enqueue(new Callback<ArrayList<ThemeItem>>() {
            @Override
            public void onResponse(Call<ArrayList<ThemeItem>> call, Response<ArrayList<ThemeItem>> response) {
                ArrayList<ThemeItem> list = response.body();
                if (response.isSuccessful() && list != null && list.size() > 0) {
                    noData.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // Page 0 replaces whatever the adapter held, so a refresh never stacks
                    // duplicates. Any later page is appended below the existing rows.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);
                    } else {
                        listAdapter.addItemList(list);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                        setNoData();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ThemeItem>> call, Throwable e) {
                // The no-data view is shown on failure only over an empty list, and a failed later
                // page is asked again by the next load-more.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // If page 2 fails while currentPage is still 2, the counter drops to 1, and the
                // next load-more requests page 2 again. If a refresh has reset the counter to 0 in
                // the meantime, the values differ and the reset is left alone.
                if (currentPage > 0 && ThemeListActivity.this.currentPage == currentPage) {
                    ThemeListActivity.this.currentPage = currentPage - 1;
                }
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "listNewsKeyword 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, e.toString());
            }
        });
    }

    /**
     * Follows the same flow and rules as listThemeTag, including page-0 replacement and the
     * failure rollback; only the remote method called differs.
     */
    private void listThemeItem(final int currentPage) {
        progressBar.setVisibility(View.VISIBLE);

        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<ThemeItem>> call;

        call = service.listTheme(MainActivity.DEVICE_ID, search, currentPage);
        call.enqueue(new Callback<ArrayList<ThemeItem>>() {
            @Override
            public void onResponse(Call<ArrayList<ThemeItem>> call, Response<ArrayList<ThemeItem>> response) {
                ArrayList<ThemeItem> list = response.body();
                if (response.isSuccessful() && list != null && list.size() > 0) {
                    noData.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);
                    } else {
                        listAdapter.addItemList(list);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                        setNoData();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ThemeItem>> call, Throwable e) {
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                if (currentPage > 0 && ThemeListActivity.this.currentPage == currentPage) {
                    ThemeListActivity.this.currentPage = currentPage - 1;
                }
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "listNewsKeyword 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, e.toString());
            }
        });
    }

    /**
     * Fills the two fallback buttons shown when page 0 comes back empty. Both are labelled with
     * the search text and open it elsewhere.
     */
    private void setNoData() {
        noDataButton1.setText(search);
        noDataButton2.setText(search);

        noDataButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.encode escapes spaces and non-ASCII characters so the whole search text
                // stays one query parameter of the web-search address.
                GoLib.getInstance().goWebViewActivity(context, search,
                        "https://m.search.naver.com/search.naver?sm=mtb_hty.top&where=m&query=" + Uri.encode(search));
            }
        });

        noDataButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search text is passed as both arguments because this screen has no separate
                // code or name for it.
                GoLib.getInstance().goNaverStockViewActivity(context, search, search);
            }
        });
    }

    class ClickHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // A 20 ms vibration gives tap feedback before the next screen opens.
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(20);

            // The message's what field carries the adapter position of the row that was acted on.
            showClick(message.what);
        }
    }

    /**
     * Looks up the row by position in the adapter's current list and hands that item to the
     * registration screen. A position from before a refresh may now point at a different item.
     */
    private void showClick(int position) {
        ThemeItem item = listAdapter.getItem(position);
        GoLib.getInstance().goThemeRegisterActivity(context, item);
    }

}
