/*
 * Shows a stock news entry whose title and description arrive entirely in the intent, with no
 * network fetch. A blank description closes the screen at once; otherwise the shared ad view is
 * attached, the back and share buttons are wired, and both texts are shown.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.ShareLib;

import org.parceler.apache.commons.lang.StringUtils;

public class StockNewsTextViewActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    Context context;
    MyApplication myApp;
    String url;
    int stockNewsSeq;
    String stockNewsTitle;
    String stockNewsDescription;

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_news_text_view);

        context = this;
        myApp = (MyApplication) getApplicationContext();
        adView = myApp.getAdView();

        stockNewsSeq = getIntent().getIntExtra("STOCK_NEWS_SEQ", 0);
        // The title may be null; setText then shows nothing, and the share call receives it as is.
        stockNewsTitle = getIntent().getStringExtra("STOCK_NEWS_TITLE");
        stockNewsDescription = getIntent().getStringExtra("STOCK_NEWS_DESCRIPTION");

        // isBlank is true for null, empty and whitespace-only text.
        if (StringUtils.isBlank(stockNewsDescription)) {
            finish();
            return;
        }

        setAdView();

        ImageView back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.toolbarShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is known here, so it is passed to the share call along with the
                // sequence number.
                ShareLib.getInstance().shareStockNews(context, stockNewsTitle, stockNewsSeq);
            }
        });

        ((TextView)findViewById(R.id.toolbarTitle)).setText(stockNewsTitle);
        ((TextView)findViewById(R.id.description)).setText(stockNewsDescription);
    }

    /**
     * Hides the whole ad layout when ads are off. Otherwise the application-owned ad view is
     * removed from any earlier parent before being added, because a view can only have one parent.
     */
    private void setAdView() {
        FrameLayout adLayout = (FrameLayout) findViewById(R.id.adLayout);

        if (CommonLib.getInstance().isNoAd(context)) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);

            if (adView != null) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }
            adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }
    }
}
