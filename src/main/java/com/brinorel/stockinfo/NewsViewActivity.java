/*
 * Shows one news article in an ad-blocking WebView, using the URL, title and sequence number
 * passed in the intent. The screen finishes at once when the URL is blank. A positive sequence
 * number is reported to the server as a view when the screen opens. Toolbar buttons share the link
 * or open it in an outside browser. The main floating button saves the article to the user's news,
 * and a second button, shown only at random, opens the free point screen. Links clicked in the
 * page load in the same WebView.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.lib.ShareLib;
import com.monstertechno.adblocker.AdBlockerWebView;
import com.monstertechno.adblocker.util.AdBlocker;

import org.parceler.apache.commons.lang.StringUtils;

public class NewsViewActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();

    Context context;

    int newsSeq;
    String title;
    String url;

    WebView webView;

    FloatingActionButton fab;
    FloatingActionButton fabPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_view);
        context = this;

        Intent intent = getIntent();
        // 0 when the extra is missing, which skips the view report below.
        newsSeq = intent.getIntExtra("NEWS_SEQ", 0);
        title = intent.getStringExtra("WEB_VIEW_TITLE");
        url = intent.getStringExtra("WEB_VIEW_URL");

        if (newsSeq > 0) {
            RemoteLib.getInstance().insertNewsView(newsSeq, MainActivity.DEVICE_ID);
        }

        setView();
    }

    public void setView() {

        if (StringUtils.isBlank(url)) {
            finish();
            return;
        }

        if (StringUtils.isBlank(title)) {
            // Fallback title, shown in the toolbar and used when sharing.
            title = "뉴스";
        }

        fab = findViewById(R.id.fab);
        fabPoint = findViewById(R.id.fabPoint);

        fab.setOnClickListener(this);
        fabPoint.setOnClickListener(this);

        // The point button is shown on about one view in twenty
        int rand1to20 = (int) (Math.random() * 20);
        // Math.random() * 20 truncates to a value from 0 to 19, so only the value 1 keeps the
        // button visible.
        if (rand1to20 != 1) {
            fabPoint.setVisibility(View.GONE);
        }

        ImageView imageBack = findViewById(R.id.back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View btnShare = findViewById(R.id.toolbarShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLib.getInstance().shareNewsUrl(context, title, url);
            }
        });

        View btnBrowser = findViewById(R.id.toolbarBrowser);
        btnBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWeb(context, url);
            }
        });

        TextView textViewTitle = findViewById(R.id.toolbarTitle);
        textViewTitle.setText(title);

        ProgressBar progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        new AdBlockerWebView.init(this).initializeWebView(webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);

        settings.setBuiltInZoomControls(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setSaveFormData(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        WebViewClientImpl webViewClient = new WebViewClientImpl(progressBar);

        webView.setWebViewClient(webViewClient);
        // Together with the wide viewport, the smallest initial scale opens the page zoomed out as
        // far as the WebView allows.
        webView.setInitialScale(1);

        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen instead of stepping back through pages opened inside the
        // WebView.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public class WebViewClientImpl extends WebViewClient {
        private ProgressBar progressBar;

        /**
         * The bar is shown when the client is built and hidden in onPageFinished, so it is not
         * shown again for links followed later.
         */
        public WebViewClientImpl(ProgressBar progressBar) {
            this.progressBar = progressBar;
            this.progressBar.setVisibility(View.VISIBLE);
        }

        // Ad block
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Requests that blockAds flags get an empty resource instead of a network load; all
            // others go through the default handling.
            return AdBlockerWebView.blockAds(view, url) ? AdBlocker.createEmptyResource() :
                    super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            this.progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this WebView, and returning true keeps the WebView from
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // A blank static id falls back to the id EtcLib reads through the context.
        String deviceId = MainActivity.DEVICE_ID;
        if (StringUtils.isBlank(deviceId)) {
            deviceId = EtcLib.getInstance().getDeviceId(context);
        }

        if (id == R.id.fab) {
            RemoteLib.getInstance().insertMyNews(deviceId, newsSeq);
            MyToast.s(context, "나의 뉴스에 등록했습니다.");
        } else if (id == R.id.fabPoint) {
            GoLib.getInstance().goFreePointActivity(context, true);
            // Hidden after one tap, so this button opens the point screen at most once per visit.
            fabPoint.setVisibility(View.GONE);
        }
    }
}
