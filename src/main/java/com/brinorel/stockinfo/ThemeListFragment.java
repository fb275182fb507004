/*
 * Shows a searchable list of stock themes, loaded page by page from the remote service, with a
 * ranking of popular searches shown above it while the search box has focus. The query lives in
 * the static search field, so it survives a new instance of the fragment and is restored into the
 * box by setView. Every search path (the keyboard search key, the clear button, tapping a ranking
 * entry) sets that field and calls load, which resets the page to 0 and calls listTheme. listTheme
 * drops responses that belong to an older first-page request by checking listGeneration. The
 * ranking is cached in static fields for one check date, so onStart fetches it at most once per
 * date while the cache holds a list.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.ThemeListAdapter;
import com.brinorel.stockinfo.adapter.ThemeSearchRankingAdapter;
import com.brinorel.stockinfo.item.SearchRankingItem;
import com.brinorel.stockinfo.item.ThemeItem;
import com.brinorel.stockinfo.lib.DateLib;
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

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 종목 테마 정보
 */
public class ThemeListFragment extends Fragment
{
    private final String TAG = getClass().getSimpleName();

    Context context;
    private int REQUEST_CODE = 1;

    RecyclerView recyclerView;
    RecyclerView searchRecyclerView;
    ThemeListAdapter listAdapter;
    ThemeSearchRankingAdapter searchListAdapter;
    LinearLayoutManager layoutManager;
    LinearLayoutManager searchLayoutManager;
    View noData;
    ProgressBar progressBar;
    EditText searchNameEdit;
    Button noDataButton1, noDataButton2;

    /**
     * Cached across fragment instances. It holds whatever the last ranking response body was,
     * which may be null or an empty list.
     */
    private static ArrayList<SearchRankingItem> rankingList;
    /**
     * The DateLib check date on which the ranking was last requested. It is set before the request
     * is sent, so a failed request leaves the date set but the list null, and the next onStart
     * asks again.
     */
    private static String RANKING_LOADING_CHECK_DATE = "";

    /**
     * The current theme query, shared by every instance. Blank means no filter, and listTheme
     * sends it as is.
     */
    static String search = "";

    public static ThemeListFragment newInstance()
    {
        return new ThemeListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        context = getActivity();

        View view = inflater.inflate(R.layout.fragment_theme_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setView(view);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The cached ranking is reused only when it was requested on today's check date and a list
        // came back. For example, if the cache is from the previous date, the date is moved
        // forward and a new request is made.
        if (StringUtils.isBlank(RANKING_LOADING_CHECK_DATE) == false && DateLib.getInstance().getCheckDate().equals(RANKING_LOADING_CHECK_DATE) && rankingList != null)
            setSearchList(rankingList);
        else
        {
            RANKING_LOADING_CHECK_DATE = DateLib.getInstance().getCheckDate();
            listSearchRanking();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public void setView(View view)
    {
        noData = view.findViewById(R.id.noData);
        progressBar = view.findViewById(R.id.progressBar);
        noDataButton1 = view.findViewById( R.id.noButton1);
        noDataButton2 = view.findViewById( R.id.noButton2);
        searchNameEdit = view.findViewById(R.id.searchName);

        // Restores a query left over from an earlier instance, so the box matches the list that
        // load() will fetch at the end of this method.
        if (StringUtils.isBlank(search) == false)
        {
            searchNameEdit.setText(search);
        }

        view.findViewById(R.id.toolbarClear).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing resets both the box and the shared query before searching, so the
                // search runs with a blank filter and lists all themes.
                searchNameEdit.setText("");
                search = "";
                search();
            }
        });

        view.findViewById(R.id.toolbarList).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GoLib.getInstance().goActivity(context, StockListActivity.class);
            }
        });

        view.findViewById(R.id.toolbarTop30).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GoLib.getInstance().goActivity(context, StockNewsListActivity.class);
            }
        });

        view.findViewById(R.id.fabMy).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GoLib.getInstance().goActivity(context, MyStockListActivity.class);
            }
        });

        view.findViewById(R.id.fabMyNews).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GoLib.getInstance().goActivity(context, MyStockNewsListActivity.class);
            }
        });

        // The register button is made visible only for admin members; for everyone else it keeps
        // whatever visibility the layout gives it.
        if (MainActivity.getMemberItem().isAdmin)
        {
            view.findViewById(R.id.fab).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    GoLib.getInstance().goActivity(context, ThemeRegisterActivity.class);
                }
            });
        }

