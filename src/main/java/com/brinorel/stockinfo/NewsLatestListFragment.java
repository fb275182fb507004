/*
 * Shows a paged, filterable list of the latest news with a search box, a kind spinner,
 * pull-to-refresh, load-more and an optional timed auto-refresh. Each new query goes through
 * load(), which resets paging and bumps a generation counter before listNewsLatest sends the
 * Retrofit request. Replies from an older generation are dropped, so only the newest query fills
 * the list. The search keyword, the selected kind and a once-per-day cache of search rankings are
 * static, so they outlive the view and are shared by every instance. Other screens pass results
 * back through static flags on MainActivity, which onResume reads and then resets.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinorel.stockinfo.adapter.NewsLatestSearchRankingAdapter;
import com.brinorel.stockinfo.adapter.NewsListAdapter;
import com.brinorel.stockinfo.item.NewsItem;
import com.brinorel.stockinfo.item.SearchRankingItem;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.DialogLib;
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

public class NewsLatestListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final String TAG = getClass().getSimpleName();
    Context context;
    LinearLayoutManager layoutManager, searchLayoutManager;
    NewsListAdapter listAdapter;
    NewsLatestSearchRankingAdapter searchListAdapter;
    FloatingActionButton fab, fabSpeak;
    private CountDownTimer countDownTimer;
    View view, noData;
    RecyclerView recyclerView, searchRecyclerView;
    Spinner spinner;
    EditText searchNameEdit;
    ProgressBar progressBar;
    PrefLib prefLib;
    /**
     * Minutes between auto-refreshes. onResume reloads it from preferences, so a changed setting
     * only takes effect the next time startPlay builds a timer.
     */
    private static float COUNT_DOWN_INTERVAL_MIN = 1;
    private static final int MILLISINFUTURE_COUNT = 1000;
    /**
     * currentPage is the page last asked for, counted from 0. lastSeq is the seq of the first item
     * on page 0, sent with every later page of the same load.
     */
    int currentPage = 0, lastSeq = 0;
    /**
     * Incremented by each load(). A callback checks the value it captured against this field, so
     * responses to superseded queries are ignored.
     */
    int listGeneration = 0;
    boolean isPlay = false;

    /**
     * Static, so the keyword survives the view being rebuilt; setView writes it back into the
     * search box.
     */
    static String search = "";
    static String kind = "전체";
    /**
     * Day stamp from DateLib for the cached rankingList; a blank or different stamp makes onStart
     * fetch the rankings again.
     */
    private static String RANKING_LOADING_CHECK_DATE = "";
    private static ArrayList<SearchRankingItem> rankingList;
    ArrayList<String> kindList;
    ArrayAdapter spinnerAdapter;

    public static NewsLatestListFragment newInstance() {
        NewsLatestListFragment fragment = new NewsLatestListFragment();
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        return inflater.inflate(R.layout.fragment_news_latest_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        prefLib = new PrefLib(context);
        setView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cached rankings are reused only when they were stamped today and are non-empty.
        // Otherwise they are fetched again, and a new day also refreshes the stamp first.
        if(!StringUtils.isBlank(RANKING_LOADING_CHECK_DATE) && DateLib.getInstance().getCheckDate().equals(RANKING_LOADING_CHECK_DATE)) {
            if(rankingList != null && rankingList.size() > 0) {
                setSearchList(rankingList);
                MyLog.d("--------------------------------1");
            } else {
                listSearchRanking();
                MyLog.d("--------------------------------3");
            }
        } else {
            RANKING_LOADING_CHECK_DATE = DateLib.getInstance().getCheckDate();
            listSearchRanking();
            MyLog.d("--------------------------------1");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        COUNT_DOWN_INTERVAL_MIN = prefLib.getAutoPlayMinutes();
        // A like toggled on another screen is passed back by seq. A seq of 0 means nothing is
        // pending, and the flags are reset so the change is applied only once.
        if(MainActivity.NEWS_LIKE_SEQ > 0) {
            listAdapter.updateLike(MainActivity.NEWS_LIKE_SEQ, MainActivity.NEWS_IS_LIKE);
            MainActivity.NEWS_LIKE_SEQ = 0;
            MainActivity.NEWS_IS_LIKE = false;
        }
        if(!prefLib.getNewsTtsEnabled()) {
            fabSpeak.setVisibility(View.GONE);
        } else {
            fabSpeak.setVisibility(View.VISIBLE);
        }
        // Moves the spinner back to the static kind, which may have been changed by another
        // instance while this one was not showing.
        setSpinnerData();
        // A change of writer choices made elsewhere forces a fresh page-0 load. The flag is
        // cleared first so it fires once.
        if(MainActivity.IS_CHANGED_NEWS_WRITER) {
            MainActivity.IS_CHANGED_NEWS_WRITER = false;
            load();
        }
        MyLog.d("================ newslatestfragment onresume");
    }
    private void setSpinner() {
        kindList = EtcLib.getInstance().getNewsKindList();
        spinner = (Spinner) view.findViewById(R.id.kindList);
        spinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, kindList);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);
    }
    /**
     * A linear search for kind in kindList. If kind is not in the list, the spinner keeps its
     * current selection.
     */
    private void setSpinnerData() {
        for(int i = 0; i < kindList.size(); i++) {
            if(kind.equals(kindList.get(i))) {
                spinner.setSelection(i);
                break;
            }
        }
    }


    @Override
    public void onPause() {
        // Auto-play is stopped when the fragment leaves the foreground, so the timer never
        // refreshes a screen the user cannot see.
        if(isPlay){
            stopPlay();
        }
        super.onPause();
    }
    /**
     * The exception is swallowed, so this can be called even when no timer was ever built
     * (countDownTimer still null). The field is cleared either way.
     */
    private void stopTimer(){
        try {
            countDownTimer.cancel();
        } catch (Exception e) {

        }
        countDownTimer = null;
    }
    public void countDownTimer(){
        // runs for MILLISINFUTURE_COUNT intervals of COUNT_DOWN_INTERVAL_MIN minutes
        long millisInFuture = (long) (MILLISINFUTURE_COUNT * COUNT_DOWN_INTERVAL_MIN * 60000);

        // With the setting at 2 minutes, the total is 1000 × 2 × 60000 = 120,000,000 ms and the
        // interval is 2 × 60 × 1000 = 120,000 ms. That gives one load() every 2 minutes, for up to
        // 1000 ticks.
        countDownTimer = new CountDownTimer(millisInFuture, (long) (COUNT_DOWN_INTERVAL_MIN * 60 * MILLISINFUTURE_COUNT)) {
            public void onTick(long millisUntilFinished) {
                load();
                MyToast.s(context, "뉴스를 자동 조회했습니다.");
            }

            @Override
            public void onFinish() {
                // The timer ran its full length on its own, so the play state and icon are reset
                // here rather than in stopPlay.
                MyToast.s(context, "자동 조회를 종료합니다.");
                isPlay = false;
                fab.setImageResource(R.drawable.ic_play);
            }
        };
    }
    public void setView(View view) {
        noData = view.findViewById(R.id.noData);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        view.findViewById(R.id.toolbarSelector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, NewsWriterSelectorActivity.class);
            }
        });
        view.findViewById(R.id.toolbarSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goSettingActivity(context);
            }
        });

        //검색어 순위 리스트
        searchRecyclerView = (RecyclerView) view.findViewById(R.id.searchList);
        searchLayoutManager = new GridLayoutManager(context, 1);
        searchRecyclerView.setLayoutManager(searchLayoutManager);
        searchRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The ranking adapter gets the searchHandler, so tapping a ranked keyword comes back as a
        // Message handled below.
        searchListAdapter = new NewsLatestSearchRankingAdapter(context, R.layout.item_news_search_ranking, new ArrayList<SearchRankingItem>(), handler);
        searchRecyclerView.setAdapter(searchListAdapter);

        //검색어 입력
        searchNameEdit = (EditText) view.findViewById(R.id.searchName);
        if(!StringUtils.isBlank(search)) {
            searchNameEdit.setText(search);
        }
        // The ranking list shows only while the search box has focus, which acts as a suggestion
        // drop-down.
        searchNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    searchRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    searchRecyclerView.setVisibility(View.GONE);
                }
            }
        });
        // On an empty box the clear button only dismisses focus and the keyboard. Otherwise it
        // drops the keyword and reloads the unfiltered list.
        view.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(StringUtils.isBlank(searchNameEdit.getText().toString())) {
                    searchNameEdit.clearFocus();
                    EtcLib.getInstance().hideKeyboard(getActivity());
                } else {
                    search = "";
                    searchNameEdit.setText("");
                    search();
                }
            }
        });
        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the IME search action runs a query, but returning true consumes every
                // editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return true;
            }
        });
        setSpinner();

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(this);
        fabSpeak = (FloatingActionButton) view.findViewById(R.id.fabSpeak);
        fabSpeak.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created only once per fragment instance, so its items survive the view
        // being destroyed and rebuilt.
        if(listAdapter == null) {
            listAdapter = new NewsListAdapter(context, R.layout.item_news, new ArrayList<NewsItem>(), longClickHandler);
        }
        recyclerView.setAdapter(listAdapter);

        RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // finishRefresh(1000) ends the header animation after a fixed delay, whatever
                // happens to the request started by load().
                refreshlayout.finishRefresh(1000);
                load();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(1000);
                // Load-more asks for the next page only when at least 20 items are already shown.
                // With 12 items the gesture just ends without a request.
                if(listAdapter.getItemCount() >= 20) {
                    listNewsLatest(++currentPage);
                }
            }
        });
    }

    private void search() {
        // The keyword is trimmed before it is stored, so a query of only spaces counts as blank
        // and disables the filter.
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();
        EtcLib.getInstance().hideKeyboard(getActivity());
        load();
    }

    private void load() {
        // Every fresh query starts from page 0 with lastSeq 0, so the server sees a new list
        // rather than a continuation.
        currentPage = 0;
        lastSeq = 0;
        listGeneration++;
        listNewsLatest(currentPage);
    }

    /**
     * The parameter shadows the field; callers set the field before calling, and the callbacks
     * compare the two.
     */
    private void listNewsLatest(final int currentPage) {
        progressBar.setVisibility(View.VISIBLE);
        searchRecyclerView.setVisibility(View.GONE);
        MyLog.d("======================= search " + search);
        MyLog.d("======================= currentPage " + currentPage);
        // The keyword is recorded on every request that carries one, including load-more pages.
        if(!StringUtils.isBlank(search)) {
            RemoteLib.getInstance().insertNewsSearch(MainActivity.DEVICE_ID, search);
        }
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        String except = MainActivity.getMemberItem().keywordExcept;
        String writer = prefLib.getMyNewsWriter();
        MyLog.d("======================= except " + except);
        Call<ArrayList<NewsItem>> call = service.listNewsLatest(MainActivity.DEVICE_ID, search, kind, except, writer, lastSeq, currentPage);
        // Captured now, so the callback can tell whether load() ran again while this request was
        // in flight.
        final int generation = listGeneration;
        call.enqueue(new Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsItem>> call, Response<ArrayList<NewsItem>> response) {
                if (generation != listGeneration) {
                    return;
                }
                ArrayList<NewsItem> list = response.body();
                progressBar.setVisibility(View.GONE);
                // For page 0, an empty or unsuccessful reply clears the list and shows noData. For
                // a later page, the same reply leaves the list as it is.
                if (response.isSuccessful() && list != null && list.size() > 0) {
                    noData.setVisibility(View.GONE);
                    if (currentPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(list);
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                        // The top item's seq becomes the anchor sent with later pages of this
                        // load.
                        lastSeq = list.get(0).seq;
                    } else {
                        listAdapter.addItemList(list);
                    }
                } else if (currentPage == 0) {
                    listAdapter.clear();
                    noData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NewsItem>> call, Throwable t) {
                // A network failure shows noData only over an empty list, and a failed later
                // page is asked again by the next load-more.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // The page counter is rolled back only if no newer page was requested meanwhile.
                // For example, a failed page 2 sets currentPage to 1, and the next load-more asks
                // for 2 again.
                if (currentPage > 0 && NewsLatestListFragment.this.currentPage == currentPage) {
                    NewsLatestListFragment.this.currentPage = currentPage - 1;
                }
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "listNewsLatest 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fab) {
            if(isPlay) {
                stopPlay();
            } else {
                startPlay();
            }
        } else if (id == R.id.fabSpeak) {
            GoLib.getInstance().goActivity(context, NewsLatestReadingActivity.class);
        }
    }
    private void stopPlay() {
        isPlay = false;
        fab.setImageResource(R.drawable.ic_play);
        stopTimer();
        MyToast.s(context, "자동 조회를 취소합니다.");
    }
    /**
     * countDownTimer() must run before start(), because it is what builds the timer object that
     * start() is called on.
     */
    private void startPlay() {
        isPlay = true;
        fab.setImageResource(R.drawable.ic_stop);
        countDownTimer();
        countDownTimer.start();
        MyToast.s(context,  COUNT_DOWN_INTERVAL_MIN + "분 마다 자동으로 조회합니다.");
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Picking a kind stores it in the static field and reloads from page 0.
        kind = (String) spinnerAdapter.getItem(i);
        currentPage = 0;
        load();
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}


    /**
     * Runs on the main thread when the ranking adapter sends a tapped keyword in msg.obj. It fills
     * the box, hides the suggestions and loads the results for that keyword.
     */
    class searchHandler extends Handler {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            String keyword = (String) msg.obj;
            searchNameEdit.setText(keyword);
            searchRecyclerView.setVisibility(View.GONE);
            search = keyword;
            load();
        }
    }
    searchHandler handler = new searchHandler();

    private void setSearchList(ArrayList<SearchRankingItem> list){
        searchListAdapter.setItemList(list);
    }
    /**
     * Fetches the search rankings into the static cache; nothing is shown when the reply is empty
     * or unsuccessful.
     */
    private void listSearchRanking() {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<SearchRankingItem>> call = service.listNewsLatestSearchRanking(MainActivity.DEVICE_ID);
        call.enqueue(new Callback<ArrayList<SearchRankingItem>>() {
            @Override
            public void onResponse(Call<ArrayList<SearchRankingItem>> call, Response<ArrayList<SearchRankingItem>> response) {
                // The static cache is overwritten even when the body is null. onStart then treats
                // a null or empty cache as a cue to fetch again.
                rankingList = response.body();
                MyLog.d(TAG, String.valueOf(rankingList));
                if (response.isSuccessful() && rankingList != null && rankingList.size() > 0) {
                    setSearchList(rankingList);
                }
            }
            @Override
            public void onFailure(Call<ArrayList<SearchRankingItem>> call, Throwable t) {
                MyLog.d(TAG, "listSearchRanking 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     * Runs when the news adapter reports a long press. It gives short haptic feedback, then opens
     * the long-click dialog with the adapter and msg.what as sent by the adapter.
     */
    class LongClickHandler extends Handler {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(30);
            DialogLib.getInstance().showDialogLongClick(context, listAdapter, msg.what);
        }
    }
    LongClickHandler longClickHandler = new LongClickHandler();

}
