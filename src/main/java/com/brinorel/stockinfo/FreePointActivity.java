/*
 * Shows the member's point balance and lets the user watch a rewarded ad for a small random point
 * award. onCreate applies a usage-count check unless it was opened from the news view, then starts
 * the rewarded ad load, binds the views and attaches the application's shared banner. The get
 * button is enabled once the rewarded ad loads. Earning the reward adds the points in memory,
 * stores today's date in preferences, reports the points to the server, flags MainActivity and
 * closes. A failed ad load closes the activity.
 */
package com.brinorel.stockinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;

public class FreePointActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    Context context;
    Button getButton;
    TextView pointText;
    AdView adView;
    MyApplication myApp;

    private RewardedAd rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_point);
        context = this;

        myApp = (MyApplication) getApplicationContext();
        adView = myApp.getAdView();

        if (!getIntent().getBooleanExtra("IS_NEWS_VIEW", false)) {
            // Post-increment compares the old value: old counts 0 to 3 pass and 4 or more close
            // the screen, so from 0 four openings pass. Opening from the news view neither checks
            // nor counts.
            if (MainActivity.CURRENT_FREE_POINT_CNT++ > 3) {
                MyToast.e(context, "오늘 무료 포인트는 마감되었습니다.");
                finish();
            }
        }

        loadAd();
        setView();
        setAdView();
    }

    private void setAdView() {
        FrameLayout adLayout = findViewById(R.id.adLayout);

        // With the no-ad setting the banner area is hidden and no banner request is made.
        boolean isNoAd = CommonLib.getInstance().isNoAd(context);

        if (isNoAd) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);

            // The AdView is one instance held by the application and may still sit in another
            // screen's layout; a View can have only one parent, so addView would throw without
            // this removal.
            if (adView != null) {
                // 기존 부모 View 에서 AdView 제거
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }

            // Add the AdView to the ad layout.
            adLayout.addView(adView);

            AdRequest adRequest = myApp.getAdRequest();
            adView.loadAd(adRequest);
        }
    }

    public void loadAd() {
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {}

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the ad reference to null so you don't show the ad a second time.
                        rewardedAd = null;
                    }
                };

        AdRequest adRequest = new AdRequest.Builder().build();
        // The rewarded unit id comes from a string resource; a fresh request is built here rather
        // than the shared one.
        RewardedAd.load(this, getResources().getString(R.string.ad_reward_unit_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                // The button turns green and labeled only once an ad is ready to show.
                getButton.setEnabled(true);
                getButton.setText("광고보고 포인트 받기");
                getButton.setBackgroundResource(R.drawable.button_green_noround);

                rewardedAd = ad;
                rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);

                // Without a loaded ad there is nothing to offer, so the screen closes.
                finish();
            }
        });
    }

    public void setView() {
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getButton = findViewById(R.id.get);
        pointText = findViewById(R.id.point);

        // Adding 0 only renders the current balance into the text view.
        addPoint(0);
        
        findViewById(R.id.get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPoint();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void addPoint(int point) {
        // Changes only the in-memory member item; the server is told separately in the reward
        // callback.
        MainActivity.getMemberItem().point += point;

        pointText.setText("보유 " + MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    public void getPoint() {
        // Null before the load finishes and after the ad is dismissed, so a tap in either state
        // just asks the user to try again.
        if (rewardedAd != null) {
            rewardedAd.show(
                    this,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Since odd is always at most 9, the first draw is always replaced.
                            // Example: Math.random() returns 0.42, (int)(0.42 * 5) + 1 gives 3
                            // points.
                            int odd = (int)(Math.random() * 10);
                            int point = (int)(Math.random() * 100) + 1;
                            if (odd <= 9) {
                                // odd 는 항상 9 이하이므로 1포인트 ~ 5포인트까지 랜덤
                                point = (int)(Math.random() * 5) + 1;
                            }

                            // Shows the award in stock and in won at 10 per point, for example 3
                            // stock as 30.
                            MyToast.s(context, point + "스탁(" + (point * 10) + "원) 포인트를 획득했습니다.");
                            addPoint(point);

                            PrefLib prefLib = new PrefLib(context);
                            // Stores today's year-month-day as the date of the last free-point ad.
                            prefLib.setFreePointAdDate(DateLib.getInstance().getYearMonthDay());

                            RemoteLib.getInstance().insertMemberPoint(MainActivity.DEVICE_ID, point, "무료 광고 포인트");
                            // Tells MainActivity the balance changed.
                            MainActivity.IS_CHANGED_POINT = true;
                            finish();
                        }
                    });
        } else {
            MyToast.e(context, "잠시 뒤에 다시 눌러주세요.");
        }
    }
}
