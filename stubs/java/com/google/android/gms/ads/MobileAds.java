// Stand-in for the Google Mobile Ads API (com.google.android.gms:play-services-ads), which no
// registry serves in a usable form. Ads are an outside service that is not rebuilt: nothing is
// fetched or shown, and callbacks run as a test ad would run them.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    /** Nothing to set up: reports completion at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
