/*
 * Shows a paged list of today's news from the server for a chosen hour window, with
 * pull-to-refresh, load-more, a shared banner ad and a share button. A spinner change or a refresh
 * restarts from page 0, while load-more asks for the next page. Every request goes through
 * listNewsToday. Its callback compares the generation number taken when the request was made with
 * listGeneration and drops answers that no longer match, so only the newest first-page request,
 * and the later pages that follow it, can change the list.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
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

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.adapter.NewsListAdapter;
import com.brinorel.stockinfo.item.NewsItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DialogLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.ShareLib;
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

public class NewsTodayActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private final String TAG = this.getClass().getSimpleName();

    Context context;
    MyApplication myApp;

    AdView adView;

    View noData;
    ProgressBar progressBar;

    /**
     * Index of the last page requested. Page 0 replaces the list and higher pages append to it.
     * The index is moved back by one when that page's request fails.
     */
    int currentPage = 0;
    int listGeneration = 0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시

    /**
     * Hour window sent with each request; 12 is used for the first spinner entry and for any
     * position the member check does not map.
     */
    int hourType = 12;

    Spinner spinner;
    ArrayAdapter spinnerAdapter;
    ArrayList<String> hourTypeList;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    NewsListAdapter listAdapter;

    /**
     * Passed to the list adapter so a long press reaches handleMessage, which hands msg.what on to
     * the long-click dialog.
     */
    LongClickHandler longClickHandler = new LongClickHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_today);
        context = this;
        myApp = (MyApplication) getApplicationContext();

        // The AdView comes from the application object and may still sit in another layout, which
        // is why setAdView detaches it before adding it here.
        adView = myApp.getAdView();

        setView();
        setAdView();
    }

    private void setView() {
        ImageView imageBack = findViewById(R.id.back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        noData = findViewById(R.id.noData);

        View btnShare = findViewById(R.id.toolbarShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLib.getInstance().shareNewsToday(context);
            }
        });

        setSpinner();

        progressBar = findViewById(R.id.progressBar);
        // Hidden by the first response or failure of listNewsToday; later requests do not show it
        // again.
        progressBar.setVisibility(View.VISIBLE);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (listAdapter == null) {
            listAdapter = new NewsListAdapter(context, R.layout.item_news, new ArrayList<NewsItem>(), longClickHandler);
        }
        recyclerView.setAdapter(listAdapter);

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                // finishRefresh(1000) only ends the header animation after a second; it does not
                // wait for the request, which runs on its own.
                refresh.finishRefresh(1000);

                currentPage = 0;
                listNewsToday(currentPage);
            }
        });


        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {
                refresh.finishLoadMore(1000);

                // Another page is asked for only once the list holds at least 20 items. With
                // fewer, currentPage is left as is and the gesture just closes its footer after a
                // second.
                if (listAdapter.getItemCount() >= 20) {
                    // Pre-increment, so currentPage now names the page being requested (0 becomes
                    // 1), and onFailure can step it back if that page fails.
                    listNewsToday(++currentPage);
                }
            }
        });
    }

    private void setAdView() {
        FrameLayout layout = findViewById(R.id.adLayout);

        if (CommonLib.getInstance().isNoAd(context)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);

            // A View can have only one parent and addView throws if adView is still attached
            // elsewhere, so it is removed from its old parent first.
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            layout.addView(adView);

            adView.loadAd(myApp.getAdRequest());
        }
    }

    private void setSpinner() {
        hourTypeList = EtcLib.getInstance().getNewsTodayHourTypeList();

        spinner = findViewById(R.id.typeList);
        spinnerAdapter = new ArrayAdapter(context,  android.R.layout.simple_spinner_dropdown_item, hourTypeList);
        spinner.setAdapter(spinnerAdapter);
        // The spinner reports its initial selection to this listener, which is how the first page
        // gets loaded through onItemSelected and load.
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Starts over from page 0 with the current hourType.
     */
    private void load() {
        currentPage = 0;
        listNewsToday(currentPage);
    }

    private void listNewsToday(int page) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);

        final int finalPage = page;
        // Only a first-page request starts a new generation, and later pages share its number. A
        // refresh or spinner change while page 3 is loading therefore makes that page's answer
        // stale too.
        if (finalPage == 0) {
            listGeneration++;
        }
        final int generation = listGeneration;
        Call<ArrayList<NewsItem>> call = service.listNewsToday(MainActivity.DEVICE_ID, hourType, page);
        call.enqueue(new Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsItem>> call, Response<ArrayList<NewsItem>> response) {
                // Stale answer: for example, a request made in generation 2 returns after a
                // spinner change started generation 3, and using it would mix lists from two hour
                // windows.
                if (generation != listGeneration) {
                    return;
                }

                ArrayList<NewsItem> itemList = response.body();

                // A failed, null or empty body on a later page leaves the list as it is. On page 0
                // it clears the list and shows the empty view.
                if (response.isSuccessful() && itemList != null && itemList.size() > 0) {
                    noData.setVisibility(View.GONE);
                    if (finalPage == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(itemList);
                    } else {
                        listAdapter.addItemList(itemList);
                    }
                } else {
                    if (finalPage == 0) {
                        listAdapter.clear();
                        noData.setVisibility(View.VISIBLE);
                    }
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<NewsItem>> call, Throwable t) {
                if (generation != listGeneration) {
                    return;
                }
                // A network failure shows the empty view only over an empty list, and a failed
                // later page is asked again by the next load-more.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // Example: page 2 fails while currentPage is still 2, so it drops to 1 and the
                // next load-more asks for page 2 again. If another request has moved currentPage
                // meanwhile, it is left alone.
                if (finalPage > 0 && currentPage == finalPage) {
                    currentPage = finalPage - 1;
                }
                progressBar.setVisibility(View.GONE);

                MyLog.d(TAG, "listNewsToday 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reset first, so a position without a mapping, and a refused choice, both fall back to 12
        // hours.
        hourType = 12;

        // Positions 1, 2 and 3 map to 6, 3 and 1 hours, but only for basic or pro package members.
        // Others get a toast, and the spinner is set back to the first entry.
        if (position > 0) {
            if (CommonLib.getInstance().isBasicPackageMember(context) || CommonLib.getInstance().isProPackageMember(context)) {
                if (position == 1) {
                    hourType = 6;
                } else if (position == 2) {
                    hourType = 3;
                } else if (position == 3) {
                    hourType = 1;
                }
            } else {
                MyToast.e(context, "정액권 사용자만 선택 가능합니다.");
                spinner.setSelection(0);
            }
        }

        currentPage = 0;

        load();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Created at field initialisation on the activity's thread, so messages are handled there.
     * Each message gives a 30 ms vibration and opens the long-click dialog for listAdapter with
     * msg.what.
     */
    class LongClickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(30);

            DialogLib.getInstance().showDialogLongClick(context, listAdapter, msg.what);
        }
    }
}
