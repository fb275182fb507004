/*
 * Searches news by a typed keyword and lists the results in pages. The keyboard's search action
 * checks the input and calls search, which saves the trimmed term, hides the keyboard, empties the
 * field and fetches page 0. Refresh and load-more reuse the saved term. listNewsSearch tags each
 * request with listGeneration, which grows on every page-0 request, so successful responses from a
 * superseded search are ignored. Tapping a result opens its url in a web view screen, and a long
 * press registers the item as the user's news.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.brinorel.stockinfo.adapter.NewsListAdapter;
import com.brinorel.stockinfo.custom.RecyclerTouchListener;
import com.brinorel.stockinfo.item.NewsItem;
import com.brinorel.stockinfo.lib.DialogLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.RemoteLib;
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

public class SearchActivity extends AppCompatActivity implements RecyclerTouchListener.OnItemClickListener {

    private final String TAG = this.getClass().getSimpleName();

    Context context;
    View noData;
    RecyclerView recyclerView;
    NewsListAdapter listAdapter;
    LinearLayoutManager layoutManager;
    EditText searchNameEdit;

    /**
     * Zero-based page index shared by refresh, load-more and the failure rollback in
     * listNewsSearch.
     */
    int currentPage = 0;
    int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

    /**
     * The last submitted term. It starts empty, so a refresh before any search sends an empty
     * term.
     */
    String search = "";
    /**
     * Created while the activity is being constructed, on the main thread, so its messages are
     * handled on the main looper and may touch views.
     */
    LongClickHandler longClickHandler = new LongClickHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        context = this;

        setView();

    }



    private void setView(){

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noData = findViewById(R.id.noData);

        searchNameEdit = (EditText) findViewById(R.id.searchName);


        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchNameEdit.setText("");
            }
        });

        // Returning true for every action id means the editor consumes all actions, not only the
        // search action.
        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The length is measured after trimming, and at least 2 characters are required.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // For example, " a " trims to "a", which has length 1, so only the toast
                    // appears and no request is sent.
                    if(v.getText().toString().trim().length() < 2){
                        MyToast.i(context, "2자 이상 입력해주세요");
                    }else{
                        search();
                        searchNameEdit.clearFocus();

                    }
                }



                return true;
            }
        });

        searchNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });










        // recycler view 설정
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // list 설정
        if (listAdapter == null) {
            // The adapter receives longClickHandler, and messages posted to it end in the
            // vibration and dialog in LongClickHandler.
            listAdapter = new NewsListAdapter(context, R.layout.item_news, new ArrayList<>(), longClickHandler);
        }
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, this));

        final RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the refresh animation after about one second, independent of the request;
                // the page-0 request also starts a new generation.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listNewsSearch(search, currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // A result shorter than 20 items is treated as complete, so load-more sends no
                // request. For example, 8 results never trigger a request for page 1.
                if(listAdapter.getItemCount() >= 20){
                    listNewsSearch(search, ++currentPage);
                }
            }
        });

    }



    private void search() {

        // The term is captured before the field is cleared below, so refresh and load-more keep
        // using it after the input is empty.
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();
        MyLog.d("======================= search "+search);
        EtcLib.getInstance().hideKeyboard(SearchActivity.this);

        currentPage = 0;
        listNewsSearch(search, currentPage);
        // Clearing happens after the request is enqueued, so the request already holds the term.
        searchNameEdit.setText("");
    }



    private void listNewsSearch(String search, int page) {
        // Only first-page requests start a new generation, and load-more pages share the
        // generation of the search they continue. For example, search "a" (generation 1), load
        // page 1 (still 1), then search "b" (generation 2): the late page-1 response for "a" is
        // dropped.
        if(page==0){
            ++listGeneration;
        }
        final int generation = listGeneration;

        Call<ArrayList<NewsItem>> call = ServiceGenerator.createService(RemoteService.class)
                .listNewsSearch(search, page);
        call.enqueue(new Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(final Call<ArrayList<NewsItem>> call, final Response<ArrayList<NewsItem>> response) {
                if(generation != listGeneration){
                    return;
                }
                ArrayList<NewsItem> rtnList = response.body();
                // body() is null on an HTTP error, so this check sends both errors and empty
                // results to the else branch.
                if(response.isSuccessful() && rtnList != null && rtnList.size()>0){
                    noData.setVisibility(View.GONE);

                    if(page==0){
                        listAdapter.clear();
                        listAdapter.setItemList(rtnList);
                    }else{
                        listAdapter.addItemList(rtnList);
                    }

                }else{
                    // For a later page, an empty or HTTP-error response leaves both the list and
                    // currentPage as they are.
                    if(page==0){
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(final Call<ArrayList<NewsItem>> call, final Throwable t) {
                // Transport failures are handled without the generation check. Page 0 shows the
                // empty view even if rows remain listed, and a later page rolls currentPage back
                // by one when no newer load-more has advanced it.
                if(page==0){
                    noData.setVisibility(View.VISIBLE);
                }else if(currentPage==page){
                    currentPage = page - 1;
                }
                MyLog.d(TAG, "listNewsSearch 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });


    }





    @Override
    public void onItemClick(View v, int position) {
        NewsItem item = listAdapter.getItem(position);

        GoLib.getInstance().goWebViewActivity(context, item.title, item.url);
    }

    @Override
    public void onItemLongClick(View v, int position) {


        NewsItem item = listAdapter.getItem(position);
        // Registers the tapped item under this device's id. The toast follows immediately, and
        // nothing here checks the outcome.
        RemoteLib.getInstance().insertMyNews(MainActivity.DEVICE_ID, item.seq);
        MyToast.s(context, "나의 뉴스에 등록했습니다.");

    }

    /**
     * Handles messages the adapter posts on a long press: it vibrates briefly and opens the
     * long-click dialog for the adapter, passing msg.what.
     */
    class LongClickHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // The argument is in milliseconds, so this is a 30 ms buzz.
            vibrator.vibrate(30);

            DialogLib.getInstance().showDialogLongClick(context, listAdapter, msg.what);

        }
    }



}
