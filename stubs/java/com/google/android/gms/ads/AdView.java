// Stand-in for the Google Mobile Ads API (com.google.android.gms:play-services-ads), which no
// registry serves in a usable form. Ads are an outside service that is not rebuilt: nothing is
// fetched or shown, and callbacks run as a test ad would run them.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A banner: a grey bar of the banner's height with the text "광고". */
public class AdView extends TextView {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("광고");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
        setAdSize(AdSize.BANNER);
    }

    public void setAdSize(AdSize adSize) {
        setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    /** No ad is fetched, so the unit id is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    /** The placeholder is already shown; there is nothing to fetch. */
    public void loadAd(AdRequest adRequest) {
    }
}
