/*
 * Shows one theme looked up by its name. onCreate reads the name from the "STR" extra and closes
 * the screen if it is blank, then select asks the server for the ThemeItem through selectTheme
 * with the device id. setItem fills the title, tag line, memo and a FlowLayout of stock buttons,
 * and wires the share and rate-list actions to the loaded item. A server error or a network
 * failure shows a toast and closes the screen.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.item.ThemeItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.ShareLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;
import com.nex3z.flowlayout.FlowLayout;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThemeViewActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    Context context;

    ProgressBar progressBar;
    String themeName;
    MyApplication myApp;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_view);
        context = this;

        myApp = (MyApplication)getApplicationContext();
        adView = myApp.getAdView();

        themeName = getIntent().getStringExtra("STR");
        if(StringUtils.isBlank(themeName)) {
            finish();
            // The return stops onCreate here, since finish() alone would let the view setup and
            // request below run with no theme name.
            return;
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ImageView closeBtn = (ImageView) findViewById(R.id.back);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The request is asynchronous and its callbacks arrive on the main thread, so setAdView
        // always runs before setItem.
        select(themeName);

        setAdView();
    }

    private void setAdView() {
        FrameLayout fl = (FrameLayout) findViewById(R.id.adLayout);
        if(CommonLib.getInstance().isNoAd(context)) {
            fl.setVisibility(View.GONE);
        } else {
            fl.setVisibility(View.VISIBLE);

            // The shared AdView is detached from its previous parent before being added, because a
            // View can belong to only one ViewGroup.
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            fl.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }
    }

    private void select(String theme) {
        progressBar.setVisibility(View.VISIBLE);
        RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);
        Call<ThemeItem> call = remoteService.selectTheme(MainActivity.DEVICE_ID, theme);
        call.enqueue(new Callback<ThemeItem>() {
            @Override
            public void onResponse(Call<ThemeItem> call, Response<ThemeItem> response) {
                ThemeItem item = response.body();

                // A successful response with an empty body leaves the views untouched apart from
                // hiding the progress bar.
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "selectTheme " + item);
                    if(item != null) {
                        setItem(item);
                    }

                } else {
                    MyToast.s(context, "나중에 다시 시도해주세요!");
                    // A non-2xx answer closes the screen, since there is nothing to show.
                    finish();
                }
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ThemeItem> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "selectTheme 인터넷 연결을 확인해주세요!");
                t.printStackTrace();
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "나중에 다시 시도해주세요!");
                finish();
            }
        });
    }

    private void setItem(ThemeItem item) {
        // The share and rate-list listeners are set only here, so those controls do nothing until
        // a theme has loaded.
        findViewById(R.id.toolbarShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareLib.getInstance().shareThemeInfoUrl(context, item.name, "http://www.sharesite.example/theme/info/" + item.seq);
            }
        });

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(item.name);

        // 목록
        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goThemeRateListActivity(context, item);
            }
        });

        TextView name = (TextView) findViewById(R.id.name);
        TextView tag = (TextView) findViewById(R.id.tag);
        TextView memo = (TextView) findViewById(R.id.memo);

        name.setText(item.name);
        // Every space becomes " #", so a tag "ai robot" shows as "#ai #robot".
        tag.setText("#" + item.tag.replace(" ", " #"));

        FlowLayout flowLayout = findViewById(R.id.itemLayout);

        // Blank pieces are skipped and do not advance i, so boldCnt counts only real names: for
        // "A;;B;C" with boldCnt 2, A and B get the red layout and C the plain one.
        String items[] = item.items.split(";");
        int i = 0;
        for(String stockName : items) {
            if(!StringUtils.isBlank(stockName)) {
                Button b;
                if(i < item.boldCnt) {
                    b = CommonLib.getInstance().getStockItemButtonLayout(context, stockName, R.layout.item_stock_button_red);
                    b.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                } else {
                    b = CommonLib.getInstance().getStockItemButtonLayout(context, stockName, R.layout.item_stock_button);
                }
                flowLayout.addView(b);
                i++;
            }
        }

        // A blank memo hides the view entirely instead of leaving an empty gap.
        if(StringUtils.isBlank(item.memo)) {
            memo.setVisibility(View.GONE);
        } else {
            memo.setVisibility(View.VISIBLE);
            memo.setText(item.memo);
        }
    }

}
