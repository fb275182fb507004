/*
 * Hosts a WebView that loads the fixed BASE_URL page with JavaScript and DOM storage on, showing a
 * progress bar while each page loads. The hosting code can step back through the web view's
 * history with goBack and read its address with getUrl. Both methods use the webView field, which
 * is set only in onViewCreated, so they need the view to have been created first.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class StockInfoFragment extends Fragment {

    private final String TAG = getClass().getSimpleName();

    private Context context;

    public static StockInfoFragment newInstance() {
        StockInfoFragment f = new StockInfoFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        return inflater.inflate(R.layout.fragment_stock_info, container, false);
    }


    public static final String BASE_URL = "https://www.maker-site.example:10443/noti_bell_stock";

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        webView = (WebView) v.findViewById(R.id.webview);
        webView.getSettings().setSaveFormData(true);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);    //  자바스크립트 사용 가능
        settings.setDomStorageEnabled(true);    //  html5 적용

        // The client holds this fragment's progress bar and shows or hides it as pages start and
        // finish.
        WebViewClientImpl webViewClient = new WebViewClientImpl(progressBar);

        webView.setWebViewClient(webViewClient);

        webView.loadUrl(BASE_URL);
    }


    private WebView webView;

    public void goBack() {
        // When the web view has no earlier page, goBack does nothing.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }


    /**
     * Returns the web view's current address, which differs from BASE_URL after the user follows a
     * link.
     */
    public String getUrl() {
        return webView.getUrl();
    }


    public class WebViewClientImpl extends WebViewClient {

        private ProgressBar progressBar;

        public WebViewClientImpl(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        /**
         * Returning false makes the WebView load every link itself rather than passing it to
         * another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            super.onPageStarted(view, url, icon);

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressBar.setVisibility(View.GONE);
        }

        /**
         * Defers to WebViewClient's default handling, which cancels the load when the certificate
         * check fails.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }
}
