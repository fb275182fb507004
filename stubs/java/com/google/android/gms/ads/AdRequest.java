// Stand-in for the Google Mobile Ads API (com.google.android.gms:play-services-ads), which no
// registry serves in a usable form. Ads are an outside service that is not rebuilt: nothing is
// fetched or shown, and callbacks run as a test ad would run them.
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
