/*
 * Shows a paged news feed for the user's registered stocks, filtered by a kind chosen in a
 * spinner. Tapping an item opens it in a web view, and a long press saves it to the user's news.
 * The floating button toggles auto-play, where a CountDownTimer reloads page 0 at an interval in
 * minutes read from preferences, and pausing the activity stops it. As in the stock list, page-0
 * requests bump listGeneration so stale successful responses are discarded. Empty or failed later
 * pages go through revertPage so they are asked for again. onResume reloads when
 * MainActivity.IS_CHANGED_MY_STOCKS has been set, as the register screen does after each change.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinorel.stockinfo.adapter.NewsListAdapter;
import com.brinorel.stockinfo.custom.RecyclerTouchListener;
import com.brinorel.stockinfo.item.NewsItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DialogLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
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

public class MyStockNewsListActivity extends AppCompatActivity implements RecyclerTouchListener.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final String TAG = this.getClass().getSimpleName();

    Context         context;
    AdView          adView;
    MyApplication   myApp;

    /**
     * Zero-based page most recently requested; load-more raises it and revertPage lowers it when
     * that page brings nothing.
     */
    int             currentPage = 0;
    int             listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

    RecyclerView    recyclerView;
    NewsListAdapter listAdapter;
    LinearLayoutManager layoutManager;
    View            noData;
    ProgressBar     progressBar;
    FloatingActionButton fab;
    Spinner         spinner;
    ArrayList<String>   kindList;
    ArrayAdapter    spinnerAdapter;
    String          kind = "전체";

    /**
     * True while the auto-play timer is meant to run; the fab icon is switched between play and
     * stop to match it.
     */
    boolean         isPlay = false;

    private CountDownTimer  countDownTimer;
    /**
     * Number of intervals the timer spans; it multiplies the interval to give the timer's total
     * length.
     */
    private static final    int MILLISINFUTURE_COUNT = 1000;
    /**
     * Minutes between automatic reloads; it is static, so every instance shares it, and onCreate
     * overwrites it from preferences.
     */
    private static float COUNT_DOWN_INTERVAL_MIN = 1.0f;

    LongClickHandler longClickHandler = new LongClickHandler();
    /**
     * Runs on the main thread when the adapter posts a message. It vibrates for 30 ms and hands
     * msg.what, together with the adapter, to the long-click dialog.
     */
    class LongClickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
            vibrator.vibrate(30); //진동 0.03초
            DialogLib.getInstance().showDialogLongClick(context, listAdapter, msg.what);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_stocks_news_list);
        context = this;

        myApp = (MyApplication) this.getApplicationContext();
        adView = myApp.getAdView();
        // The interval is read before any timer can be built, since startPlay is reachable only
        // after onCreate.
        COUNT_DOWN_INTERVAL_MIN = new PrefLib(context).getAutoPlayMinutes();
        setView();
        setAdView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag lives on MainActivity and is cleared after one reload, so each change from the
        // register screen causes a single refresh.
        if (MainActivity.IS_CHANGED_MY_STOCKS) {
            load();

            MainActivity.IS_CHANGED_MY_STOCKS = false;
        }
    }

    @Override
    protected void onPause() {
        // The timer is cancelled when the screen leaves the foreground, so it does not keep
        // reloading in the background; the user must press play again afterwards.
        if (isPlay) {
            stopPlay();
        }
        super.onPause();
    }

    private void stopTimer() {
        // If no timer was ever built, cancel on the null field throws and the empty catch absorbs
        // it. stopTimer can therefore be called in any state.
        try {
            countDownTimer.cancel();
        } catch (Exception e) {
        }
        countDownTimer = null;
    }

    // 설정된 분 간격으로 MILLISINFUTURE_COUNT 회까지 조회
    public void countDownTimer() {
        // Example: with 1.0 minute, the interval is 60,000 ms and the total is 1000 × 60,000 =
        // 60,000,000 ms. With 2.5 minutes, the interval is 150,000 ms. The float product is cast
        // to long, so any fraction of a millisecond is dropped.
        countDownTimer = new CountDownTimer((long)(MILLISINFUTURE_COUNT*COUNT_DOWN_INTERVAL_MIN*60000.0f), (long)(COUNT_DOWN_INTERVAL_MIN*60000.0f)) {
            // CountDownTimer calls onTick right after start, so turning auto-play on reloads at
            // once and then once per interval.
            public void onTick(long millisUntilFinished) {
                load();
                MyToast.s(context, "뉴스를 자동 조회했습니다.");
            }
            // When the full span runs out, play state and icon are reset here directly, and the
            // finished timer stays in the field until the next stopTimer or startPlay.
            public void onFinish() {
                MyToast.s(context, "자동 조회를 종료합니다.");

                isPlay = false;
                fab.setImageResource(R.drawable.ic_play);
            }
        };
    }

    private void setView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        ImageView toolbarBack = (ImageView) findViewById(R.id.toolbarBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the stock register screen; edits made there come back through the flag checked in
        // onResume.
        findViewById(R.id.toolbarSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, MyStockRegisterActivity.class);
            }
        });

        noData = findViewById(R.id.noData);

        setSpinner();

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (listAdapter == null) {
            // The adapter gets longClickHandler so it can post messages that open the long-click
            // dialog.
            listAdapter = new NewsListAdapter(context, R.layout.item_news, new ArrayList<NewsItem>(), longClickHandler);
        }
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, this));

        //새로고침
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        // A refresh does the same as load(), resetting to page 0 and starting a new generation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listNewsMyStocks(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // Same rule as the stock list: no further page is asked for until at least 20
                // items are shown.
                if (listAdapter.getItemCount() >= 20) {
                    currentPage = currentPage + 1;
                    listNewsMyStocks(currentPage);
                }
            }
        });
    }

    //광고뷰 셋팅
    private void setAdView() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adLayout);
        if (CommonLib.getInstance().isNoAd(context)) {
            frameLayout.setVisibility(View.GONE);
        } else {
            frameLayout.setVisibility(View.VISIBLE);
            if (adView != null) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }
            frameLayout.addView(adView);

            AdRequest adRequest = myApp.getAdRequest();
            adView.loadAd(adRequest);
        }
    }

    private void load() {
        currentPage = 0;
        listNewsMyStocks(currentPage);
    }

    // 불러오지 못한 페이지는 다음에 다시 요청
    private void revertPage(int page) {
        // Example: page 3 comes back empty while currentPage is still 3, so it becomes 2 and the
        // next load-more retries page 3. A value already moved by a newer request, or page 0, is
        // left as is.
        if (page > 0 && currentPage == page) {
            currentPage = page - 1;
        }
    }

    //리스트 종류 셋팅
    private void setSpinner() {
        // These labels are sent to the server as the kind value, and the first entry matches the
        // initial value of kind.
        kindList = new ArrayList<String>();
        kindList.add("전체");
        kindList.add("뉴스");
        kindList.add("속보");
        kindList.add("단독");
        kindList.add("특징주");
        kindList.add("공시");

        spinner = (Spinner) findViewById(R.id.kindList);
        spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, kindList);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    //나의 종목뉴스 가져오기
    private void listNewsMyStocks(final int currentPage) {
        if (currentPage == 0) {
            // The generation is raised only for page 0, so later pages of the same list keep
            // matching it.
            ++listGeneration;
        }
        final int generation = listGeneration;
        progressBar.setVisibility(View.VISIBLE);
        RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);
        // Uses the static MainActivity.DEVICE_ID, and the request carries the current kind and the
        // page captured at call time.
        Call<ArrayList<NewsItem>> resultCall = remoteService.listNewsMyStock(MainActivity.DEVICE_ID, kind, currentPage);
        resultCall.enqueue(new Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsItem>> call, Response<ArrayList<NewsItem>> response) {
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<NewsItem> list = response.body();

                if (response.isSuccessful()) {
                    if (list != null && list.size() > 0) {
                        noData.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        // Page 0 clears the adapter before setting the new list, and later pages
                        // are appended.
                        if (currentPage == 0) {
                            listAdapter.clear();
                            listAdapter.setItemList(list);
                        } else {
                            listAdapter.addItemList(list);
                        }
                    } else {
                        if (currentPage == 0) {
                            listAdapter.clear();

                            noData.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            // An empty later page means nothing more came back, so the page number
                            // is rolled back for a retry.
                            progressBar.setVisibility(View.GONE);
                            revertPage(currentPage);
                        }
                    }
                } else {
                    if (currentPage == 0) {
                        listAdapter.clear();

                        noData.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        revertPage(currentPage);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NewsItem>> call, Throwable t) {
                // On failure, page 0 shows the empty-state view, and a later page is rolled back
                // so the next load-more asks for it again.
                if (currentPage == 0) {
                    noData.setVisibility(View.VISIBLE);
                } else {
                    revertPage(currentPage);
                }
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "listNewsNoti 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Tapping an item opens its url in the web view screen, with the title shown.
        NewsItem newsItem = listAdapter.getItem(position);
        GoLib.getInstance().goWebViewActivity(context, newsItem.title, newsItem.url);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        vibrator.vibrate(30); //진동 0.03초

        NewsItem item = listAdapter.getItem(position);
        // Sends the item's seq to the server as one of the user's news; the toast that follows is
        // shown without waiting for any answer.
        RemoteLib.getInstance().insertMyNews(MainActivity.DEVICE_ID, item.seq);

        MyToast.s(context, "나의 뉴스에 등록했습니다.");
    }

    private void stopPlay() {
        isPlay = false;
        fab.setImageResource(R.drawable.ic_play);

        stopTimer();

        MyToast.s(context, "자동 조회를 취소합니다.");
    }

    private void startPlay() {
        isPlay = true;
        fab.setImageResource(R.drawable.ic_stop);

        // countDownTimer() builds a fresh timer from the current interval, and it must run before
        // start() because the field may be null after stopTimer.
        countDownTimer();
        countDownTimer.start();

        MyToast.s(context, COUNT_DOWN_INTERVAL_MIN +"분 마다 자동으로 조회합니다.");
    }

    @Override
    public void onClick(View v) {
        // The fab is the only view registered with this listener, so it is the only id handled.
        switch (v.getId()) {
            case R.id.fab:
                if (isPlay) {
                    stopPlay();
                } else {
                    startPlay();
                }


                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The chosen label becomes the filter, and the feed restarts at page 0 under a new
        // generation.
        kind = (String) spinnerAdapter.getItem(position);
        currentPage = 0;
        load();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
