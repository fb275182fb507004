// Stand-in for the AdBlocker library (com.monstertechno.adblocker), which no registry serves.
// Checks a URL's host against a short built-in list of ad hosts.
package com.monstertechno.adblocker.util;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdBlocker {
    private static final Set<String> AD_HOSTS = new HashSet<>(Arrays.asList(
            "doubleclick.net", "googlesyndication.com", "googleadservices.com", "adservice.google.com",
            "google-analytics.com", "googletagservices.com", "googletagmanager.com", "adnxs.com",
            "criteo.com", "taboola.com", "outbrain.com", "scorecardresearch.com", "amazon-adsystem.com",
            "adsrvr.org", "mobon.net", "realclick.co.kr", "dable.io", "adfit.kakao.com"));

    private AdBlocker() {
    }

    /** True when the host, or a domain it lies under, is a listed ad host. */
    public static boolean isAd(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        while (host != null && !host.isEmpty()) {
            if (AD_HOSTS.contains(host.toLowerCase())) {
                return true;
            }
            int dot = host.indexOf('.');
            host = dot < 0 ? null : host.substring(dot + 1);
        }
        return false;
    }

    /** An empty answer that takes the place of a blocked request. */
    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
