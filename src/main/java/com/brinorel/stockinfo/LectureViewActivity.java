package com.brinorel.stockinfo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ShareLib;

import java.net.URISyntaxException;

import org.parceler.apache.commons.lang.StringUtils;

public class LectureViewActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    WebView webView;
    Context context;
    int lectureSeq;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecture_view);

        context = this;

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; it is used only for sharing.
        lectureSeq = intent.getIntExtra("LECTURE_SEQ", 0);
        String title = intent.getStringExtra("WEB_VIEW_TITLE");
        url = intent.getStringExtra("WEB_VIEW_URL");
        // The return stops setup, so no views are wired and webView stays null for this instance.
        if(StringUtils.isBlank(url)) {
            finish();
            return;
        }

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.toolbarShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareLib.getInstance().shareLecture(context, lectureSeq);
            }
        });

        findViewById(R.id.toolbarBrowser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the WebView's current URL, which differs from url once the user has
                // navigated inside the page.
                GoLib.getInstance().goWeb(context, webView.getUrl());
            }
        });

        TextView webViewTitle = (TextView) findViewById(R.id.toolbarTitle);
        webViewTitle.setText(title);

        ProgressBar progressBar = findViewById(R.id.progressBar);

        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // The constructor shows the progress bar, so it is visible from before loadUrl until
        // onPageFinished hides it.
        WebViewClientImpl client = new WebViewClientImpl(progressBar);
        webView.setWebViewClient(client);

        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here in both branches, so the default handler never sees it.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public class WebViewClientImpl extends WebViewClient {
        private ProgressBar progressBar;

        // 생성자
        public WebViewClientImpl(ProgressBar progressBar) {
            this.progressBar = progressBar;
            this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // 페이지 로딩이 끝나면
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The parsed intent is launched when an app with its package is installed; otherwise
            // the store's details page for that package is opened.
            if (url != null && url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    restrictToBrowsable(intent);
                    // 설치된 app이 있으면 실행
                    if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {

                        startActivity(intent);

                    } else {

                        Intent marketIntent =
                                new Intent(Intent.ACTION_VIEW);
                        // 없다면 마켓으로 연결
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(marketIntent);

                    }

                    return true;

                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            } else if (url != null && url.startsWith("market://")) {
                try {

                    // A URISyntaxException falls through to return false, so the WebView loads the
                    // URL itself; an ActivityNotFoundException consumes it.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        restrictToBrowsable(intent);
                        startActivity(intent);
                    }
                    return true;

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return true;
                }
            }

            // Any other URL is left for the WebView to load normally.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The decision is left to the default WebViewClient handling of SSL errors.
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * With the BROWSABLE category and no component or selector, the intent can resolve only to
         * activities that accept browsable links, not to a class named in the URL.
         */
        private void restrictToBrowsable(Intent intent) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
        }

    }
}
