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
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.item.PaxnetStockItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.ShareLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.net.URISyntaxException;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaxnetStockWebViewActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    Context context;

    ProgressBar progressBar;
    WebView webView;

    AdView adView;
    MyApplication myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paxnet_stock_web_view);

        context = this;

        myApp = (MyApplication) getApplicationContext();
        adView = myApp.getAdView();

        // -1 marks a missing extra, so a real item with seq -1 could not be opened here.
        int seq = getIntent().getIntExtra("SEQ", -1);

        if (seq == -1) {
            MyToast.e(context, "잘못된 접근입니다.");
            // finish() does not stop onCreate, so the return is needed to skip the view setup and
            // the fetch.
            finish();
            return;
        }

        ImageView backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client's constructor shows the progress bar immediately. It stays up until
        // onPageFinished or the fetch callback hides it.
        WebViewClient webViewClient = new WebViewClientImpl(progressBar);
        webView.setWebViewClient(webViewClient);

        FrameLayout adLayout = findViewById(R.id.adLayout);
        if (CommonLib.getInstance().isNoAd(context)) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }

        selectPaxnetStock(MainActivity.DEVICE_ID, seq);
    }

    /**
     * Inner, non-static class so it can call the activity's getPackageManager and startActivity.
     */
    public class WebViewClientImpl extends WebViewClient {
        private ProgressBar progressBar;

        public WebViewClientImpl(ProgressBar progressBar) {
            this.progressBar = progressBar;
            this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // intent:// links open the target app if installed, otherwise its market page
            if (url != null && url.startsWith("intent://")) {
                try {
                    // Component and selector are cleared so the parsed link cannot aim at a
                    // specific component, only at whatever resolves its action and data under the
                    // browsable category.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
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
                    e.printStackTrace();
                    return true;
                }
            } else if (url != null && url.startsWith("market://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        startActivity(intent);
                    }
                    return true;
                } catch (URISyntaxException | ActivityNotFoundException e) {
                    e.printStackTrace();
                    return true;
                }
            }
            // Any other URL is loaded explicitly in the same WebView and reported as handled, so
            // navigation stays inside this screen.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Defers to the default handling, which cancels the load on certificate errors.
            super.onReceivedSslError(view, handler, error);
        }
    }

    private void setContent(final PaxnetStockItem item) {
        if (item == null) {
            return;
        }

        // Bodies over 100000 characters are dropped. The blank check below then loads item.url
        // instead; for example, a 150000-character body leads to loadUrl(item.url).
        if (item.content != null && item.content.length() > 100000) {
            item.content = "";
        }

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(item.title);

        TextView title = findViewById(R.id.title);
        // The heading prefixes the title with getNewsHms in brackets, while the toolbar shows the
        // bare title.
        title.setText("[" + item.getNewsHms() + "] " + item.title);

        findViewById(R.id.toolbarShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLib.getInstance().shareWebViewUrl(context, item.url);
            }
        });

        findViewById(R.id.toolbarBrowser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isBlank(item.url) || (!item.url.startsWith("http://") && !item.url.startsWith("https://"))) {
                    MyToast.s(context, "브라우저로 볼 수 있는 URL이 아닙니다.");
                } else {
                    GoLib.getInstance().goWeb(context, item.url);
                }
            }
        });

        if (StringUtils.isBlank(item.content)) {
            webView.loadUrl(item.url);
        } else {
            // With a null base URL the HTML is loaded against about:blank, so relative links in
            // the content do not resolve against the item's site.
            webView.loadDataWithBaseURL(null, item.content, "text/html; charset=utf-8", "UTF-8", null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is consumed here: it steps back in web history when possible and otherwise
        // closes the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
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

    private void selectPaxnetStock(String deviceId, final int seq) {
        progressBar.setVisibility(View.VISIBLE);

        ServiceGenerator.createService(RemoteService.class).selectPaxnetStock(deviceId, seq).enqueue(new Callback<PaxnetStockItem>() {
            @Override
            public void onResponse(Call<PaxnetStockItem> call, Response<PaxnetStockItem> response) {
                // The body is read before the success check, and it is null for error responses.
                PaxnetStockItem item = response.body();

                if (response.isSuccessful()) {
                    MyLog.d(TAG, "selectPaxnetStock " + item);

                    // Both branches reach setContent. A null item makes it return at once and
                    // leaves the page empty.
                    if (item != null) {
                        setContent(item);
                    } else {
                        setContent(null);
                    }
                }

                // Hidden whatever the outcome. A later page load shows nothing new until
                // onPageFinished, which hides it again.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PaxnetStockItem> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
