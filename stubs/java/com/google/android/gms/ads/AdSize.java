// Stand-in for the Google Mobile Ads API (com.google.android.gms:play-services-ads), which no
// registry serves in a usable form. Ads are an outside service that is not rebuilt: nothing is
// fetched or shown, and callbacks run as a test ad would run them.
package com.google.android.gms.ads;

/** A banner size in dp; only the height is used, for the placeholder bar. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
