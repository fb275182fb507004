/*
 * Shows a stock's web page in a WebView above five tabbed lists, each fetched page by page from a
 * remote service using the title passed in the launching intent. onCreate reads the intent extras,
 * loads either the given URL or one looked up by stock name, wires each tab and its refresh
 * layout, then clicks the first tab so its list loads. Each tab has its own page counter, adapter
 * and refresh layout. Its list method replaces the list on page 0, appends on later pages, and
 * rolls its counter back when a later page fails. A single noDataText serves all tabs, and the
 * back key walks the site's board and discussion URLs before using WebView history.
 */
package com.brinorel.stockinfo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.DartListAdapter;
import com.brinorel.stockinfo.adapter.NewsListAdapter;
import com.brinorel.stockinfo.adapter.StockTop30ListAdapter;
import com.brinorel.stockinfo.adapter.ThemeListAdapter;
import com.brinorel.stockinfo.item.DartItem;
import com.brinorel.stockinfo.item.NewsItem;
import com.brinorel.stockinfo.item.StockTop30Item;
import com.brinorel.stockinfo.item.ThemeItem;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.ShareLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaverStockViewActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    WebView webView;
    RecyclerView recyclerView1, recyclerView2, recyclerView3, recyclerView4, recyclerView5;
    LinearLayoutManager layoutManager1, layoutManager2, layoutManager3, layoutManager4, layoutManager5;
    /**
     * Adapters are numbered by tab: 1 holds the top-30 list, 2 and 3 both use the news adapter, 4
     * the theme adapter and 5 the Dart adapter.
     */
    StockTop30ListAdapter listAdapter1;
    NewsListAdapter listAdapter2;
    NewsListAdapter listAdapter3;
    ThemeListAdapter listAdapter4;
    DartListAdapter listAdapter5;
    /**
     * Shared by all five tabs; it is shown only when a tab gets an empty page 0 and hidden when
     * any tab gets a non-empty answer.
     */
    TextView noDataText;
    TextView tabText1, tabText2, tabText3, tabText4, tabText5;
    SmartRefreshLayout refreshLayout1, refreshLayout2, refreshLayout3, refreshLayout4, refreshLayout5;
    Context context;
    /**
     * Each counter is the last page number requested for its tab: set to 0 by a tab click or
     * pull-to-refresh, raised by load-more, and lowered when that later page fails.
     */
    int currentPage1, currentPage2, currentPage3, currentPage4, currentPage5;
    /**
     * title is both the toolbar text and the query sent with every list request; url is the direct
     * page from the intent and may be blank.
     */
    String title, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_naver_stock_view);

        // The activity is kept as context for the listeners, adapters and anonymous callbacks
        // below.
        context = this;
        currentPage1 = 0;
        currentPage2 = 0;
        currentPage3 = 0;
        currentPage4 = 0;
        currentPage5 = 0;

        title = getIntent().getStringExtra("WEB_VIEW_TITLE");
        // stockName is used only when no direct URL was passed, to look up the page through goUrl.
        String stockName = getIntent().getStringExtra("WEB_VIEW_NAME");
        url = getIntent().getStringExtra("WEB_VIEW_URL");
        noDataText = findViewById(R.id.noData);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.toolbarShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the URL the WebView shows now, not the one from the intent, so it follows
                // the user's navigation.
                ShareLib.getInstance().shareStockViewUrl(context, webView.getUrl());
            }
        });
        findViewById(R.id.toolbarBrowser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the current WebView URL outside the app.
                GoLib.getInstance().goWeb(context, webView.getUrl());
            }
        });

        ((TextView) findViewById(R.id.toolbarTitle)).setText(title);
        // The progress bar is handed to the WebView client, which shows it when constructed and
        // hides it once a page finishes.
        ProgressBar progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The client must be set before the first loadUrl below so that the first page's links and
        // finish event already go through it.
        WebViewClientImpl webViewClient = new WebViewClientImpl(progressBar);
        webView.setWebViewClient(webViewClient);

        // Without a direct URL, look up the stock's page by name
        if(StringUtils.isBlank(url)) {
            goUrl(stockName);
        } else {
            webView.loadUrl(url);
        }

        tabText1 = findViewById(R.id.tab1);
        tabText2 = findViewById(R.id.tab2);
        tabText3 = findViewById(R.id.tab3);
        tabText4 = findViewById(R.id.tab4);
        tabText5 = findViewById(R.id.tab5);

        tabText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All lists are hidden first so only the chosen tab's list is visible. The tab
                // then reloads from page 0, which replaces the list.
                hideRefreshLayout();
                refreshLayout1.setVisibility(View.VISIBLE);
                currentPage1 = 0;
                listStockTop30(currentPage1);
            }
        });

        // Same pattern as the first tab: hide every list, show this tab's list, restart from page
        // 0.
        tabText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideRefreshLayout();
                refreshLayout2.setVisibility(View.VISIBLE);
                currentPage2 = 0;
                listNewsSpecial(currentPage2);
            }
        });

        tabText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideRefreshLayout();
                refreshLayout3.setVisibility(View.VISIBLE);
                currentPage3 = 0;
                listNews(currentPage3);
            }
        });

        tabText4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideRefreshLayout();
                refreshLayout4.setVisibility(View.VISIBLE);
                currentPage4 = 0;
                listTheme(currentPage4);
            }
        });

        tabText5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideRefreshLayout();
                refreshLayout5.setVisibility(View.VISIBLE);
                currentPage5 = 0;
                listDart(currentPage5);
            }
        });

        recyclerView1 = findViewById(R.id.list1);
        recyclerView2 = findViewById(R.id.list2);
        recyclerView3 = findViewById(R.id.list3);
        recyclerView4 = findViewById(R.id.list4);
        recyclerView5 = findViewById(R.id.list5);
        layoutManager1 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView1.setLayoutManager(layoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        // Every adapter starts empty; only the list methods fill it once their requests complete.
        listAdapter1 = new StockTop30ListAdapter(context, R.layout.item_stock_top30, new ArrayList<>());
        recyclerView1.setAdapter(listAdapter1);
        layoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        listAdapter2 = new NewsListAdapter(context, R.layout.item_news, new ArrayList<>(), null);
        recyclerView2.setAdapter(listAdapter2);
        layoutManager3 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView3.setLayoutManager(layoutManager3);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        listAdapter3 = new NewsListAdapter(context, R.layout.item_news, new ArrayList<>(), null);
        recyclerView3.setAdapter(listAdapter3);
        layoutManager4 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView4.setLayoutManager(layoutManager4);
        recyclerView4.setItemAnimator(new DefaultItemAnimator());
        listAdapter4 = new ThemeListAdapter(context, R.layout.item_theme, new ArrayList<>(), null);
        recyclerView4.setAdapter(listAdapter4);
        layoutManager5 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView5.setLayoutManager(layoutManager5);
        recyclerView5.setItemAnimator(new DefaultItemAnimator());
        listAdapter5 = new DartListAdapter(context, R.layout.item_dart, new ArrayList<>());
        recyclerView5.setAdapter(listAdapter5);

        refreshLayout1 = findViewById(R.id.refreshLayout1);
        // The Material header is used with its wave effect turned off.
        refreshLayout1.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout1.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // The spinner is closed after a fixed one-second delay, not when the request
                // returns, so it may close before or after the data arrives.
                refreshLayout.finishRefresh(1000);
                currentPage1 = 0;
                listStockTop30(currentPage1);
            }
        });

        refreshLayout1.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                // A next page is asked for only when the list already holds at least 20 items.
                // With 15 items after page 0, load-more does nothing and the counter stays 0. With
                // 20 items, the counter becomes 1 and page 1 is fetched. Because the test uses the
                // total count, once 20 items are present every load-more advances the page.
                if (listAdapter1.getItemCount() >= 20) {
                    currentPage1++;
                    listStockTop30(currentPage1);
                }
            }
        });

        refreshLayout2 = findViewById(R.id.refreshLayout2);
        refreshLayout2.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout2.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(1000);
                currentPage2 = 0;
                listNewsSpecial(currentPage2);
            }
        });

        refreshLayout2.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                if (listAdapter2.getItemCount() >= 20) {
                    currentPage2++;
                    listNewsSpecial(currentPage2);
                }
            }
        });

        refreshLayout3 = findViewById(R.id.refreshLayout3);
        refreshLayout3.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout3.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(1000);
                currentPage3 = 0;
                listNews(currentPage3);
            }
        });

        refreshLayout3.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                if (listAdapter3.getItemCount() >= 20) {
                    currentPage3++;
                    listNews(currentPage3);
                }
            }
        });

        refreshLayout4 = findViewById(R.id.refreshLayout4);
        refreshLayout4.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout4.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(1000);
                currentPage4 = 0;
                listTheme(currentPage4);
            }
        });

        refreshLayout4.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                if (listAdapter4.getItemCount() >= 20) {
                    currentPage4++;
                    listTheme(currentPage4);
                }
            }
        });

        refreshLayout5 = findViewById(R.id.refreshLayout5);
        refreshLayout5.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));
        refreshLayout5.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(1000);
                currentPage5 = 0;
                listDart(currentPage5);
            }
        });

        refreshLayout5.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(1000);
                if (listAdapter5.getItemCount() >= 20) {
                    currentPage5++;
                    listDart(currentPage5);
                }
            }
        });

        // This runs last because the tab listener calls hideRefreshLayout, which touches all five
        // refresh layouts. The click shows the first list and fetches its page 0.
        tabText1.performClick();
    }

    /**
     * Fallback when no direct link is known: opens the site's search for the keyword. Uri.encode
     * escapes characters such as spaces and non-ASCII letters, so the keyword becomes a single
     * query value.
     */
    private void goDefault(String keyWord) {
        String url = "https://m.stock.naver.com/searchItem.nhn?keyword=" + Uri.encode(keyWord);
        webView.loadUrl(url);
    }

    /**
     * Asks the remote service for the stock's home link by name. A successful response loads its
     * body as the URL. An unsuccessful response, or a network failure (which is also logged),
     * falls back to the search page.
     */
    private void goUrl(String stockName) {
        Call<String> call = ServiceGenerator.createService(RemoteService.class).selectStockNaverHomelink(stockName);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String homeUrl = response.body();
                    webView.loadUrl(homeUrl);
                } else {
                    goDefault(stockName);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                MyLog.d(TAG, t.toString());
                goDefault(stockName);
            }
        });
    }

    /**
     * An inner, non-static class, so it can call the activity's getPackageManager and
     * startActivity directly.
     */
    public class WebViewClientImpl extends WebViewClient {
        private ProgressBar progressBar;

        public WebViewClientImpl(ProgressBar progressBar) {
            this.progressBar = progressBar;
            // The bar becomes visible only here, at construction; onPageFinished hides it, so
            // later navigations do not show it again.
            this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Called for every finished page, including redirects, so the bar is hidden after the
            // first page completes.
            progressBar.setVisibility(ProgressBar.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false means the WebView handles the URL itself.
            // Returning true means that your app handles it.
            if (url != null && url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Adding BROWSABLE and clearing the component and selector makes Android
                    // resolve the target by action, data and category instead of by a class named
                    // in the link.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // A null launch intent means the package is not installed, so the else branch
                    // opens its store details page instead.
                    Intent existPackage = getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                    if (existPackage != null) {
                        startActivity(intent);
                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(marketIntent);
                    }
                    return true;
                } catch (Exception e) {
                    // Any exception here is logged and the URL is not loaded in the WebView.
                    e.printStackTrace();
                    return true;
                }
            } else if(url != null && url.startsWith("market://")){
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    }
                    return true;
                } catch (URISyntaxException | ActivityNotFoundException e) {
                    // A parse or launch failure is logged and the URL is not loaded in the WebView.
                    e.printStackTrace();
                    return true;
                }
            }

            // Any other URL, including ordinary http and https links, is loaded in this same
            // WebView instead of leaving the app.
            view.loadUrl(url);
            return true; // The URL is already being loaded by the call above
        }
    }

    /**
     * Handles the back key by URL patterns first and returns true so the default back handling
     * never also runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView != null && webView.getUrl() != null) {
                // A URL ending in /total is treated as the top of the stock page, so back leaves
                // the activity.
                if(webView.getUrl().endsWith("/total")){
                    finish();
                } else if(webView.getUrl().contains("/board_read.nhn")) {
                    // An article URL returns to its board. For example, .../board_read.nhn?no=5
                    // becomes .../board.nhn?no=5, with the query kept.
                    webView.loadUrl(webView.getUrl().replace("/board_read.nhn", "/board.nhn"));
                } else if(webView.getUrl().contains("/discuss/")) {
                    webView.loadUrl(webView.getUrl().substring(0, webView.getUrl().lastIndexOf("discuss") + 7));
                } else if(webView.getUrl().contains("/discuss")) {
                    // A discussion list goes to the total page, so three back presses move a
                    // discussion detail page to the list, then to /total, then out of the
                    // activity.
                    webView.loadUrl(webView.getUrl().replace("/discuss", "/total"));
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called before showing one tab's list so only that list is visible.
     */
    private void hideRefreshLayout() {
        refreshLayout1.setVisibility(View.GONE);
        refreshLayout2.setVisibility(View.GONE);
        refreshLayout3.setVisibility(View.GONE);
        refreshLayout4.setVisibility(View.GONE);
        refreshLayout5.setVisibility(View.GONE);
    }

    /**
     * Loads one page for the first tab, using title as the query. Page 0 replaces the list and
     * scrolls to the top; later pages append. An empty or unsuccessful answer clears the list and
     * shows the message only on page 0; on later pages the list is left as it is. A network
     * failure is logged, and on a later page the tab's page index steps back so it is asked again.
     */
    private void listStockTop30(final int currentPage) {
        // Sends the static device ID from MainActivity, the title and the page number.
        Call<ArrayList<StockTop30Item>> call = ServiceGenerator.createService(RemoteService.class)
                .listStockTop30(MainActivity.DEVICE_ID, title, currentPage);
        call.enqueue(new Callback<ArrayList<StockTop30Item>>() {
            @Override
            public void onResponse(Call<ArrayList<StockTop30Item>> call, Response<ArrayList<StockTop30Item>> response) {
                ArrayList<StockTop30Item> items = response.body();
                if (response.isSuccessful() && items != null && items.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    if (currentPage == 0) {
                        listAdapter1.clear();
                        listAdapter1.setItemList(items);
                        // After replacing the list, scrolls back to the first item so a refresh
                        // does not leave the view in the middle.
                        layoutManager1.smoothScrollToPosition(recyclerView1, null, 0);
                    } else {
                        listAdapter1.addItemList(items);
                    }
                } else {
                    if (currentPage == 0) {
                        listAdapter1.clear();
                        noDataText.setText("상승률TOP30 목록이 없습니다.");
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StockTop30Item>> call, Throwable t) {
                MyLog.d(TAG, "listStockTop30 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
                // The counter is lowered only if it still equals the failed page. For example, if
                // the counter is 2 and page 2 fails, it drops to 1 and the next load-more asks for
                // page 2 again. If a refresh already reset it to 0, it is left alone.
                if (currentPage > 0 && currentPage1 == currentPage) {
                    currentPage1--;
                }
            }
        });
    }

    /**
     * Same flow as listStockTop30 for the second tab, except that this request sends only the
     * title and page, with no device ID.
     */
    private void listNewsSpecial(final int currentPage) {
        Call<ArrayList<NewsItem>> call = ServiceGenerator.createService(RemoteService.class)
                .listNewsSpecial(title, currentPage);
        call.enqueue(new Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsItem>> call, Response<ArrayList<NewsItem>> response) {
                ArrayList<NewsItem> items = response.body();
                if (response.isSuccessful() && items != null && items.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    if (currentPage == 0) {
                        listAdapter2.clear();
                        listAdapter2.setItemList(items);
                        layoutManager2.smoothScrollToPosition(recyclerView2, null, 0);
                    } else {
                        listAdapter2.addItemList(items);
                    }
                } else {
                    if (currentPage == 0) {
                        listAdapter2.clear();
                        noDataText.setText("특징주뉴스 목록이 없습니다.");
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NewsItem>> call, Throwable t) {
                // Same rollback rule as the first tab: only a later page that is still the current
                // request lowers the counter.
                if (currentPage > 0 && currentPage2 == currentPage) {
                    currentPage2--;
                }
                MyLog.d(TAG, "listNewsSpecial 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     * Same flow for the third tab. The request adds the device ID and a fixed string argument
     * between the title and the page.
     */
    private void listNews(final int currentPage) {
        Call<ArrayList<NewsItem>> call = ServiceGenerator.createService(RemoteService.class)
                .listNewsSimple(MainActivity.DEVICE_ID, title, "특징주]", currentPage);
        call.enqueue(new Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NewsItem>> call, Response<ArrayList<NewsItem>> response) {
                ArrayList<NewsItem> items = response.body();
                if (response.isSuccessful() && items != null && items.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    if (currentPage == 0) {
                        listAdapter3.clear();
                        listAdapter3.setItemList(items);
                        layoutManager3.smoothScrollToPosition(recyclerView3, null, 0);
                    } else {
                        listAdapter3.addItemList(items);
                    }
                } else {
                    if (currentPage == 0) {
                        listAdapter3.clear();
                        noDataText.setText("특징주뉴스 목록이 없습니다.");
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NewsItem>> call, Throwable t) {
                if (currentPage > 0 && currentPage3 == currentPage) {
                    currentPage3--;
                }
                MyLog.d(TAG, "listNewsSpecial 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     * Same flow for the fourth tab, with the static device ID, the title and the page.
     */
    private void listTheme(final int currentPage) {
        Call<ArrayList<ThemeItem>> call = ServiceGenerator.createService(RemoteService.class)
                .listThemeItem(MainActivity.DEVICE_ID, title, currentPage);
        call.enqueue(new Callback<ArrayList<ThemeItem>>() {
            @Override
            public void onResponse(Call<ArrayList<ThemeItem>> call, Response<ArrayList<ThemeItem>> response) {
                ArrayList<ThemeItem> items = response.body();
                if (response.isSuccessful() && items != null && items.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    if (currentPage == 0) {
                        listAdapter4.clear();
                        listAdapter4.setItemList(items);
                        layoutManager4.smoothScrollToPosition(recyclerView4, null, 0);
                    } else {
                        listAdapter4.addItemList(items);
                    }
                } else {
                    if (currentPage == 0) {
                        listAdapter4.clear();
                        noDataText.setText("특징주뉴스 목록이 없습니다.");
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ThemeItem>> call, Throwable t) {
                if (currentPage > 0 && currentPage4 == currentPage) {
                    currentPage4--;
                }
                MyLog.d(TAG, "listTheme 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     * Same flow for the fifth tab. The device ID comes from MainActivity.getDeviceId(context)
     * rather than the static field the other tabs use.
     */
    private void listDart(final int currentPage) {
        Call<ArrayList<DartItem>> call = ServiceGenerator.createService(RemoteService.class)
                .listDartCompany(MainActivity.getDeviceId(context), title, currentPage);
        call.enqueue(new Callback<ArrayList<DartItem>>() {
            @Override
            public void onResponse(Call<ArrayList<DartItem>> call, Response<ArrayList<DartItem>> response) {
                ArrayList<DartItem> items = response.body();
                if (response.isSuccessful() && items != null && items.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    if (currentPage == 0) {
                        listAdapter5.clear();
                        listAdapter5.setItemList(items);
                        layoutManager5.smoothScrollToPosition(recyclerView5, null, 0);
                    } else {
                        listAdapter5.addItemList(items);
                    }
                } else {
                    if (currentPage == 0) {
                        listAdapter5.clear();
                        noDataText.setText("특징주뉴스 목록이 없습니다.");
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DartItem>> call, Throwable t) {
                // Rolls the fifth tab's counter back only when the failed page is later than 0 and
                // is still the current one.
                if (currentPage > 0 && currentPage5 == currentPage) {
                    currentPage5--;
                }
                MyLog.d(TAG, "listTheme 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }
}
