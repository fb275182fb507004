/*
 * Shows a searchable, paged list of cafe items from the remote service and opens an item's url on
 * tap. setView wires the search box, clear button, list and pull-to-refresh layout, then calls
 * load, which resets currentPage to 0 and calls listCafe. listCafe sends an asynchronous request
 * with the stored search text and page. Its callback replaces the list for page 0 and appends for
 * later pages. The fields search, currentPage and listGeneration are shared between UI handlers
 * and callbacks, and listGeneration lets callbacks drop answers for a list that has since been
 * replaced.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.CafeListAdapter;
import com.brinorel.stockinfo.custom.RecyclerTouchListener;
import com.brinorel.stockinfo.item.CafeItem;
import com.brinorel.stockinfo.lib.EtcLib;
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

public class CafeListActivity extends AppCompatActivity implements RecyclerTouchListener.OnItemClickListener {
    private final String TAG = this.getClass().getSimpleName();

    private Context context;

    private CafeListAdapter listAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View noData;

    /**
     * The query sent by listCafe lives in search, which changes only when search() runs or clear
     * is pressed, not as the user types.
     */
    EditText searchNameEdit;
    String search="";

    private int currentPage = 0; //0부터 시작

    /** Bumped by every page-0 request so responses from an earlier list are ignored. */
    private int listGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cafe_list);
        context = this;
        setView();
    }


    public void setView() {
        noData = findViewById(R.id.noData);
        searchNameEdit = (EditText) findViewById(R.id.searchName);

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing empties both the stored query and the box, then search() re-reads the
                // empty box and reloads page 0, bringing back the unfiltered list.
                search = "";
                searchNameEdit.setText(search);
                search();
            }
        });

        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query, but returning true consumes
                // every editor action from this field.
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

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        if (listAdapter == null) {
            listAdapter = new CafeListAdapter(context, R.layout.item_cafe, new ArrayList<>());
        }
        recyclerView.setAdapter(listAdapter);

        //recyclerview item click 동작 커스터 마이징을 위해
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, this));


        load();

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes after a fixed delay, not when the response arrives, and a
                // refresh always restarts at page 0 with the current query.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listCafe(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // Further pages are requested only once the list holds at least 20 items, so a
                // shorter first page stops paging; the pre-increment sends the new number, e.g.
                // currentPage 1 becomes 2 and page 2 is requested.
                if (listAdapter.getItemCount() >= 20) {
                    listCafe(++currentPage);
                }
            }
        });
    }


    /**
     * Takes the trimmed query, drops focus and the keyboard, then reloads from page 0 so results
     * for the new query replace the old ones.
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
        listCafe(currentPage);
    }

    private void listCafe(int page) {
        if (page == 0) {
            // Example: one search sends generation 3, a second sends generation 4, and when the
            // first answer arrives it sees 3 != 4 and returns untouched; a load-more request keeps
            // the current generation, so it is dropped too if a new search started meanwhile.
            listGeneration++;
        }
        final int generation = listGeneration;
        RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<CafeItem>> call = remoteService.listCafe(search, page);
        call.enqueue(new Callback<ArrayList<CafeItem>>() {
            @Override
            public void onResponse(Call<ArrayList<CafeItem>> call, retrofit2.Response<ArrayList<CafeItem>> response) {
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<CafeItem> listItems = response.body();
                // Items are shown only for a successful, non-null, non-empty body; page 0 replaces
                // the contents and scrolls to the top, later pages append.
                if (response.isSuccessful() && listItems != null && listItems.size() > 0) {
                    noData.setVisibility(View.GONE);
                    if (page == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(listItems);
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    } else {
                        listAdapter.addItemList(listItems);
                    }
                } else {
                    if (page == 0) { //페이지네이션 할때 마지막 페이지가 비어서 no data 나오는 것 lock 걸어버리면 처음부터 데이터 없으면 no data 안나옴....ㅜ
                        // A failed or empty page-0 answer removes the previous query's items; for
                        // later pages the list stays as it is.
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CafeItem>> call, Throwable t) {
                if (generation != listGeneration) {
                    return;
                }
                // Rolling back lets the next load-more ask for the same page again: with
                // currentPage 2 and page 2 failing, it drops to 1 and the next pull requests 2;
                // the equality check stops a late failure of an older page from moving the
                // counter.
                if (page > 0 && page == currentPage) {
                    currentPage--;
                }
                // A failed request shows noData only over an empty list.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                MyLog.d(TAG, "listCafe 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position from RecyclerTouchListener is resolved against the adapter's current list
        // to get the url handed to GoLib.
        CafeItem item = listAdapter.getItem(position);
        GoLib.getInstance().goWeb(context, item.url);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

}
