/*
 * Lists board posts filtered by a search term, with pull-to-refresh, load-more paging and a button
 * that opens the post form. load resets to page 0, and list fetches one page and fills the adapter
 * from the response. Each page-0 request starts a new generation, and responses from older
 * generations are dropped, so a slow earlier search cannot overwrite a newer one. onResume reloads
 * when MainActivity.IS_REFRESH is set, which BoardRegisterActivity does after a successful save.
 * The search, currentPage and listGeneration fields are shared by the listeners and the callbacks.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.BoardListAdapter;
import com.brinorel.stockinfo.item.BoardItem;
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
import retrofit2.Response;

public class BoardListActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    private Context context;

    private EditText searchNameEdit;
    private RecyclerView recyclerView;
    private BoardListAdapter listAdapter;
    private LinearLayoutManager layoutManager;
    private View noData;

    /**
     * The term sent with every page request. It is empty after the clear button is used.
     */
    private String search = "";
    /**
     * The last page requested. Load-more increments it, load and refresh reset it, and a failed
     * later page steps it back.
     */
    private int currentPage = 0;
    /**
     * For example, search A starts generation 1 and search B starts generation 2. A's late
     * response compares 1 with 2 and is dropped, and so is a page-1 response from A's generation.
     */
    private int listGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_list);
        context = this;

        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before loading, so one save triggers only one reload.
        if (MainActivity.IS_REFRESH) {
            MainActivity.IS_REFRESH = false;
            load();
        }
    }

    public void setView() {
        noData = findViewById(R.id.noData);

        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchNameEdit = (EditText) findViewById(R.id.searchName);
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search = "";
                searchNameEdit.setText("");
                search();
            }
        });
        // Every editor action is consumed by returning true, but only the search action runs
        // search.
        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return true;
            }
        });

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, BoardRegisterActivity.class);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (listAdapter == null) {
            listAdapter = new BoardListAdapter(context, R.layout.item_board, new ArrayList<BoardItem>());
        }
        recyclerView.setAdapter(listAdapter);

        load();

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                // finishRefresh(1000) closes the header after 1000 ms without waiting for the
                // response.
                refresh.finishRefresh(1000);
                currentPage = 0;
                list(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {
                refresh.finishLoadMore(1000);
                // With fewer than 20 rows in the adapter, pulling up requests nothing, and
                // currentPage stays as it is.
                if (listAdapter.getItemCount() >= 20) {
                    list(++currentPage);
                }
            }
        });
    }

    /**
     * 검색
     */
    private void search() {
        // The term is trimmed, and focus and the keyboard are dropped before the reload.
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();
        MyLog.d("======================= search " + search);
        EtcLib.getInstance().hideKeyboard(this);
        load();
    }

    /**
     * 목록 refresh
     */
    private void load() {
        currentPage = 0;
        list(currentPage);
    }

    /**
     * 게시글 목록
     *
     * @param currentPage
     */
    private void list(final int currentPage) {
        // Only page-0 requests start a new generation. Later pages capture the current one.
        if (currentPage == 0) {
            listGeneration++;
        }
        final int generation = listGeneration;
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<BoardItem>> call = service.listBoard(search, currentPage);
        call.enqueue(new Callback<ArrayList<BoardItem>>() {
            @Override
            public void onResponse(Call<ArrayList<BoardItem>> call, Response<ArrayList<BoardItem>> response) {
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<BoardItem> list = response.body();
                // A null body counts the same as an empty one.
                if (response.isSuccessful() && list != null && list.size() > 0) {
                    noData.setVisibility(View.GONE);
                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);
                        // A fresh first page replaces the list and scrolls back to the top.
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    } else {
                        listAdapter.addItemList(list);
                    }
                } else {
                    // An empty or failed first page clears the list and shows the empty view. An
                    // empty later page keeps the rows already loaded.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<BoardItem>> call, Throwable t) {
                // On failure the empty view is shown only over an empty list, and a failed later
                // page is asked again by the next load-more.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // The field is stepped back only if it still equals this page, so a newer
                // load-more or reset is not undone. For example, if page 3 fails while currentPage
                // is 3, it becomes 2.
                if (currentPage > 0 && BoardListActivity.this.currentPage == currentPage) {
                    BoardListActivity.this.currentPage = currentPage - 1;
                }
                MyLog.d(TAG, "listNotice 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }
}
