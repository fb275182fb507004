/*
 * Shows a ranking of themes in a grid. The list is fetched from the remote service once on create
 * and again whenever the column count is toggled between two and one. A floating button starts or
 * stops automatic reloading, driven by a CountDownTimer that calls load on each one-minute tick.
 * isPlay, the button's icon and the countDownTimer field are kept in step by startPlay, stopPlay
 * and the timer's finish callback. The banner ad view is shared through the application, so it is
 * detached from any earlier parent before it is added here, and removed in onDestroy if it still
 * sits in this screen's layout.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinorel.stockinfo.adapter.ThemeRankListAdapter;
import com.brinorel.stockinfo.item.ThemeRankItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 종목 테마 정보
 */
public class ThemeRankActivity extends AppCompatActivity implements View.OnClickListener
{
    private Context context;
    private RecyclerView recyclerView;
    private ThemeRankListAdapter listAdapter;
    private LinearLayoutManager layoutManager;

    private CountDownTimer countDownTimer;
    /**
     * Multiplied with the interval in minutes to get the timer's total run. With 1 minute, the
     * timer runs for 1000 minutes and ticks once a minute.
     */
    private static final int MILLISINFUTURE_COUNT = 1000;
    private static float COUNT_DOWN_INTERVAL_MIN = 1;

    MyApplication myApp;
    AdView adView;
    PrefLib prefLib;

    int loadingMinutes;
    boolean isPlay = false;
    /**
     * Starts true to match the two-column GridLayoutManager set in setView.
     */
    boolean isDoubleSort = true;

    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_rank);
        context = this;

        myApp = (MyApplication)getApplicationContext();
        adView = myApp.getAdView();

        prefLib = new PrefLib(context);

        setView();
        setAdView();
    }

    private void setAdView()
    {
        FrameLayout adLayout = findViewById(R.id.adLayout);
        if (CommonLib.getInstance().isNoAd(context))
            adLayout.setVisibility(View.GONE);
        else
        {
            adLayout.setVisibility(View.VISIBLE);
            // <<-- 광고 배너
            if (adView != null)
            {
                // A View can have only one parent, and the shared ad view may still be attached to
                // another screen's layout, so it is removed from there before being added.
                if (adView.getParent() != null)
                    ((ViewGroup)adView.getParent()).removeView(adView);
                adLayout.addView(adView);
                adView.loadAd(myApp.getAdRequest());
            }
            // 광고 배너 -->>
        }
    }

    public void setView()
    {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        findViewById(R.id.toolbarSort).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flips between 2 and 1 columns. The cast holds because setView installs a
                // GridLayoutManager. The list is then fetched again.
                isDoubleSort = !isDoubleSort;
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (isDoubleSort)
                    layoutManager.setSpanCount(2);
                else
                    layoutManager.setSpanCount(1);
                load();
            }
        });

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);

        recyclerView = findViewById(R.id.list);
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listAdapter = new ThemeRankListAdapter(context, R.layout.item_theme_rank, new ArrayList<>());
        recyclerView.setAdapter(listAdapter);

        load();
    }

    private void setAdView(AdView adView)
    {
        if (CommonLib.getInstance().isNoAd(context))
            adView.setVisibility(View.GONE);
        else
        {
            adView.setVisibility(View.VISIBLE);
            MyApplication myApplication = (MyApplication)context.getApplicationContext();
            adView.loadAd(myApplication.getAdRequest());
        }
    }

    private void load()
    {
        list();
    }

    private void list()
    {
        ServiceGenerator.createService(RemoteService.class).listThemeRank(MainActivity.getDeviceId(context))
                .enqueue(new Callback<ArrayList<ThemeRankItem>>()
                {
                    @Override
                    public void onResponse(Call<ArrayList<ThemeRankItem>> call, Response<ArrayList<ThemeRankItem>> response)
                    {
                        ArrayList<ThemeRankItem> list = response.body();
                        // Items are replaced only on a successful, non-empty response. An empty
                        // list or a failure leaves the previous ranking on screen.
                        if (response.isSuccessful() && list.size() > 0)
                        {
                            listAdapter.setItemList(list);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ThemeRankItem>> call, Throwable t)
                    {
                        t.printStackTrace();
                    }
                });
    }

    @Override
    public void onPause()
    {
        // Leaving the screen ends auto reload, which cancels the timer and shows the cancel toast.
        if (isPlay)
            stopPlay();

        super.onPause();
    }

    @Override
    public void onResume()
    {

        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // The shared ad view is detached only while it is still inside this activity's ad layout.
        // If another screen has already taken it, it is left where it is.
        if (adView != null && adView.getParent() == findViewById(R.id.adLayout))
            ((ViewGroup)adView.getParent()).removeView(adView);
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.fab:
                if (isPlay)
                    stopPlay();
                else
                    startPlay();
                break;
            default:
                break;

        }
    }

    private void stopPlay()
    {
        isPlay = false;
        fab.setImageResource(R.drawable.ic_play);
        stopTimer();
        MyToast.s(context, "자동 조회를 취소합니다.");
    }

    private void startPlay()
    {
        isPlay = true;
        fab.setImageResource(R.drawable.ic_stop);
        // A new timer is built on every start, because stopTimer drops the previous one. The toast
        // prints the float interval, for example "1.0".
        countDownTimer();
        countDownTimer.start();
        MyToast.s(context, COUNT_DOWN_INTERVAL_MIN + "분 마다 자동으로 조회합니다.");
    }

    private void stopTimer()
    {
        // Any exception from cancel is swallowed, for example when no timer has been created yet,
        // and the field is then cleared either way.
        try
        {
            countDownTimer.cancel();
        }
        catch (Exception e)
        {

        }
        countDownTimer = null;
    }

    public void countDownTimer()
    {
        // Total = 1000 * 1 * 60000 = 60,000,000 ms, interval = 60,000 ms, so with Android's
        // CountDownTimer the first tick comes right after start and then one comes about every
        // minute, about 1000 in all.
        countDownTimer = new CountDownTimer(((long)(MILLISINFUTURE_COUNT * COUNT_DOWN_INTERVAL_MIN * 60000)), (long)(COUNT_DOWN_INTERVAL_MIN * 60000)) {
            @Override
            public void onTick(long l) {
                load();
                MyToast.s(context, "자동 조회를 시작합니다.");
            }

            @Override
            public void onFinish() {
                MyToast.s(context, "자동 조회를 종료합니다.");
                isPlay = false;
                fab.setImageResource(R.drawable.ic_play);
            }
        };
    }
}
