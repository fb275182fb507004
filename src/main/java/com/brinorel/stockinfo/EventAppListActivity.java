/*
 * Shows a searchable, paged list of event apps fetched from a remote service, with links to the
 * register screen. setView wires the toolbar, the search field, the register button, the
 * RecyclerView and the pull-to-refresh and load-more gestures, then triggers the first load. load
 * restarts at page 0, and list enqueues a Retrofit call carrying the device id, the current search
 * text and the page. A response for page 0 replaces the adapter contents, while a response for a
 * later page appends to it. listGeneration lets responses from requests made before the latest
 * first-page request be dropped. onResume reads static flags on MainActivity that the other event
 * app screens set, so that it can mark an item as installed or reload the list.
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

import com.brinorel.stockinfo.adapter.EventAppListAdapter;
import com.brinorel.stockinfo.item.EventAppItem;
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

public class EventAppListActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();
    private Context context;
    private LinearLayoutManager layoutManager;

    private RecyclerView recyclerView;
    private EventAppListAdapter listAdapter;

    private View noData;

    EditText searchNameEdit;
    String search = "";

    /**
     * Zero-based page index. Load-more increments it, a refresh or search resets it to 0, and a
     * failed later page rolls it back.
     */
    private int currentPage = 0;
    private int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_app_list);
        context = this;
        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // EventAppViewActivity stores the seq of a successfully claimed app here. The seq is reset
        // to 0 so the install mark is applied only once.
        if(MainActivity.EVENT_APP_SEQ > 0 ){
            listAdapter.updateIsInstall(MainActivity.EVENT_APP_SEQ, true);
            MainActivity.EVENT_APP_SEQ = 0;
        }

        // Set after a successful registration or install claim. The list is reloaded from page 0
        // and the flag is cleared so the next resume does not reload again.
        if(MainActivity.IS_REFRESH ){
            load();
            MainActivity.IS_REFRESH = false;
        }
    }

    public void setView(){
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context,EventAppRegisterActivity.class );
            }
        });

        noData = findViewById(R.id.noData);

        searchNameEdit = (EditText)findViewById(R.id.searchName );
        findViewById(R.id.toolbarClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search = "";
                searchNameEdit.setText("");
                search();
            }
        });

        searchNameEdit.setOnEditorActionListener (new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    search();
                }
                // Returning true for every action consumes all editor actions, not only search.
                return true;
            }
        });

        //리스트 설정
        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if(listAdapter == null) {
            listAdapter = new EventAppListAdapter(context,R.layout.item_event_app,new ArrayList<EventAppItem>());
        }

        recyclerView.setAdapter(listAdapter);


        // 처음 데이터를 가져온다.
        load();

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        //리프레쉬구현
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes after a fixed delay, whatever the result of the request.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;

                list(currentPage);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);

                // With fewer than 20 items loaded, the page is not advanced and no request is
                // sent. The count covers every loaded item, so 25 items after two pages still
                // allows a third request.
                if (listAdapter.getItemCount() >= 20) {
                    currentPage++;
                    list(currentPage);
                }
            }
        });
    }

    private void search(){
        // The trimmed text is kept in the field because list sends it with every page request,
        // including later load-more pages, so paging keeps the same filter.
        search = searchNameEdit.getText().toString().trim();

        searchNameEdit.clearFocus();

        MyLog.d("======================= search " + search );

        EtcLib.getInstance().hideKeyboard(this);

        load();
    }

    /**
     * 처음 데이터를 가져온다.
     */
    private void load(){
        currentPage = 0;
        list(currentPage);
    }

    /**
     * 데이터를 가져온다.
     * @param page
     */
    private void list(int page) {
        // Only a first-page request starts a new generation. Later pages carry the current
        // generation, so a load-more response that arrives after a refresh is also dropped.
        if (page == 0) {
            ++listGeneration;
        }
        final int generation = listGeneration;
        Call<ArrayList<EventAppItem>> call = ServiceGenerator.createService(RemoteService.class).listEventApp(MainActivity.DEVICE_ID, search ,page);

        call.enqueue(new Callback<ArrayList<EventAppItem>>() {
            @Override
            public void onResponse(Call<ArrayList<EventAppItem>> call, Response<ArrayList<EventAppItem>> response) {
                // Example: a search for "a" runs as generation 1, then a search for "b" runs as
                // generation 2. The late reply for "a" carries 1, which is not 2, so it is
                // ignored.
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<EventAppItem> list = response.body();

                // An error status, a null body and an empty list are all treated as "no data" for
                // this page.
                if (response.isSuccessful() && list != null && list.size() > 0) {

                    noData.setVisibility(View.GONE);
                    if (page == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);
                        // A new first page scrolls back to the top so the new results are visible.
                        layoutManager.smoothScrollToPosition(recyclerView,null,0);

                    } else {
                        listAdapter.addItemList(list);
                    }
                } else {
                    // An empty or failed later page leaves the loaded items and the empty-state
                    // view untouched.
                    if (page == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EventAppItem>> call, Throwable t) {
                // The empty-state view appears only when nothing at all is listed.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // Rolls back the page only if no other page was requested since. Example: page 2
                // fails while currentPage is 2, so currentPage becomes 1 and the next load-more
                // asks for page 2 again.
                if (page > 0 && currentPage == page) {
                    currentPage = page - 1;
                }

                MyLog.d(TAG, "listEventAdv 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString() );
            }
        });
    }
}
