package com.brinorel.stockinfo;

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

import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.lib.MyLog;

import org.parceler.apache.commons.lang.StringUtils;

/**
 * Shows WEB_VIEW_URL in a WebView under the toolbar title WEB_VIEW_TITLE. Links stay in the
 * WebView, except intent:// and market:// links, which leave the app. Back walks the history.
 */
public class WebViewActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Either extra may be missing: a null title leaves the toolbar text empty, and a missing
        // or blank URL is handled after setup.
        String title = getIntent().getStringExtra("WEB_VIEW_TITLE");
        String url = getIntent().getStringExtra("WEB_VIEW_URL");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbarTitle)).setText(title);

        final ProgressBar progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner is hidden once a page finishes loading; nothing in this class sets
                // it visible again.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for every other scheme lets the WebView load http and https
                // links itself instead of opening a browser.
                if (url != null && (url.startsWith("intent://") || url.startsWith("market://"))) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // With component and selector cleared, the parsed URI cannot choose a
                        // specific activity; the system resolves it only by action, data and the
                        // BROWSABLE category.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // An intent:// app that is not installed opens its store page instead.
                        if (url.startsWith("intent://") && intent.getPackage() != null
                                && getPackageManager().getLaunchIntentForPackage(intent.getPackage()) == null) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage()));
                        }
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        MyLog.d(TAG, e.toString());
                        return true;
                    }
                }
                return false;
            }
        });

        // The check comes after the listeners are set but before loadUrl, so the screen closes
        // without loading anything.
        if (StringUtils.isBlank(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With an empty history the key falls through to the default handling, which closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
