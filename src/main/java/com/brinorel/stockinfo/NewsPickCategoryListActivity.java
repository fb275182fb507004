/*
 * Shows a day's news-pick category list for members only, filtered by the type picked in the
 * spinner and paged in from the server. The spinner, the previous/next-day buttons and
 * pull-to-refresh each call list(0) for a fresh first page, and pull-up calls list with the next
 * page number. list sends the request through Retrofit, and its callback either replaces the
 * adapter's contents (page 0) or appends to them (later pages). The fields ymd, pickType,
 * currentPage and listGeneration are shared between these handlers and the async callbacks, and
 * listGeneration lets the callbacks drop answers to superseded first-page requests.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.NewsPickCategoryListAdapter;
import com.brinorel.stockinfo.item.NewsPickCategoryItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DateLib;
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

public class NewsPickCategoryListActivity extends AppCompatActivity  implements AdapterView.OnItemSelectedListener {

    private final String TAG = this.getClass().getSimpleName();
    Context context;
    LinearLayoutManager layoutManager;
    NewsPickCategoryListAdapter listAdapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    Spinner spinner;

    View noData;
    PrefLib prefLib;
    ArrayAdapter spinnerAdapter;
    private String ymd;
    private String yoil;
    /**
     * Index of the last page requested for the current date and type: list(0) resets it to 0,
     * load-more pre-increments it, and a failed later page steps it back.
     */
    int currentPage=0;
    int listGeneration=0; // 첫 페이지 요청마다 증가, 이전 요청의 응답은 무시
    /**
     * Sent as the type filter and handed to the adapter on page 0; setSpinner preselects the
     * spinner entry whose text equals this value, so it must match a resource entry or nothing is
     * preselected.
     */
    String pickType = "전체";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_pick_category_list);

        context = this;

        // The membership gate runs before any view is bound; the return after finish keeps setView
        // and its listeners from being set up on a closing screen.
        if (!CommonLib.getInstance().isNewsPickMember() && !CommonLib.getInstance().isProPackageMember(context)) {
            MyToast.s(context, "뉴스픽 사용자와 프로 정액권 사용자만 사용할 수 있습니다.!");
            finish();
            return;
        }

        prefLib = new PrefLib(context);
        // ymd is the date shown on screen and sent to the server; yoil is derived from it and must
        // be recomputed every time ymd changes, as the date buttons do.
        ymd = DateLib.getInstance().getYearMonthDay();
        yoil = DateLib.getInstance().getYoil(ymd);
        setView();
    }

    private void setView() {
        noData = findViewById(R.id.noData);
        progressBar = findViewById(R.id.progressBar);
        setSpinner();
        ImageView toolbarBack = findViewById(R.id.toolbarBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View help = findViewById(R.id.help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWebViewActivity(context, "뉴스픽 카테고리 서비스 소개", "https://blog.example/posts/1001");
            }
        });
        View pre = findViewById(R.id.pre);
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping a day reloads from page 0, which also bumps listGeneration so a
                // response still in flight for the old date is ignored.
                ymd = DateLib.getInstance().getYearMonthDayPre(ymd, 1);
                yoil = DateLib.getInstance().getYoil(ymd);
                list(0);
            }
        });
        View aft = findViewById(R.id.aft);
        aft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ymd = DateLib.getInstance().getYearMonthDayAft(ymd, 1);
                yoil = DateLib.getInstance().getYoil(ymd);
                list(0);
            }
        });

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is built once with an empty list; later loads fill it through clear,
        // setItemList and addItemList rather than replacing the adapter.
        if (listAdapter == null) {
            ArrayList<NewsPickCategoryItem> itemList = new ArrayList<>();
            listAdapter = new NewsPickCategoryListAdapter(context, R.layout.item_news_pick_category, itemList);
        }
        recyclerView.setAdapter(listAdapter);

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes after a fixed delay no matter when the request answers; the
                // progress bar is what tracks the real load.
                refreshLayout.finishRefresh(1000);
                currentPage = 0;
                list(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // Asks for another page only when at least 20 items are listed, so a first page
                // of, say, 12 items never triggers page 1; the pre-increment makes page 0 lead to
                // page 1.
                int listSize = listAdapter.getItemCount();
                if (listSize >= 20) {
                    list(++currentPage);
                }
            }
        });
    }


    private void setSpinner() {
        spinner = findViewById(R.id.typeList);
        spinnerAdapter = ArrayAdapter.createFromResource(context,
                R.array.newsPickTypeList, R.layout.item_text);
        spinner.setAdapter(spinnerAdapter);

        spinner.setOnItemSelectedListener(this);

        // Every entry is compared, so the last equal entry wins; with no match the spinner keeps
        // its default position.
        String[] list = getResources().getStringArray(R.array.newsPickTypeList);
        for (int i=0; i<list.length; i++) {
            if (list[i].equals(pickType)) {
                spinner.setSelection(i);
            }
        }
    }

    private void list(int page) {
        // A first-page load resets paging and starts a new generation; later pages reuse the
        // current generation, so they count only while no newer first-page load has begun.
        if (page == 0) {
            currentPage = 0;
            ++listGeneration;
        }
        // Captured per request. For example, page 0 for one date gets generation 3; tapping the
        // next day starts generation 4, and the older response then fails the check in onResponse
        // and is dropped.
        final int generation = listGeneration;

        TextView ymdText = findViewById(R.id.ymd);
        TextView yoilText = findViewById(R.id.yoil);
        ymdText.setText(ymd);
        yoilText.setText(yoil);

        progressBar.setVisibility(View.VISIBLE);
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<NewsPickCategoryItem>> call = service.listNewsPickCategory(MainActivity.DEVICE_ID, pickType, ymd, page);
        call.enqueue(new Callback<ArrayList<NewsPickCategoryItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsPickCategoryItem>> call, Response<ArrayList<NewsPickCategoryItem>> response) {

                if (generation != listGeneration) {
                    return;
                }
                ArrayList<NewsPickCategoryItem> list = response.body();
                progressBar.setVisibility(View.GONE);
                // A non-2xx reply, a null body or an empty list all fall through to the else-if
                // branch.
                if (response.isSuccessful() && list != null && list.size() > 0) {
                    noData.setVisibility(View.GONE);
                    // Page 0 replaces the list, passing the current type along, and scrolls back
                    // to the top; any later page is appended below what is already shown.
                    if (page == 0) {
                        listAdapter.clear();
                        listAdapter.setItemList(pickType, list);
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    } else {
                        listAdapter.addItemList(list);
                    }
                } else if (page == 0) {
                    listAdapter.clear();
                    noData.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<ArrayList<NewsPickCategoryItem>> call, Throwable t) {
                // The empty view appears only if nothing is listed yet, so a failed later page
                // keeps the loaded items visible.
                if (listAdapter.getItemCount() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
                // Rolls back the page counter so the next pull-up retries the same page. For
                // example, if page 2 fails while currentPage is 2, it becomes 1 and the next
                // load-more requests page 2 again.
                if (page > 0 && currentPage == page) {
                    currentPage = page - 1;
                }
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "listNewsPickCategory 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A new selection becomes the filter and reloads from page 0; onCreate and setView never
        // call list directly, so loading starts here or from the date and refresh controls.
        pickType = (String) spinnerAdapter.getItem(position);
        list(0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
