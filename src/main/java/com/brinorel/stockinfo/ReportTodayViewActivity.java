/*
 * Shows one report, identified by the SEQ extra, with share, open-in-browser and back buttons in
 * the toolbar. onCreate reads the extras and calls setView, which places the shared ad, wires the
 * buttons and calls select. select enqueues a request for that seq and hands a successful result
 * to setItem, which renders the report text as HTML in a WebView. The progress bar is hidden on
 * every outcome of the request.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.item.TitleItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.ShareLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportTodayViewActivity extends AppCompatActivity {

    private final String TAG = this.getClass().getSimpleName();
    Context context;
    AdView adView;
    MyApplication myApp;

    /**
     * Set from the SEQ extra, defaulting to 0 when the extra is absent. The fetch, the share
     * action and the browser link all use this same value.
     */
    int seq;
    String description;
    ProgressBar progressBar;
    private View noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_today_view);

        context = this;
        myApp = (MyApplication) getApplicationContext();
        adView = myApp.getAdView();

        seq = getIntent().getIntExtra("SEQ",0);
        description = getIntent().getStringExtra("DESCRIPTION");

        setView();
    }

    private void setView(){
        setAdView();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        findViewById(R.id.toolBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.toolbarShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLib.getInstance().shareReportToday(context, seq);
            }
        });

        findViewById(R.id.toolbarBrowser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report id is appended to the path, so seq 15 opens the page ending in
                // /view/15.
                GoLib.getInstance().goWeb(context, "http://www.report-site.example/etc/report/today/view/"+seq);
            }
        });

        select();


    }

    private void setAdView(){
        final FrameLayout adLayout = (FrameLayout) findViewById(R.id.adLayout);

        if (CommonLib.getInstance().isNoAd(context)) {
            adLayout.setVisibility(View.GONE);
        }else{
            adLayout.setVisibility(View.VISIBLE);
            // The ad view is shared through the application object, and a view may have only one
            // parent, so it is removed from its old container before being added here.
            if (adView != null){
                if(adView.getParent()!=null){
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
            }
            adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }


    }

    private void setItem(TitleItem item){

        WebView webView = (WebView) findViewById(R.id.description);

        // HTML collapses raw newlines into spaces, so each one is turned into a line break first.
        // For example, "a\nb" renders as two lines.
        String data = item.description.replaceAll("\n", "<br>");

        // A null base URL and history URL are used because the page is built from a string rather
        // than loaded from an address.
        webView.loadDataWithBaseURL(null, data,
                "text/html", "UTF-8",null);



    }



    public void select() {

        // Shown before the call is enqueued; both callbacks hide it again, including on an HTTP
        // error.
        progressBar.setVisibility(View.VISIBLE);
        Call<TitleItem> call = ServiceGenerator.createService(RemoteService.class).selectReportToday(seq);
        call.enqueue(new Callback<TitleItem>() {
            @Override
            public void onResponse(final Call<TitleItem> call, final Response<TitleItem> response) {

                TitleItem rtnItem = response.body();
                if(response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    MyLog.d(TAG, "selectVoteStock "+rtnItem.toString());

                    setItem(rtnItem);

                }else{
                    // On an HTTP error the WebView is simply left empty.
                    progressBar.setVisibility(View.GONE);

                }

            }

            @Override
            public void onFailure(final Call<TitleItem> call, final Throwable t) {
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "selectVoteStock 인터넷 연결을 확인해주세요!");
                t.printStackTrace();
                MyLog.d(TAG, t.toString());
            }
        });


    }

}
