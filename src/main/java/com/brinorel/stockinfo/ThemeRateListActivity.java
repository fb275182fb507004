/*
 * Shows the per-stock rates of one theme passed in the launching Intent. onCreate unwraps the
 * Parceler-wrapped ThemeItem stored under "ITEM" and ends the screen at once when it is absent, so
 * later steps can read item without a null check. It then moves the application's shared AdView
 * into this screen's ad frame. setView wires the toolbar and RecyclerView, and list fetches the
 * rates through Retrofit and hands them to the adapter, with the progress bar and noData view
 * switched from the network callbacks.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.adapter.ThemeRateListAdapter;
import com.brinorel.stockinfo.item.ThemeItem;
import com.brinorel.stockinfo.item.ThemeRateItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.ShareLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.ArrayList;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThemeRateListActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    private Context context;
    ProgressBar progressBar;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ThemeRateListAdapter listAdapter;
    private View noData;
    /**
     * The theme being shown, set once in onCreate; the toolbar title, the share button and the
     * rate request all read it.
     */
    ThemeItem item;
    MyApplication myApp;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_rate_list);
        context = this;

        // The AdView comes from the application object, so one instance is shared with every
        // screen that shows ads.
        myApp = (MyApplication)getApplicationContext();
        adView = myApp.getAdView();

        item = Parcels.unwrap(getIntent().getParcelableExtra("ITEM"));
        if(item == null) {
            MyToast.e(context, "잘못된 접근입니다.");
            finish();
            // finish() does not stop onCreate, so this return keeps setView from dereferencing a
            // null item.
            return;
        }
        setAdView();

        setView();
    }

    public void setView() {
        noData = findViewById(R.id.noData);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("테마 상승률:" + item.name);

        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.toolbarShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareLib.getInstance().shareThemeInfoUrl(context, item.name, "http://www.sharesite.example/theme/info/" + item.seq);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts on an empty list, and the guard keeps an existing adapter if setView
        // runs again; rows appear only when the request below returns.
        if(listAdapter == null) {
            ArrayList<ThemeRateItem> items = new ArrayList<>();
            listAdapter = new ThemeRateListAdapter(context, R.layout.item_theme_rate, items);
        }
        recyclerView.setAdapter(listAdapter);

        // The request parameter is the theme's stock string as returned by getItemsComma.
        list(item.getItemsComma());
    }

    private void setAdView() {
        FrameLayout fl = (FrameLayout) findViewById(R.id.adLayout);
        boolean isNoAd = CommonLib.getInstance().isNoAd(context);
        if(isNoAd) {
            fl.setVisibility(View.GONE);
        } else {
            fl.setVisibility(View.VISIBLE);

            // A View can have only one parent, so the shared AdView is detached from the screen
            // that last held it; adding it while it is still attached would throw
            // IllegalStateException.
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            fl.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }
    }


    private void list(String itemsComma) {
        // The progress bar is shown before the call is queued and is hidden in both callbacks.
        progressBar.setVisibility(View.VISIBLE);
        RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<ThemeRateItem>> call = remoteService.listThemeRate(itemsComma);
        // enqueue runs the request in the background, and on Android Retrofit delivers the
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<ArrayList<ThemeRateItem>>() {
            @Override
            public void onResponse(Call<ArrayList<ThemeRateItem>> call, Response<ArrayList<ThemeRateItem>> response) {
                ArrayList<ThemeRateItem> items = response.body();

                progressBar.setVisibility(View.GONE);
                // Only a successful, non-empty result hides noData and replaces the adapter's
                // rows.
                if (response.isSuccessful() && items.size() > 0) {
                    noData.setVisibility(View.GONE);
                    listAdapter.setItemList(items);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ThemeRateItem>> call, Throwable t) {
                // On a network failure noData is shown over whatever the list holds, and the cause
                // is only logged.
                noData.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "listThemeRate 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

}
