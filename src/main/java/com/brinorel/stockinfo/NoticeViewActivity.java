/*
 * Shows a web notice in a WebView, with buttons to go back, share the notice by its sequence
 * number and open the current page in an external browser. A blank url finishes the screen before
 * any view is set up. The inner WebViewClient toggles the progress bar and hands store and intent
 * links to other apps instead of loading them in the page. The back key walks the WebView's
 * history before leaving the screen.
 */
package com.brinorel.stockinfo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ShareLib;

import java.net.URISyntaxException;

import org.parceler.apache.commons.lang.StringUtils;

public class NoticeViewActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    Context context;
    int noticeSeq;
    String url;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_view);

        context = this;

        noticeSeq = getIntent().getIntExtra("NOTICE_SEQ", 0);
        String title = getIntent().getStringExtra("WEB_VIEW_TITLE");
        url = getIntent().getStringExtra("WEB_VIEW_URL");

        if(StringUtils.isBlank(url)) {
            finish();
            // Without this return, setup would continue and the WebView would be given a blank
            // url.
            return;
        }

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.toolbarShare).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareLib.getInstance().shareNotice(context, noticeSeq);
            }
        });

        findViewById(R.id.toolbarBrowser).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the WebView's current url, which may differ from the starting one after
                // in-page navigation.
                GoLib.getInstance().goWeb(context, webView.getUrl());
            }
        });

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(title);

        ProgressBar progressBar = findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        // The client is built before loadUrl, so the progress bar is already visible when loading
        // starts.
        WebViewClientImpl webViewClient = new WebViewClientImpl(progressBar);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key only on ACTION_DOWN and always consumes it. It goes back in page
        // history first and finishes only when there is no history left.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }

                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public class WebViewClientImpl extends WebViewClient {
        private ProgressBar progressBar;

        public WebViewClientImpl(ProgressBar progressBar) {
            this.progressBar = progressBar;
            // The bar is shown as soon as the client is created, and onPageFinished hides it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The bar stays hidden after the first finished page, since nothing in this client
            // shows it again for later navigation.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url != null && url.contains("/store/apps/details?id=")) {
                // 23 is the length of "/store/apps/details?id=", so everything after it is taken
                // as the package name, including any further query parameters.
                int fromIndex = url.indexOf("/store/apps/details?id=") + 23;
                String packageName = url.substring(fromIndex);

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    startActivity(intent);

                    return true;
                } catch (ActivityNotFoundException e) {
                    // With no app to handle market links, the original url is handed to whatever
                    // app handles it instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);

                    return true;
                }
            }

            if (url != null && url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    restrictToBrowsable(intent);
                    // If the named package has a launcher entry, the intent is started. Otherwise
                    // the store page for that package opens.
                    if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                        startActivity(intent);
                    } else {
                        Intent playIntent = new Intent(Intent.ACTION_VIEW);
                        playIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(playIntent);
                    }

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();

                    return true;
                }
            } else if (url != null && url.startsWith("market://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        restrictToBrowsable(intent);
                        startActivity(intent);
                    }

                    return true;
                } catch (URISyntaxException e) {
                    // A market url that cannot be parsed falls through to return false and is left
                    // to the WebView.
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();

                    return true;
                }
            }

            return false;
        }

        /**
         * Adding CATEGORY_BROWSABLE and clearing the component and selector means the intent can
         * only reach activities that accept links from a browser, not an explicit component named
         * in the url.
         */
        private void restrictToBrowsable(Intent intent) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            // Pages with an invalid certificate are not loaded
            handler.cancel();
        }
    }


}
