/*
 * Shows a paged, filterable list of news items fetched from the remote service, with an optional
 * timer that reloads the first page at a fixed interval. The spinner category and the search box
 * text together form the query. load() resets to page 0 and calls listNewsNoti, while
 * pull-to-refresh and load-more page through the shared currentPage field. Each first-page request
 * bumps listGeneration, so callbacks from superseded requests are dropped. The play button starts
 * and stops a CountDownTimer whose ticks call load(), and onPause stops it. Tapping an item opens
 * it, and a long press adds it to the user's news.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.brinorel.stockinfo.lib.ShareLib;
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

public class NewsNotiActivity extends AppCompatActivity implements RecyclerTouchListener.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final String TAG = this.getClass().getSimpleName();
    Context context;
    AdView adView;

    Spinner spinner;
    ArrayList<String> typeList;
    ArrayAdapter spinnerAdapter;
    EditText searchNameEdit;

    /**
     * Index of the last page requested, where 0 is the first page. Load-more advances it before
     * sending the request, and a failed load-more rolls it back.
     */
    int currentPage = 0;
    int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    NewsListAdapter listAdapter;
    ProgressBar progressBar;
    MyApplication myApp;
    View noData;

    /**
     * Category sent with every request. onCreate replaces it with the NEWS_TYPE extra, and
     * afterwards it follows whatever the spinner selects.
     */
    String type = "전체";

    private CountDownTimer countDownTimer;
    FloatingActionButton fab;
    private final static int MILLISINFUTURE_COUNT = 1000;
    /**
     * Minutes between automatic reloads, read from preferences in onCreate. Because the field is
     * static, the value is shared by every instance of this activity.
     */
    private static float COUNT_DOWN_INTERVAL_MIN = 1;

    /**
     * True while the auto-reload timer runs. It decides whether the button starts or stops the
     * timer and whether onPause must cancel it.
     */
    boolean isPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_noti);
        context = this;
        myApp = (MyApplication) getApplicationContext();
        adView = myApp.getAdView();

        Intent intent = getIntent();
        type = intent.getStringExtra("NEWS_TYPE");

        COUNT_DOWN_INTERVAL_MIN = new PrefLib(context).getAutoPlayMinutes();
        setView();
        setAdView();
    }

    @Override
    protected void onPause() {
        // Cancelling here keeps the timer from reloading while the screen is not in the
        // foreground. Nothing restarts it on resume, so the user must press play again.
        if(isPlay) {
            stopPlay();
        }
        super.onPause();
    }

    private void stopTimer() {
        // countDownTimer stays null until play is first pressed, and the catch absorbs the call on
        // a missing timer. Clearing the field lets a fresh timer be built on the next start.
        try{ countDownTimer.cancel();} catch(Exception e){}
        countDownTimer = null;
    }

    public void countDownTimer(){
        // ticks every COUNT_DOWN_INTERVAL_MIN minutes, MILLISINFUTURE_COUNT times
        countDownTimer = new CountDownTimer(
                (long) (MILLISINFUTURE_COUNT * COUNT_DOWN_INTERVAL_MIN * 60 * 1000),
                (long) (COUNT_DOWN_INTERVAL_MIN * 60 * 1000))
        {
            // Android's CountDownTimer also fires one tick right after start, so the first reload
            // happens immediately. With 5 minutes from preferences, the total span is 1000 × 5 ×
            // 60 × 1000 = 300,000,000 ms and a tick comes every 300,000 ms.
            public void onTick(long millisUntilFinished) {
                load();
                MyToast.s(context, "자동 조회를 시작합니다.");
            }
            // Runs once the full span has elapsed. It returns the flag and the button icon to the
            // stopped state without going through stopTimer.
            public void onFinish() {
                MyToast.s(context, "자동 조회를 종료합니다.");
                isPlay = false;
                fab.setImageResource(R.drawable.ic_play);
            }
        };
    }

    private void setView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        noData = findViewById(R.id.noData);

        findViewById(R.id.toolbarShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLib.getInstance().shareNewsNoti(context);
            }
        });

        // setSpinner must run before setSpinnerData, which looks up the incoming type in typeList.
        // The spinner reports its selection through onItemSelected, and that callback issues the
        // first load.
        setSpinner();
        setSpinnerData();

        searchNameEdit = (EditText) findViewById(R.id.searchName);
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With text present, clearing it reloads the unfiltered list. With an empty box,
                // the button only drops focus and hides the keyboard.
                if(!StringUtils.isBlank(searchNameEdit.getText().toString())) {
                    searchNameEdit.setText("");
                    load();
                }
                else {
                    searchNameEdit.clearFocus();
                    EtcLib.getInstance().hideKeyboard(NewsNotiActivity.this);
                }
            }
        });
        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key triggers a load, but returning true consumes every editor
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    load();
                }
                return true;
            }
        });

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);

        // set list
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with an empty list, and rows arrive from the listNewsNoti callbacks.
        if(listAdapter == null) {
            listAdapter = new NewsListAdapter(context, R.layout.item_news, new ArrayList<>(), null);
        }
        recyclerView.setAdapter(listAdapter);
        // Touch events on rows are routed to this activity's onItemClick and onItemLongClick.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, this));

        RefreshLayout refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh animation closes after one second, whenever the request itself
                // finishes.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listNewsNoti(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // The next page is requested only when at least 20 items are shown. With fewer,
                // currentPage is left unchanged and no request is sent.
                if(listAdapter.getItemCount() >= 20) {
                    listNewsNoti(++currentPage);
                }
            }
        });
    }

    private void setAdView() {
        FrameLayout adLayout = (FrameLayout) findViewById(R.id.adLayout);
        // INVISIBLE hides the ad container but still keeps its layout space.
        if(CommonLib.getInstance().isNoAd(context)) {
            adLayout.setVisibility(View.INVISIBLE);
        }
        else {
            adLayout.setVisibility(View.VISIBLE);
            if (adView != null) {
                // The AdView is shared through the application and may still sit in another
                // layout. A View can have only one parent, so addView would throw if it were not
                // detached first.
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }
    }

    private void setSpinner() {
        typeList = new ArrayList<>();
        typeList.add("전체");
        typeList.add("속보");
        typeList.add("단독");
        typeList.add("공시");
        typeList.add("특징주");
        typeList.add("체크");
        typeList.add("정부일정");

        spinner = (Spinner) findViewById(R.id.typeList);
        spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, typeList);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    private void setSpinnerData() {
        for(int i = 0; i < typeList.size(); i++) {
            // If no entry equals type, no selection is made here, and the spinner stays on its
            // first entry.
            if(type.equals(typeList.get(i))) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void load() {
        // Dropping focus and hiding the keyboard come before the reload, so every caller of load()
        // returns the screen to list view.
        searchNameEdit.clearFocus();
        EtcLib.getInstance().hideKeyboard(NewsNotiActivity.this);
        currentPage = 0;
        listNewsNoti(currentPage);
    }

    private void listNewsNoti(int currentPage) {
        // Only first-page requests start a new generation. Load-more pages share the generation of
        // the list they extend.
        if (currentPage == 0) {
            listGeneration++;
        }
        final int generation = listGeneration;
        String searchName = searchNameEdit.getText().toString().trim();
        // A blank box is sent as an empty string, so whitespace-only input behaves like no filter.
        if(StringUtils.isBlank(searchName)) searchName = "";

        progressBar.setVisibility(View.VISIBLE);
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        // The device id, category, search text and page number form the query.
        Call<ArrayList<NewsItem>> call = service.listNewsNoti(MainActivity.DEVICE_ID, type, searchName, currentPage);
        call.enqueue(new Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsItem>> call, Response<ArrayList<NewsItem>> response) {
                // A refresh or new search made after this request raised listGeneration, so this
                // response belongs to a list that has been replaced and is ignored, progress bar
                // included.
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<NewsItem> itemList = response.body();

                progressBar.setVisibility(View.GONE);
                // A non-empty page 0 replaces the list, and a later page is appended. An empty or
                // failed page 0 clears the list and shows the no-data view, while an empty later
                // page leaves the list as it is.
                if (response.isSuccessful() && itemList != null && itemList.size() > 0) {
                    noData.setVisibility(View.GONE);
                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(itemList);
                    }
                    else {
                        listAdapter.addItemList(itemList);
                    }

                } else {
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
                // The no-data view appears only if nothing is shown. A failed load-more keeps the
                // items already on screen.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // Inside the callback, currentPage is the requested page and the field is reached
                // through NewsNotiActivity.this. For example, if page 2 fails while the field is
                // still 2, the field drops to 1, so the next load-more asks for page 2 again.
                if (currentPage > 0 && NewsNotiActivity.this.currentPage == currentPage) {
                    NewsNotiActivity.this.currentPage = currentPage - 1;
                }
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "listNewsNoti 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        NewsItem item = listAdapter.getItem(position);
        // Opens the detail screen with the row's seq, title and url.
        GoLib.getInstance().goNewsViewActivity(context, item.seq, item.title, item.url);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);

        // After a 30 ms vibration, the row's seq is registered through RemoteLib. The toast
        // appears as soon as that call returns.
        NewsItem item = listAdapter.getItem(position);
        RemoteLib.getInstance().insertMyNews(MainActivity.DEVICE_ID, item.seq);
        MyToast.s(context, "나의 뉴스에 등록했습니다.");
    }

    private void stopPlay() {
        isPlay = false;
        fab.setImageResource(R.drawable.ic_play);
        stopTimer();
        MyToast.s(context, "자동 조회를 취소합니다.");
    }

    /**
     * A new timer is built on every start, because stopTimer discards the old one. The toast
     * prints the float minutes, so 5 is shown as "5.0분".
     */
    private void startPlay() {
        isPlay = true;
        fab.setImageResource(R.drawable.ic_stop);

        countDownTimer();
        countDownTimer.start();
        MyToast.s(context, COUNT_DOWN_INTERVAL_MIN + "분 마다 자동으로 조회합니다.");
    }

    @Override
    public void onClick(View v) {
        // The button toggles auto-reload, with isPlay deciding the direction.
        if(v.getId() == R.id.fab) {
            if (isPlay) {
                stopPlay();
            }
            else {
                startPlay();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Picking a category restarts from the first page with the current search text.
        type = (String) spinnerAdapter.getItem(position);
        currentPage = 0;
        load();

    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