//--------------------------------------------------------------------------------------------------
// 종목 검색 순위 영역
//--------------------------------------------------------------------------------------------------
        searchRecyclerView = view.findViewById(R.id.searchList);
        searchLayoutManager = new GridLayoutManager(context, 1);
        searchRecyclerView.setLayoutManager(searchLayoutManager);
        searchRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A new ranking adapter is built on every setView and starts empty. onStart fills it from
        // the cache or from the network.
        searchListAdapter = new ThemeSearchRankingAdapter(context, R.layout.item_theme_search_ranking, new ArrayList<>(), searchHandler);
        searchRecyclerView.setAdapter(searchListAdapter);

        searchNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The ranking list appears only while the search box has focus. search() clears
                // focus, so submitting a query also hides the ranking.
                if (hasFocus)
                    searchRecyclerView.setVisibility(View.VISIBLE);
                else
                    searchRecyclerView.setVisibility(View.GONE);
            }
        });
        searchNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action runs a query. Returning true for every action
                // also consumes the others, such as done or next.
                switch (actionId)
                {
                    case EditorInfo.IME_ACTION_SEARCH:
                    {
                        search();
                        break;
                    }
                }
                return true;
            }
        });
        searchNameEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
            }
        });

//--------------------------------------------------------------------------------------------------
// 테마 목록 영역
//--------------------------------------------------------------------------------------------------
        recyclerView = view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The theme adapter is kept in a field of the fragment, so when the view is rebuilt the
        // same adapter and its items are attached again instead of starting empty.
        if (listAdapter == null)
            listAdapter = new ThemeListAdapter(context, R.layout.item_theme, new ArrayList<>(), handler);
        recyclerView.setAdapter(listAdapter);

        // Refresher
        RefreshLayout refreshLayout = (RefreshLayout)view.findViewById(R.id.refreshLayout);
        // finishRefresh(1000) closes the header after one second whether or not the reload has
        // finished. The progress bar is what tracks the request.
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                listTheme(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                refreshLayout.finishLoadMore(1000);
                // load the next page only when the current list holds a full page
                if (listAdapter.getItemCount() >= 20)
                {
                    // This field is what listTheme receives. The page number is advanced here, reset
                    // to 0 by refresh and load(), and stepped back by a failed request.
                    currentPage = currentPage + 1;
                    listTheme(currentPage);
                }
            }
        });

        load();
    }

    private void search()
    {
        // The trimmed text becomes the shared query, so a query of only spaces counts as blank and
        // lists all themes.
        search = searchNameEdit.getText().toString().trim();
        searchNameEdit.clearFocus();
        MyLog.d("======================= search " + search);
        EtcLib.getInstance().hideKeyboard(getActivity());
        load();
    }

    private void load()
    {
        // Starting at page 0 makes listTheme bump listGeneration and replace the list rather than
        // append to it.
        currentPage = 0;
        listTheme(currentPage);
    }

    int currentPage = 0;
    /**
     * Example: a search for A is sent as generation 1, then a search for B as generation 2. A's
     * late response sees 1 != 2 and is dropped, so it cannot overwrite B's results. Later pages
     * keep the generation of their first page, so a refresh also drops any page still in flight.
     */
    int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시
    private void listTheme(final int currentPage)
    {
        if (currentPage == 0)
        {
            listGeneration++;
        }
        // Captured as a final local so that each callback compares against the generation that was
        // current when this request was sent.
        final int generation = listGeneration;
        progressBar.setVisibility(View.VISIBLE);
        // A non-blank query is reported to the remote search log on every call, including each
        // load-more page.
        if (StringUtils.isBlank(search) == false)
            RemoteLib.getInstance().insertThemeSearch(MainActivity.DEVICE_ID, search);

        ServiceGenerator.createService(RemoteService.class).listTheme(MainActivity.DEVICE_ID, search, currentPage)
                .enqueue(new Callback<ArrayList<ThemeItem>>()
                {
                    @Override
                    public void onResponse(Call<ArrayList<ThemeItem>> call, Response<ArrayList<ThemeItem>> response)
                    {
                        if (generation != listGeneration)
                        {
                            return;
                        }
                        ArrayList<ThemeItem> list = response.body();
                        // A request that fails, returns no body or returns an empty page goes to
                        // the else branch. For a first page that means no results. For a later
                        // page it means the end of the list, and the items already shown are kept.
                        if (response.isSuccessful() && list != null && list.size() > 0)
                        {
                            noData.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            // Page 0 replaces the adapter contents and later pages append to them.
                            // Paging therefore depends on load, refresh or search having reset
                            // currentPage first.
                            if (currentPage == 0)
                            {
                                listAdapter.clear();
                                listAdapter.setItemList(list);
                            }
                            else
                            {
                                listAdapter.addItemList(list);
                            }
                        }
                        else
                        {
                            progressBar.setVisibility(View.GONE);
                            // Only an empty first page clears the list and offers the query as two
                            // buttons. An empty later page only hides the progress bar.
                            if (currentPage == 0)
                            {
                                listAdapter.clear();
                                noData.setVisibility(View.VISIBLE);
                                noDataButton1.setText(search);
                                noDataButton2.setText(search);

                                noDataButton1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The listeners read the static search field when tapped,
                                        // not when they are set, so they use whatever query is
                                        // current at that moment.
                                        GoLib.getInstance().goWebViewActivity(context, search, "https://m.search.naver.com/search.naver?sm=mtb_hty.top&where=m&query=" + Uri.encode(search));
                                    }
                                });

                                // A long press adds the query to the user's own stock list under
                                // this device's id, with a vibration and a toast. The second
                                // button does the same.
                                noDataButton1.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        EtcLib.getInstance().vibrate(context);
                                        RemoteLib.getInstance().insertStockMy(context, MainActivity.getDeviceId(context), search);
                                        MyToast.s(context, "나의 종목에 추가되었습니다!");
                                        return true;
                                    }
                                });

                                noDataButton2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Passes the query both as the title and as the stock
                                        // identifier.
                                        GoLib.getInstance().goNaverStockViewActivity(context, search, search);
                                    }
                                });

                                noDataButton2.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        EtcLib.getInstance().vibrate(context);
                                        RemoteLib.getInstance().insertStockMy(context, MainActivity.getDeviceId(context), search);
                                        MyToast.s(context, "나의 종목에 추가되었습니다!");
                                        return true;
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ThemeItem>> call, Throwable t)
                    {
                        if (generation != listGeneration)
                        {
                            return;
                        }
                        // A failure shows the no-data panel only over an empty list, and a failed
                        // later page is asked again by the next load-more.
                        if (listAdapter.getItemCount() == 0)
                        {
                            noData.setVisibility(View.VISIBLE);
                        }
                        // The page is stepped back only if no newer load-more or reset has changed
                        // it since this request. Example: if page 2 fails while currentPage is
                        // still 2, it becomes 1, and the next load-more asks for page 2 again.
                        if (currentPage > 0 && ThemeListFragment.this.currentPage == currentPage)
                        {
                            ThemeListFragment.this.currentPage = currentPage - 1;
                        }
                        progressBar.setVisibility(View.GONE);
                        MyLog.d(TAG, "listNewsKeyword 인터넷 연결을 확인해주세요!");
                        MyLog.d(TAG, t.toString());
                    }
                });
    }

    private void showClick(int position)
    {
        // The message's what value is used as the adapter position, so it must index an item that
        // is currently in the list.
        ThemeItem item = listAdapter.getItem(position);
        GoLib.getInstance().goThemeRegisterActivity(context, item);
    }

    /**
     * Receives item clicks from ThemeListAdapter. It vibrates for 20 ms, then opens the register
     * screen for the clicked theme.
     */
    class ClickHandler extends Handler
    {
        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(20);
            showClick(message.what);
        }
    }
    ClickHandler handler = new ClickHandler();

