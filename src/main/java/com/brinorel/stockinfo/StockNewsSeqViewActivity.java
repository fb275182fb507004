/*
 * Shows one stock news entry fetched by its sequence number from the intent. A missing or
 * non-positive number gets a toast and closes the screen before any view is wired. Otherwise
 * onCreate sets up the back and share buttons, requests the entry from the remote service and
 * attaches the application's shared ad view. The request is asynchronous, so setItem fills in the
 * title and description later while the progress bar shows. A failed or unsuccessful response
 * closes the screen.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.item.StockNewsItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.ShareLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockNewsSeqViewActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    Context context;
    MyApplication myApp;
    String url;
    WebView webView;
    int stockNewsSeq;
    ProgressBar progressBar;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_news_seq_view);

        context = this;
        myApp = (MyApplication) getApplicationContext();
        adView = myApp.getAdView();

        // 0 is the default when the extra is absent, and the check below treats it as invalid.
        stockNewsSeq = getIntent().getIntExtra("STOCK_NEWS_SEQ", 0);

        if (stockNewsSeq <= 0) {
            MyToast.s(context, "잘못된 접근입니다.");
            finish();
            return;
        }

        ImageView back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.toolbarShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares with an empty title, because the title is only known after the fetch; the
                // sequence number alone identifies the entry.
                ShareLib.getInstance().shareStockNews(context, "", stockNewsSeq);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webView = (WebView) findViewById(R.id.webview);

        selectStockNews(stockNewsSeq);

        setAdView();
    }

    /**
     * Does nothing when ads are turned off. The ad view is a single instance owned by the
     * application, so it is first detached from any earlier parent, since a view cannot be added
     * to a second parent.
     */
    public void setAdView() {
        if (!CommonLib.getInstance().isNoAd(context)) {
            FrameLayout adLayout = (FrameLayout) findViewById(R.id.adLayout);
            if (adView != null) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }
            adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }
    }

    private void setItem(StockNewsItem item) {
        ((TextView)findViewById(R.id.toolbarTitle)).setText(item.title);
        ((TextView)findViewById(R.id.description)).setText(item.description);
    }

    /**
     * Shows the progress bar, then enqueues the call so the result arrives on the callback instead
     * of blocking onCreate.
     */
    private void selectStockNews(int seq) {
        progressBar.setVisibility(View.VISIBLE);

        MyLog.d(TAG, "selectStockNews seq " + seq);

        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<StockNewsItem> call = service.selectStockNews(seq);
        call.enqueue(new Callback<StockNewsItem>() {
            @Override
            public void onResponse(Call<StockNewsItem> call, Response<StockNewsItem> response) {
                StockNewsItem item = response.body();

                // A successful response with a null body only hides the progress bar and leaves
                // the screen empty; a non-2xx response shows a retry toast and closes the screen.
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "selectStockNews " + item);

                    if (item != null) {
                        setItem(item);
                    }
                } else {
                    MyToast.s(context, "나중에 다시 시도해주세요!");
                    finish();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<StockNewsItem> call, Throwable t) {
                progressBar.setVisibility(View.GONE);

                MyLog.d(TAG, "selectStockNews 인터넷 연결을 확인해주세요!");
                t.printStackTrace();
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "나중에 다시 시도해주세요!");
                finish();
            }
        });
    }
}
