/*
 * Shows a paged, searchable list of stock events from the remote service. setView wires the
 * toolbar, search box and pull-to-refresh layout, then calls load, which resets the page counter
 * and requests page 0; load-more requests the following pages. Each page-0 request starts a new
 * listGeneration, and any reply tagged with an older generation is dropped. onResume merges an
 * item left in MainActivity.myEventItem into the adapter.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.StockEventListAdapter;
import com.brinorel.stockinfo.item.StockEventItem;
import com.brinorel.stockinfo.lib.DateLib;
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

public class StockEventSearchListActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();

    private Context context;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private StockEventListAdapter listAdapter;

    private View noData;

    EditText searchNameEdit;
    /**
     * Holds the trimmed query last submitted, not the live text of the box; every page request
     * sends it, so typing alone changes nothing until search() copies the box into it.
     */
    String search = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_event_search_list);

        context = this;

        setView();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The pending item goes to the adapter once and the static is then nulled, so a later
        // resume does not apply it again; if the adapter does not exist yet, the item stays for
        // the next resume.
        if (MainActivity.myEventItem != null) {
            if (listAdapter != null) {
                listAdapter.setItem(MainActivity.myEventItem);
                MainActivity.myEventItem = null;
            }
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

        searchNameEdit = (EditText) findViewById(R.id.searchName);

        // Emptying both the box and the stored query, then calling search(), reloads page 0 with
        // no filter.
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {    //  검색 clear
            @Override
            public void onClick(View v) {
                search = "";
                searchNameEdit.setText(search);
                search();
            }
        });

        findViewById(R.id.toolbarExpand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's expand flag and the toolbar icon are switched together, so the
                // icon keeps showing the adapter's current state.
                if (listAdapter.isExpand()) {
                    listAdapter.setExpand(false);
                    ((ImageView) findViewById(R.id.toolbarExpand)).setImageResource(R.drawable.ic_expand_off);
                }
                else {
                    listAdapter.setExpand(true);
                    ((ImageView) findViewById(R.id.toolbarExpand)).setImageResource(R.drawable.ic_expand_on);
                }
            }
        });

        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, but returning true reports
                // every editor action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return true;
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built once over an empty list; replies fill it through setItemList and
        // addItemList.
        if (listAdapter == null) {
            listAdapter = new StockEventListAdapter(context, R.layout.item_stock_event, new ArrayList<StockEventItem>());
        }
        recyclerView.setAdapter(listAdapter);

        // Page 0 is requested as soon as the list is wired, with the empty query.
        load();


        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The spinner is closed after a fixed 1000 ms delay, whether or not the reply has
                // arrived by then.
                refreshlayout.finishRefresh(1000);
                // Resetting to page 0 makes list() start a new generation, so replies to requests
                // sent before the pull are ignored.
                currentPage = 0;
                list(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(1000);

                // Paging goes on only once at least 20 items are listed, so a first page of 12
                // items stops it. The counter is advanced before the reply arrives, and onFailure
                // moves it back.
                if (listAdapter.getItemCount() >= 20) {
                    list(++currentPage);
                }
            }
        });
    }


    private void search() {
        // Trimming means a query of only spaces is sent as an empty search.
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();

        MyLog.d("======================= search " + search);

        EtcLib.getInstance().hideKeyboard(this);

        load();
    }


    private int currentPage = 0;
    private int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시


    private void load() {
        // Every load starts again from page 0, replacing the current list once its reply arrives.
        currentPage = 0;

        list(currentPage);
    }


    /**
     * The parameter hides the field of the same name: inside the callbacks, currentPage is the
     * page this call asked for, and StockEventSearchListActivity.this.currentPage is the
     * activity's counter.
     */
    private void list(final int currentPage) {
        // Only page 0 opens a new generation, and later pages share it. For example, if page 1 is
        // in flight under generation 3 and the user searches, generation becomes 4, and the page 1
        // reply (3 != 4) is dropped.
        if (currentPage == 0) {
            listGeneration++;
        }
        final int generation = listGeneration;

        ServiceGenerator.createService(RemoteService.class).listStockEvent(MainActivity.DEVICE_ID, search, currentPage).enqueue(new Callback<ArrayList<StockEventItem>>() {
            @Override
            public void onResponse(Call<ArrayList<StockEventItem>> call, Response<ArrayList<StockEventItem>> response) {
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<StockEventItem> items = response.body();

                // An unsuccessful reply, a null body and an empty list are all treated as no data.
                if (response.isSuccessful() && items != null && items.size() > 0) {
                    noData.setVisibility(View.GONE);

                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(items);

                        // After a fresh first page, the list scrolls to the adapter position that
                        // the adapter reports for today's date from DateLib.
                        layoutManager.smoothScrollToPosition(recyclerView, null, listAdapter.getPosition(DateLib.getInstance().getYearMonthDay()));
                    }
                    else {
                        listAdapter.addItemList(items);
                    }
                }
                else {
                    // An empty later page leaves the listed items and the no-data view as they
                    // are.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StockEventItem>> call, Throwable t) {
                if (generation != listGeneration) {
                    return;
                }
                // A failed request shows the no-data view only over an empty list, keeps any
                // items already listed, and a failed later page is asked again by the next
                // load-more.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // The counter is moved back only if it still equals the failed page, so a newer
                // reset or load-more is not undone. For example, if page 2 fails while the counter
                // is 2, the counter becomes 1, and the next load-more requests page 2 again.
                if (currentPage > 0 && StockEventSearchListActivity.this.currentPage == currentPage) {
                    StockEventSearchListActivity.this.currentPage = currentPage - 1;
                }

                MyLog.d(TAG, "listStockEvent 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }
}
