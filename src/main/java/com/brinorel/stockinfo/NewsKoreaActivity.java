/*
 * Shows a paged news list from a remote service, with search, pull-to-refresh, load-more and an
 * optional timed reload. Every load goes through listNewsKorea, which fetches one page and either
 * replaces the list (page 0) or appends a later page. A generation counter, raised on each page-0
 * request, makes responses to older requests drop out. A failed later page rolls the page counter
 * back so load-more asks for it again. The fab starts or stops a CountDownTimer whose ticks call
 * load, and onPause stops it; tapping an item opens it, and a long press adds it to the user's
 * saved news.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinorel.stockinfo.adapter.NewsListAdapter;
import com.brinorel.stockinfo.custom.RecyclerTouchListener;
import com.brinorel.stockinfo.item.NewsItem;
import com.brinorel.stockinfo.lib.CommonLib;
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

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsKoreaActivity extends AppCompatActivity implements View.OnClickListener,
        RecyclerTouchListener.OnItemClickListener {
    private final String TAG = getClass().getSimpleName();
    Context context;

    ProgressBar progressBar;
    View noData;
    EditText searchNameEdit;
    String search = "";
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    NewsListAdapter listAdapter;
    /**
     * Page last requested, where 0 is the first page; load-more raises it only when at least 20
     * items are listed.
     */
    int currentPage = 0;
    int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

    private CountDownTimer countDownTimer; // 자동로딩을 위한 타이머
    /**
     * Minutes between timed reloads; onCreate replaces this default with the saved setting.
     */
    private static float COUNT_DOWN_INTERVAL_MIN = 1; // 뉴스 자동로딩 체크 간격시간(분)
    /**
     * Number of intervals the timer runs before it finishes on its own.
     */
    private static final int MILLISINFUTURE_COUNT = 1000;

    /**
     * True while the timed reload is active; the fab switches between startPlay and stopPlay based
     * on it.
     */
    boolean isPlay = false;
    FloatingActionButton fab;
    MyApplication myApp;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_korea);

        context = this;

        // The application object supplies one shared AdView and its ad request.
        myApp = (MyApplication) getApplicationContext();
        adView = myApp.getAdView();

        COUNT_DOWN_INTERVAL_MIN = new PrefLib(context).getAutoPlayMinutes(); // 설정에서 선택한 자동 조회 간격(분)

        setView();
        setAdView();
    }

    private void setAdView() {
        FrameLayout adLayout = findViewById(R.id.adLayout);
        boolean isNoAd = CommonLib.getInstance().isNoAd(context);
        if (isNoAd) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);

            // 베너를 붙이기 전에, 혹시나 있을수 있는 parent view를 삭제하고 붙임
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }
    }

    @Override
    protected void onPause() {
        if (isPlay) stopPlay();
        super.onPause();
    }

    private void stopTimer() {
        try {
            // Cancel on a timer that was never created throws, which the empty catch absorbs; the
            // field is set to null either way.
            countDownTimer.cancel();
        } catch (Exception e) {
        }
        countDownTimer = null;
    }

    public void countDownTimer() {
        // The timer runs for MILLISINFUTURE_COUNT intervals and ticks once per interval. For
        // example, 1 minute gives 60,000,000 ms in all with a tick every 60,000 ms, and each tick
        // reloads page 0.
        countDownTimer = new CountDownTimer((long) (MILLISINFUTURE_COUNT * COUNT_DOWN_INTERVAL_MIN * 60000),
                (long) (COUNT_DOWN_INTERVAL_MIN * 60000)) {
            public void onTick(long millisUntilFinished) {
                load();
                MyToast.s(context, "자동 조회를 시작합니다.");
            }
            public void onFinish() {
                MyToast.s(context, "자동 조회를 종료합니다.");
                isPlay = false;
                fab.setImageResource(R.drawable.ic_play);
            }
        };
    }

    private void setView() {
        progressBar = findViewById(R.id.progressBar);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noData = findViewById(R.id.noData);

        searchNameEdit = findViewById(R.id.searchName);
        if (!StringUtils.isBlank(search)) {
            searchNameEdit.setText(search);
        }
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty box, the button only drops focus and hides the keyboard; otherwise
                // it clears the query and reloads the unfiltered list.
                if (StringUtils.isBlank(searchNameEdit.getText().toString())) {
                    searchNameEdit.clearFocus();
                    EtcLib.getInstance().hideKeyboard(NewsKoreaActivity.this);
                } else {
                    search = "";
                    searchNameEdit.setText("");
                    search();
                }
            }
        });

        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 키패드의 돋보기버튼을 누르면 발생하는 이벤트처리
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returns true for every action, so the keyboard action is treated as handled
                // here.
                return true;
            }
        });

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);

        // list setting
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with an empty list and is filled by the first response.
        if (listAdapter == null) {
            listAdapter = new NewsListAdapter(context, R.layout.item_news, new ArrayList<NewsItem>(), null);
        }
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, this));

        // 새로고침
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh indicator closes after 1000 ms whether or not the request has
                // returned.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listNewsKorea(currentPage);
            }
        });

        // 추가 로딩
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // Fewer than 20 items means the first page was not full, so no further page is
                // requested; with 20 items, page 1 is requested.
                if (listAdapter.getItemCount() >= 20) {
                    listNewsKorea(++currentPage);
                }
            }
        });

        load();
    }

    private void search() {
        // The trimmed text is stored in the field that every later request sends, including timed
        // reloads and load-more.
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();
        EtcLib.getInstance().hideKeyboard(this);
        load();
    }

    private void load() {
        currentPage = 0;
        listNewsKorea(currentPage);
    }

    private void listNewsKorea(final int currentPage) {
        // Each first-page request starts a new generation; later pages reuse the current one, so
        // they still apply after their first page.
        if (currentPage == 0) {
            listGeneration++;
        }
        final int generation = listGeneration;
        progressBar.setVisibility(View.VISIBLE);

        RemoteService mRemote = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<NewsItem>> call = mRemote.listNewsKorea(MainActivity.DEVICE_ID, search, currentPage);
        call.enqueue(new Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsItem>> call, final Response<ArrayList<NewsItem>> response) {
                // A response from an older generation was superseded by a newer first-page
                // request. For example, a refresh at generation 3 followed by a search at 4 drops
                // the refresh result and leaves the progress bar to the newer request.
                if (generation != listGeneration) {
                    return;
                }
                final ArrayList<NewsItem> listResult = response.body();
                progressBar.setVisibility(View.GONE);

                if (response.isSuccessful() && listResult != null && listResult.size() > 0) {
                    noData.setVisibility(View.GONE);
                    // Page 0 replaces the list; later pages are appended to it.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(listResult);
                    } else {
                        listAdapter.addItemList(listResult);
                    }
                } else {
                    // A failed or empty later page leaves the list as it is; only an empty first
                    // page clears the list and shows noData.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFailure(Call<ArrayList<NewsItem>> call, Throwable t) {
                if (generation != listGeneration) {
                    return;
                }
                // On failure noData is shown only over an empty list, and a failed later page is
                // asked again by the next load-more. The current list is kept.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // The rollback applies only while the counter still equals the failed page, e.g. a
                // failed page 2 sets it back to 1; if the counter has moved since, it is left as
                // it is.
                if (currentPage > 0 && NewsKoreaActivity.this.currentPage == currentPage) {
                    NewsKoreaActivity.this.currentPage = currentPage - 1;
                }
                progressBar.setVisibility(View.GONE);

                MyLog.d(TAG, "listNewsKorea 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        NewsItem i = listAdapter.getItem(position);
        // Passes the item's seq, title and url to the news view screen.
        GoLib.getInstance().goNewsViewActivity(context, i.seq, i.title, i.url);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // 진동 추가
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A 30 ms vibration confirms the long press before the item is sent to be saved.
        vib.vibrate(30);

        NewsItem item = listAdapter.getItem(position);
        // Sends the device id and the item's seq to add it to the user's saved news.
        RemoteLib.getInstance().insertMyNews(MainActivity.DEVICE_ID, item.seq);
        MyToast.s(context, "나의 뉴스에 등록했습니다.");

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.fab:
                if (isPlay) {
                    stopPlay();
                } else {
                    startPlay();
                }
                break;
        }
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

        // A new timer is built on each start, since stopTimer discards the old one.
        countDownTimer();
        countDownTimer.start();
        MyToast.s(context, COUNT_DOWN_INTERVAL_MIN +"분 마다 자동으로 조회합니다.");
    }
}
