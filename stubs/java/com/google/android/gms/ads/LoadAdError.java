// Stand-in for the Google Mobile Ads API (com.google.android.gms:play-services-ads), which no
// registry serves in a usable form. Ads are an outside service that is not rebuilt: nothing is
// fetched or shown, and callbacks run as a test ad would run them.
package com.google.android.gms.ads;

/** Why an ad did not load. The stand-in's ads always load, so only callers' code names it. */
public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
