/*
 * Shows a paged list of DartItem entries fetched from the server by search text and keywords, with
 * pull-to-refresh, load-more and an optional timer that reloads the first page at a user-set
 * interval. list sends each page request, and load resets it to page 0. A generation counter drops
 * late answers to superseded first-page requests. The search box, the clear button and the
 * toolbarMy button change search or keywords before reloading. Tapping an item opens its url in a
 * web view, a long press adds it to the user's news, and the fab starts or stops the timer, which
 * onPause also stops.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinorel.stockinfo.adapter.DartListAdapter;
import com.brinorel.stockinfo.custom.RecyclerTouchListener;
import com.brinorel.stockinfo.item.DartItem;
import com.brinorel.stockinfo.lib.EtcLib;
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

public class DartListActivity extends AppCompatActivity
                             implements RecyclerTouchListener.OnItemClickListener, View.OnClickListener
{
    private final String TAG = getClass().getSimpleName();
    /**
     * Multiplier for the total timer length: the timer runs for 1000 intervals before it finishes.
     */
    private static final int MILLISINFUTURE_COUNT = 1000;

    // 자동 조회 간격(분), 사용자 설정값으로 바뀐다
    private static float COUNT_DOWN_INTERVAL_MIN = 1f;
    /**
     * Built fresh by countDownTimer() on each start and set to null by stopTimer.
     */
    private CountDownTimer countDownTimer;

    Context context;
    View noData;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    DartListAdapter listAdapter;
    EditText searchNameEdit;
    PrefLib prefLib;
    ProgressBar progressBar;
    FloatingActionButton fab;

    /**
     * Page last requested. load and refresh reset it to 0, load-more raises it, and a failed later
     * page lowers it back.
     */
    int currentPage = 0;
    int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시
    String search = "";
    /**
     * Starts from the saved keywords. The search and clear actions empty it, and the toolbarMy
     * button reloads it from PrefLib.
     */
    String keywords = "";
    boolean isPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dart_list);
        context = this;
        prefLib = new PrefLib(context);
        // Read on every creation, so a changed interval takes effect the next time this screen is
        // created.
        COUNT_DOWN_INTERVAL_MIN = prefLib.getAutoPlayMinutes();
        keywords = prefLib.getDartKeyword();

        setView();
    }

    @Override
    protected void onPause() {

        // Stopping here keeps the timer from reloading while the screen is not in front. stopPlay
        // also shows its cancel toast.
        if (isPlay) {
            stopPlay();
        }
        super.onPause();
    }

    private void stopTimer()
    {
        try
        {
            // Any exception from cancel is ignored, and the field is cleared either way.
            countDownTimer.cancel();
        }
        catch (Exception e)
        {

        }
        countDownTimer = null;
    }

    public void countDownTimer()
    {
        // 간격마다 조회하며, 간격의 MILLISINFUTURE_COUNT 배 동안 동작한다
        long tick = (long) (COUNT_DOWN_INTERVAL_MIN * 60000f);
        // Example: with an interval of 1 minute, tick is 60000 ms and milli is 1000 × 60000 =
        // 60,000,000 ms, so the timer ends after about 1000 reloads. With 0.5 minutes these become
        // 30000 and 30,000,000.
        long milli = (long) (MILLISINFUTURE_COUNT * COUNT_DOWN_INTERVAL_MIN * 60000f);

        countDownTimer = new CountDownTimer(milli, tick) {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Android's CountDownTimer calls onTick as soon as it is started, so the first
                // reload happens at once and then once per tick.
                load();
                MyToast.s(context, "자동 조회를 시작합니다.");
            }

            @Override
            public void onFinish()
            {
                MyToast.s(context, "자동 조회를 종료합니다.");
                // Resets the play state and icon, so the next fab press builds and starts a new
                // timer.
                isPlay = false;
                fab.setImageResource(R.drawable.ic_play);
            }
        };
    }

    private void setView()
    {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        noData = findViewById(R.id.noData);
        findViewById(R.id.toolbarMy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Keywords are re-read from PrefLib here, because the keyword register screen
                // saves its changes there while this activity holds its own copy.
                keywords = prefLib.getDartKeyword();
                load();
                MyToast.s(context, "등록한 키워드로 공시를 조회합니다.");
            }
        });
        findViewById(R.id.toolbarSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                GoLib.getInstance().goActivity(context, DartKeywordRegisterActivity.class);
            }
        });

        searchNameEdit = (EditText) findViewById(R.id.searchName);
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both filters, so the reload asks for the list with an empty search and no
                // keywords.
                keywords = "";
                search = "";
                searchNameEdit.setText("");
                search();
            }
        });

        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action triggers a search. That search drops the keyword filter,
                // so results follow the typed text alone. Returning true consumes every editor
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keywords = "";
                    search();
                }
                return true;
            }
        });

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (listAdapter == null) {
            listAdapter = new DartListAdapter(context, R.layout.item_dart, new ArrayList<DartItem>());
        }
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, this));

        final RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header closes after one second whenever the request ends, while progressBar
                // tracks the actual request.
                refreshlayout.finishRefresh(1000);
                currentPage = 0;
                list(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(1000);
                // Another page is requested only when at least 20 items are shown. With fewer
                // items, load-more does nothing.
                if (listAdapter.getItemCount() >= 20) {
                    currentPage++;
                    list(currentPage);
                }
            }
        });
        load();
    }

    private void search()
    {
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();
        EtcLib.getInstance().hideKeyboard(this);
        load();
    }

    /**
     * Always restarts from the first page, which also increments listGeneration inside list.
     */
    private void load()
    {
        currentPage = 0;
        list(currentPage);
    }

    private void list(final int currentPage)
    {
        if (currentPage == 0) {
            // Only first-page requests start a new generation. A load-more request therefore
            // shares the generation of the first page before it, and it is dropped if a newer
            // first page has been requested since.
            listGeneration++;
        }
        final int generation = listGeneration;
        progressBar.setVisibility(View.VISIBLE);
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<DartItem>> call = service.listDart(MainActivity.DEVICE_ID, search, keywords, currentPage);
        call.enqueue(new Callback<ArrayList<DartItem>>()
        {
            @Override
            public void onResponse(Call<ArrayList<DartItem>> call, Response<ArrayList<DartItem>> response) {
                // Example: a refresh sends generation 4, then a search sends generation 5. If the
                // answer to the refresh arrives last, 4 != 5 and it is ignored.
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<DartItem> list = response.body();
                // An empty or unsuccessful answer falls to the else branch. There, page 0 clears
                // the list and shows noData, while a later page keeps what is already shown.
                if (response.isSuccessful() && list != null && list.size() > 0) {
                    noData.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // Page 0 replaces the list, and later pages are appended.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);
                    }
                    else {
                        listAdapter.addItemList(list);
                    }
                }
                else {
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DartItem>> call, Throwable t)
            {
                if (generation != listGeneration) {
                    return;
                }
                // On failure noData is shown only over an empty list, and a failed later page is
                // asked again by the next load-more. The list itself is not cleared.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // The page is rolled back only if no other request has moved currentPage since.
                // Example: page 2 fails while currentPage is still 2, so it becomes 1. If a
                // refresh has already set it to 0, it is left alone.
                if (currentPage > 0 && DartListActivity.this.currentPage == currentPage) {
                    DartListActivity.this.currentPage = currentPage - 1;
                }
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "listNewsNoti 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    @Override
    public void onItemClick(View view, int position)
    {
        DartItem item = listAdapter.getItem(position);
        GoLib.getInstance().goWebViewActivity(context, item.title, item.url);
    }

    @Override
    public void onItemLongClick(View view, final int position)
    {
        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A 30 ms vibration confirms the long press before the item's seq is sent to be added to
        // the user's news.
        vibe.vibrate(30);

        DartItem item = listAdapter.getItem(position);
        RemoteLib.getInstance().insertMyNews(MainActivity.DEVICE_ID, item.seq);
        MyToast.s(context, "나의 뉴스에 등록했습니다.");
    }

    private void stopPlay()
    {
        isPlay = false;
        fab.setImageResource(R.drawable.ic_play);
        stopTimer();
        MyToast.s(context, "자동 조회를 취소합니다.");
    }

    private void startPlay()
    {
        // isPlay and the fab icon are changed together here, in stopPlay and in onFinish, keeping
        // the icon in step with the play state.
        isPlay = true;
        fab.setImageResource(R.drawable.ic_stop);
        // countDownTimer() builds the timer, which must exist before start is called on it.
        countDownTimer();
        countDownTimer.start();
        MyToast.s(context, COUNT_DOWN_INTERVAL_MIN + "분 마다 자동으로 조회합니다.");
    }

    @Override
    public void onClick(View v) {
        // Only the fab is registered with this listener, in setView.
        switch (v.getId()) {
            case R.id.fab:
                if (isPlay) {
                    stopPlay();
                }
                else {
                    startPlay();
                }
        }
    }
}
