// Stand-in for the AdBlocker library (com.monstertechno.adblocker), which no registry serves.
package com.monstertechno.adblocker;

import android.content.Context;
import android.webkit.WebView;

import com.monstertechno.adblocker.util.AdBlocker;

public class AdBlockerWebView {

    private AdBlockerWebView() {
    }

    /** True when the request should get an empty answer instead of reaching the network. */
    public static boolean blockAds(WebView view, String url) {
        return AdBlocker.isAd(url);
    }

    /** Set-up step the caller runs before installing its WebViewClient; the host list is built in. */
    public static class init {

        public init(Context context) {
        }

        public void initializeWebView(WebView webView) {
        }
    }
}
