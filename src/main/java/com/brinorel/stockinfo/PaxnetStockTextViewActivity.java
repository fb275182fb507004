/*
 * Read-only screen that shows a title and a body text taken from the intent extras. The title goes
 * both in the toolbar and in the heading. Below it sits the application's shared banner ad, or
 * nothing when ads are turned off.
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

public class PaxnetStockTextViewActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    Context context;
    TextView textView;

    String content;

    AdView adView;
    MyApplication myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paxnet_stock_text_view);

        context = this;

        myApp = (MyApplication) getApplicationContext();
        // The AdView is a single instance held by the application and reused by several screens,
        // so it may still be attached to another screen's layout.
        adView = myApp.getAdView();

        // A missing extra gives null, and TextView.setText(null) shows empty text rather than
        // failing.
        String paxnetNewsTitle = getIntent().getStringExtra("WEB_VIEW_TITLE");
        content = getIntent().getStringExtra("WEB_VIEW_CONTENT");

        ImageView backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(paxnetNewsTitle);

        TextView title = findViewById(R.id.title);
        title.setText(paxnetNewsTitle);

        textView = findViewById(R.id.text);
        textView.setText(content);

        FrameLayout adLayout = findViewById(R.id.adLayout);
        if (CommonLib.getInstance().isNoAd(context)) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
            // A View can have only one parent, and addView throws IllegalStateException if the ad
            // is still attached elsewhere. It is detached first.
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adLayout.addView(adView);
            // A new ad request is issued each time this screen is created.
            adView.loadAd(myApp.getAdRequest());
        }
    }
}
