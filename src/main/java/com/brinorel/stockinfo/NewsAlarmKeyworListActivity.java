/*
 * Shows the news list that matches the keyword saved in preferences. Pages come from the remote
 * service, and a page is loaded by pull-to-refresh, by load-more or by an optional auto-play
 * timer. onCreate reads the auto-play interval, builds the views and loads page 0 at once. Every
 * load goes through list(), which skips the server call unless the member has the keyword alarm or
 * a package. Refresh, load-more, the timer and the failure callback all share currentPage: page 0
 * replaces the adapter contents, and higher pages append to them. The floating button toggles
 * auto-play, and onPause stops it.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinorel.stockinfo.adapter.NewsListAdapter;
import com.brinorel.stockinfo.item.NewsItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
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

public class NewsAlarmKeyworListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built anew by countDownTimer() each time auto-play starts, and set to null by stopTimer.
     */
    private CountDownTimer countDownTimer;
    private final String TAG = this.getClass().getSimpleName();
    Context context;
    View noData;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    NewsListAdapter listAdapter;
    FloatingActionButton fab;

    /**
     * Multiplier on the tick interval that sets the timer's total length, so the timer runs for
     * about this many ticks.
     */
    private static final int MILLISINFUTURE_COUNT = 1000;
    /**
     * Interval in minutes. It is static, so the value read from preferences in onCreate is shared
     * by every instance. A fraction such as 0.5 gives 30-second ticks.
     */
    private static float COUNT_DOWN_INTERVAL_MIN = 1; // 기본 1분마다 데이터 업데이트

    /**
     * Last page requested. Refresh and load() reset it to 0, load-more advances it, and a failed
     * request rolls it back.
     */
    int currentPage = 0;
    /**
     * True while auto-play runs; it decides the fab icon and what a fab click does.
     */
    boolean isPlay = false;

    MyApplication myApp;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_alarm_keyword_list);
        context = this;

        myApp = (MyApplication) getApplicationContext();
        adView = myApp.getAdView();
        // Read before any timer is built, because countDownTimer() multiplies this value into both
        // durations.
        COUNT_DOWN_INTERVAL_MIN = new PrefLib(context).getAutoPlayMinutes();
        setView();
        setAdView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stopping here keeps the timer from loading and toasting while the screen is hidden;
        // onResume does not restart it.
        if(isPlay) {
            stopPlay();
        }
        super.onPause();
    }

    // 타이머 정지
    private void stopTimer() {
        // cancel() on a null timer throws, which happens when auto-play never started, and the
        // empty catch absorbs that so the field still gets cleared.
        try {
            countDownTimer.cancel();
        }catch (Exception e) {}
        countDownTimer = null;
    }

    /**
     * Example with the default 1 minute: the interval is 60,000 ms and the total is 1000 × 60,000
     * = 60,000,000 ms, so the timer ticks about once a minute for roughly 1000 minutes.
     */
    public void countDownTimer() {
        // 카운트 다운 타이머 객체를 생성한다.
        // 매개변수 순서는 첫번째 전체 카운트 시간, 두번째는 카운트 인터벌 시간 2개 밀리세컨초는 1/1000입니다.
        // 시간은 call back 메소드로 전달을 하게 해 놓았습니다.
        countDownTimer = new CountDownTimer((long) (MILLISINFUTURE_COUNT * COUNT_DOWN_INTERVAL_MIN * 60000),
                (long) (COUNT_DOWN_INTERVAL_MIN * 60000)) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick reloads from page 0, dropping any pages added by load-more.
                load();
                MyToast.s(context, "자동 조회를 시작합니다.");
            }

            @Override
            public void onFinish() {
                MyToast.s(context, "자동 조회를 종료합니다.");
                // When the full duration runs out, auto-play ends by itself, so the flag and icon
                // are reset here the same way stopPlay resets them.
                isPlay = false;
                fab.setImageResource(R.drawable.ic_play);
            }
        };
    }

    private void setView() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noData = findViewById(R.id.noData);

        // list() reads the keyword from preferences on every call, so a keyword registered on that
        // screen shows up on the next load.
        findViewById(R.id.toolbarEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, NewsAlarmKeywordRegisterActivity.class);
            }
        });

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView = (RecyclerView)findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if(listAdapter == null) listAdapter = new NewsListAdapter(context, R.layout.item_news, new ArrayList<NewsItem>(),null);
        recyclerView.setAdapter(listAdapter);

        // Smart refresh layout 처리: pull to refresh / load more
        RefreshLayout refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The indicator closes after one second whether or not the request has answered.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                list(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);

                // A list shorter than 20 items is treated as having no further page, so no request
                // is made and currentPage stays put.
                if(listAdapter.getItemCount() >= 20) {
                    currentPage ++;
                    list(currentPage);
                }
            }
        });


        load();
    }

    private void setAdView() {
        // 광고뷰 설정
        FrameLayout adLayout = (FrameLayout) findViewById(R.id.adLayout);
        // In the no-ad state the ad area is INVISIBLE rather than GONE, so it still takes its
        // layout space.
        if(CommonLib.getInstance().isNoAd(context)) {
            adLayout.setVisibility(View.INVISIBLE);
        }else  {
            adLayout.setVisibility(View.VISIBLE);
            if (adView != null) {
                // The AdView comes from the application and may still be attached to another
                // screen's layout; a view can have only one parent, so it is detached before
                // addView.
                if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }
    }

    private void load() {
        currentPage = 0;
        list(currentPage);
    }

    // 뉴스 키워드 알림 리스트 가져오기
    private void list(final int currentPage) {
        // Without the keyword alarm period or a package the request is skipped, and the list and
        // noData stay as they were.
        if(CommonLib.getInstance().isNewsAlarmKeyword(context) == false && CommonLib.getInstance().isPackageMember(context) == false) {
            MyToast.s(context, "기간 연장을 해야만 키워드 알림 기능을 사용할 수 있습니다.!");
            return;
        }

        String newsAlarmKeyword = new PrefLib(context).getNewsAlarmKeyword();

        ServiceGenerator.createService(RemoteService.class)
                .listNewsAlarmKeyword(MainActivity.DEVICE_ID,newsAlarmKeyword, currentPage)
                .enqueue(new Callback<ArrayList<NewsItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<NewsItem>> call, Response<ArrayList<NewsItem>> response) {
                        ArrayList<NewsItem> list = response.body();
                        // A failed status, a null body and an empty list all count as no data.
                        if (response.isSuccessful() && list != null && list.size() > 0) {
                            noData.setVisibility(View.GONE);
                            // This currentPage is the parameter captured when the request was
                            // made, not the field, so a reply for page 0 replaces the list even if
                            // load-more has moved the field on.
                            if(currentPage == 0) {
                                listAdapter.clear();
                                listAdapter.setItemList(list);
                            }else {
                                listAdapter.addItemList(list);
                            }

                        } else {
                            // An empty later page leaves the rows already shown.
                            if(currentPage == 0) {
                                listAdapter.clear();
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<NewsItem>> call, Throwable t) {
                        // noData appears only when nothing is listed, so a failed load-more keeps
                        // the existing rows visible.
                        if(listAdapter.getItemCount() == 0) {
                            noData.setVisibility(View.VISIBLE);
                        }
                        // Rolls the field back only if no other request has moved it since. For
                        // example, the field is 2 and the request for page 2 fails: the field
                        // becomes 1, and the next load-more asks for page 2 again.
                        if(currentPage > 0 && NewsAlarmKeyworListActivity.this.currentPage == currentPage) {
                            NewsAlarmKeyworListActivity.this.currentPage = currentPage - 1;
                        }
                        MyLog.d(TAG, "listNewsNoti 인터넷 연결을 확인해주세요!");
                        MyLog.d(TAG, t.toString());
                    }
                });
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
        // countDownTimer() must run first, because start() is called on the object it assigns.
        countDownTimer();
        countDownTimer.start();
        MyToast.s(context, COUNT_DOWN_INTERVAL_MIN + "분 마다 자동으로 조회합니다.");
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.fab) {
            if(isPlay) {
                stopPlay();
            }else {
                startPlay();
            }
        }
    }
}