//--------------------------------------------------------------------------------------------------
// 종목 검색 순위
//--------------------------------------------------------------------------------------------------
    class searchHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String stockName = (String)msg.obj;
            searchNameEdit.setText(stockName);
            searchRecyclerView.setVisibility(View.GONE);
            search = stockName;
            load();
        }
    }
    searchHandler searchHandler = new searchHandler();

    private void setSearchList(ArrayList<SearchRankingItem> rankingList)
    {
        searchListAdapter.setItemList(rankingList);
    }

    private void listSearchRanking()
    {
        ServiceGenerator.createService(RemoteService.class).listThemeSearchRanking(MainActivity.DEVICE_ID)
                .enqueue(new Callback<ArrayList<SearchRankingItem>>()
                {
                    @Override
                    public void onResponse(Call<ArrayList<SearchRankingItem>> call, Response<ArrayList<SearchRankingItem>> response)
                    {
                        // The body is cached even when it is null or empty, but the adapter is
                        // updated only with a non-empty list. A later onStart on the same date
                        // reuses an empty cached list without asking again.
                        rankingList = response.body();
                        if (response.isSuccessful() && rankingList != null && rankingList.size() > 0)
                            setSearchList(rankingList);
                    }

                    @Override
                    public void onFailure(Call<ArrayList<SearchRankingItem>> call, Throwable t)
                    {
                        MyLog.d(TAG, "listThemeSearchRanking 인터넷 연결을 확인해주세요!");
                        MyLog.d(TAG, t.toString());
                    }
                });
    }
}
