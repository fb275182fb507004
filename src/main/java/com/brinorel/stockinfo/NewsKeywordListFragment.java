/*
 * Shows a paged news list filtered by the keyword picked in a spinner, fetched through Retrofit
 * and shown in a RecyclerView with pull-to-refresh and load-more. load() resets paging and
 * requests page 0, and load-more asks for the following pages. A generation counter drops
 * responses that belong to an older first-page request. onResume reads one-shot static flags on
 * MainActivity, set by other screens, and clears each one after use. An optional CountDownTimer
 * reloads the list every few minutes until it is stopped or the fragment pauses.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinorel.stockinfo.adapter.NewsListAdapter;
import com.brinorel.stockinfo.item.NewsItem;
import com.brinorel.stockinfo.lib.DialogLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.KeywordLib;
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

public class NewsKeywordListFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Multiplier on the tick interval that gives the timer's total length, so one auto-play run
     * lasts 1000 intervals before onFinish.
     */
    private static final int MILLISINFUTURE_COUNT = 1000;
    private final String TAG = this.getClass().getSimpleName();
    Context context;
    View view;
    PrefLib prefLib;
    NewsListAdapter listAdapter;
    RecyclerView recyclerView;
    View noData;
    ProgressBar progressBar;
    LinearLayoutManager layoutManager;
    String keyword = "전체";
    /**
     * currentPage is the last page requested. lastSeq is the seq of the first item on page 0 and
     * is sent with every later page of that listing; load() resets both to 0.
     */
    int currentPage = 0, lastSeq = 0;
    int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시
    Spinner spinner;
    ArrayAdapter spinnerAdapter;
    boolean isPlay = false;
    FloatingActionButton fab, fabSpeak;

    /**
     * Minutes between automatic loads. It is static and is overwritten from preferences on every
     * onResume, so a changed setting applies to the next startPlay.
     */
    private static float COUNT_DOWN_INTERVAL_MIN = 1.0F;
    private CountDownTimer countDownTimer;

    String keywordTotalStr = "";

    LongClickHandler longClickHandler = new LongClickHandler();

    public static NewsKeywordListFragment newInstance() {
        NewsKeywordListFragment fragment = new NewsKeywordListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        return inflater.inflate(R.layout.fragment_news_keyword_list, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;
        prefLib = new PrefLib(context);
        setView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        COUNT_DOWN_INTERVAL_MIN = prefLib.getAutoPlayMinutes();

        // Like state changed on another screen is pushed into the matching adapter item, then
        // cleared so it is applied only once.
        if (MainActivity.NEWS_LIKE_SEQ > 0) {
            listAdapter.updateLike(MainActivity.NEWS_LIKE_SEQ, MainActivity.NEWS_IS_LIKE);
            MainActivity.NEWS_LIKE_SEQ = 0;
            MainActivity.NEWS_IS_LIKE = false;
        }

        if (MainActivity.IS_CHANGED_KEYWORDLIST) {
            setSpinner();
            MainActivity.IS_CHANGED_KEYWORDLIST = false;
        }

        if (MainActivity.IS_CHANGED_EXCEPT_KEYWORDLIST) {
            MainActivity.IS_CHANGED_EXCEPT_KEYWORDLIST = false;
            load();
        }

        // Opening with a keyword chosen elsewhere replaces the current one, reloads, and moves the
        // spinner to that keyword's position in MainActivity.keywordList.
        if (!StringUtils.isBlank(MainActivity.CHANGED_KEYWORD)) {
            keyword = MainActivity.CHANGED_KEYWORD;

            MainActivity.CHANGED_KEYWORD = "";
            load();

            if (spinner != null && !StringUtils.isBlank(keyword)) {
                spinner.setSelection(KeywordLib.getInstance().getKeywordListPosition(MainActivity.keywordList, keyword));
            }
        }
    }

    @Override
    public void onPause() {
        // Cancels auto-play when the fragment leaves the foreground, so the timer does not keep
        // loading while the list is hidden.
        if (isPlay) {
            stopPlay();
        }
        super.onPause();
    }

    private void stopTimer() {
        try {
            // countDownTimer is null when play was never started; the catch absorbs the resulting
            // exception, and the field is then cleared either way.
            countDownTimer.cancel();
        } catch (Exception e) {

        }
        countDownTimer = null;
    }

    /**
     * @description 타이머 설정
     * <p>
     * 1. 카운트 다운 시간
     * 2. 실제 시간 간격
     */
    public void countDownTimer() {
        // Total time is 1000 × minutes × 60000 ms and the interval is minutes × 60000 ms. With 1.0
        // minute that is a 60,000,000 ms run ticking every 60,000 ms, and each tick calls load().
        countDownTimer = new CountDownTimer((long) (MILLISINFUTURE_COUNT * COUNT_DOWN_INTERVAL_MIN * 60000), (long) (COUNT_DOWN_INTERVAL_MIN * 60000)) {
            @Override
            public void onTick(long millisUntilFinished) {
                MyToast.s(context, "뉴스를 자동 조회했습니다.");
                load();
            }

            @Override
            public void onFinish() {
                MyToast.s(context, "자동 조회를 종료합니다.");

                isPlay = false;
                fab.setImageResource(R.drawable.ic_play);
            }
        };
    }

    public void setView(View view) {

        noData = view.findViewById(R.id.noData);
        progressBar = view.findViewById(R.id.progressBar);

        view.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, KeywordRegisterActivity.class);
            }
        });
        view.findViewById(R.id.cntList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, KeywordCntListActivity.class);
            }
        });

        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(this);

        fabSpeak = view.findViewById(R.id.fabSpeak);
        fabSpeak.setOnClickListener(this);
        if (!prefLib.getNewsTtsEnabled()) {
            fabSpeak.setVisibility(View.GONE);
        } else {
            fabSpeak.setVisibility(View.VISIBLE);
        }

        setSpinner();

        recyclerView = view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is built only once per fragment instance, so a recreated view reattaches the
        // existing items instead of starting empty.
        if (listAdapter == null) {
            listAdapter = new NewsListAdapter(context, R.layout.item_news, new ArrayList(), longClickHandler);
        }
        recyclerView.setAdapter(listAdapter);

        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(1000);
                load();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The load-more indicator closes after a fixed delay, whatever happens to the
                // request.
                refreshLayout.finishLoadMore(1000);

                // 한 페이지(20건)가 찼을 때만 다음 페이지를 요청
                if (listAdapter.getItemCount() >= 20) {
                    // The pre-increment stores the new page in the field before the request, so
                    // onFailure can compare it and roll it back.
                    listNewsKeyword(++currentPage);
                }
            }
        });
    }

    /**
     * Rebuilds the spinner from MainActivity.keywordList and refreshes keywordTotalStr. It needs
     * the view that onViewCreated stored.
     */
    private void setSpinner() {
        keywordTotalStr = KeywordLib.getInstance().getKeywordTotalStr();
        spinner = view.findViewById(R.id.keywordList);
        spinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, MainActivity.keywordList);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Starts a listing from scratch. Page 0 with lastSeq 0 gets a fresh anchor and a new
     * generation.
     */
    private void load() {
        currentPage = 0;
        lastSeq = 0;
        listNewsKeyword(currentPage);
    }

    private void listNewsKeyword(int currentPage) {
        // Only first-page requests start a new generation. Later pages share it, so their
        // responses are kept unless a newer page 0 has since been requested.
        if (currentPage == 0) {
            ++listGeneration;
        }
        final int generation = listGeneration;

        progressBar.setVisibility(View.VISIBLE);

        // The literal "전체" is swapped for the combined keyword string. The field itself is
        // overwritten, so later requests send that string directly.
        if (keyword.equals("전체")) keyword = keywordTotalStr;
        String keywordExcept = MainActivity.getMemberItem().keywordExcept;
        String myNewsWriter = prefLib.getMyNewsWriter();

        Call<ArrayList<NewsItem>> call = ServiceGenerator.createService(RemoteService.class).listNewsKeyword(MainActivity.DEVICE_ID, keyword, keywordExcept, myNewsWriter, lastSeq, currentPage);
        call.enqueue(new Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsItem>> call, Response<ArrayList<NewsItem>> response) {
                // A response whose generation is no longer current comes from a superseded
                // listing. For example, page 0 is sent for keyword A (generation 3) and then for B
                // (generation 4); A's late reply is dropped so it cannot overwrite B's list.
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<NewsItem> list = response.body();
                if (response.isSuccessful() && list != null && list.size() > 0) {
                    noData.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    // In this callback, currentPage is the method parameter, not the field, so
                    // each response is handled by the page it actually requested.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                        // The newest item's seq becomes the anchor sent with the following page
                        // requests.
                        lastSeq = list.get(0).seq;
                    } else {
                        listAdapter.addItemList(list);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    // An empty, unsuccessful or null-body reply clears the list and shows the
                    // no-data view only for page 0. For later pages the list stays as it was and
                    // the page counter stays advanced.
                    if (currentPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NewsItem>> call, Throwable t) {
                // For a later page, the field is stepped back only if no other page was requested
                // since. For example, if page 2 fails while the field is still 2, it becomes 1 and
                // the next load-more asks for page 2 again.
                if (currentPage == 0) noData.setVisibility(View.VISIBLE);
                else if (NewsKeywordListFragment.this.currentPage == currentPage) NewsKeywordListFragment.this.currentPage = currentPage - 1;
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "listNewsKeyword 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each selection resets paging through load(). Keywords starting with "@" are not reported
        // through insertNewsSearch.
        keyword = (String) spinnerAdapter.getItem(position);
        currentPage = 0;
        load();

        if (!keyword.startsWith("@")) {
            RemoteLib.getInstance().insertNewsSearch(MainActivity.DEVICE_ID, keyword);
            MyLog.d("========================= " + keyword);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fab) {
            // The fab toggles auto-play, and its icon shows the action it will take next.
            if (isPlay) stopPlay();
            else startPlay();
        } else if (id == R.id.fabSpeak) {
            GoLib.getInstance().goActivity(context, NewsKeywordReadingActivity.class);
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
        // A new timer is built on each start so it uses the current COUNT_DOWN_INTERVAL_MIN.
        countDownTimer();
        countDownTimer.start();
        MyToast.s(context, "" + COUNT_DOWN_INTERVAL_MIN + "분 마다 자동으로 조회합니다.");
    }

    /**
     * Handles long-click messages passed to NewsListAdapter. It vibrates for 30 ms, then opens the
     * long-click dialog with the adapter and message.what.
     */
    class LongClickHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // Vibrate for 30 milliseconds
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(30);

            DialogLib.getInstance().showDialogLongClick(context, listAdapter, message.what);
        }
    }
}
