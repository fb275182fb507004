/*
 * Lets the member watch a rewarded video ad in exchange for an updated no-ad date. onCreate starts
 * loading the ad and builds the view. The get button is made visible once the ad has loaded, and a
 * load failure closes the screen. Tapping get shows the ad, and the earned-reward callback asks
 * the server to record the free-banner view. After that, the member's local maxNoAdDate and the
 * date label are updated.
 */
package com.brinorel.stockinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import okhttp3.ResponseBody;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdViewFreeBannerActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    Context context;

    /**
     * Set when loading succeeds and cleared when the ad is dismissed; getPoint shows the ad only
     * while this is non-null.
     */
    private RewardedAd rewardedAd;
    TextView dateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_view_free_banner);

        context = this;

        loadAd();
        setView();
    }

    public void loadAd() {
        // Dismissal drops the used ad and no new load is started. After one view, further taps get
        // the retry toast.
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                };

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, getResources().getString(R.string.ad_reward_unit_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // The get button is made visible here, once an ad is ready to show.
                        findViewById(R.id.get).setVisibility(View.VISIBLE);

                        rewardedAd = ad;
                        rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);

                        MyToast.e(context, "광고를 로딩할 수 없습니다. 나중에 다시 시도해주세요!");
                        // On load failure the screen closes after the toast.
                        finish();
                    }
                });
    }

    public void setView() {
        dateText = (TextView) findViewById(R.id.date);

        findViewById(R.id.get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPoint();
            }
        });

        // 광고를 제거한 날짜를 표시한다.
        setNoAdDate();
    }

    private void setNoAdDate() {
        // A blank maxNoAdDate shows placeholder text; otherwise the member's stored date is shown
        // as is.
        if (StringUtils.isBlank(MainActivity.getMemberItem().maxNoAdDate)) {
            dateText.setText("없음");
        } else {
            dateText.setText(MainActivity.getMemberItem().maxNoAdDate);
        }
    }

    public void getPoint() {

        // 광고 인스턴스가 있다면...
        if (rewardedAd != null) {
            Activity activityContext = this;
            // The reward listener runs only when the ad reports the reward as earned, and only
            // then is the server called.
            rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    updateMemberNoAdDateFreeBanner(MainActivity.DEVICE_ID);
                }
            });
        } else {
            MyToast.e(context, "잠시 뒤에 다시 눌러주세요.");
        }
    }


    /**
     * 회원의 무료배너 보기로 광고제거 종료일자가 설정된다.
     */
    public void updateMemberNoAdDateFreeBanner(final String deviceId) {
        // Today's date is captured before the call and is what gets stored locally and shown on
        // success. The request carries only the device id, and the response body is not read.
        final String startDate = DateLib.getInstance().getYearMonthDay();

        Call<ResponseBody> call = ServiceGenerator.createService(RemoteService.class)
                .updateMemberNoAdDateFreeBanner(deviceId);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    MainActivity.getMemberItem().maxNoAdDate = startDate;
                    // Flag telling MainActivity that the member's no-ad date changed.
                    MainActivity.IS_CHANGED_NOAD_DATE = true;

                    MyToast.s(context, "광고 제거 종료일이 " + startDate + "로 변경되었습니다.");
                    // Re-reads the member's date into the label so it shows the new value.
                    setNoAdDate();
                } else {
                    MyToast.s(context, "오류가 발생했습니다.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "오류가 발생했습니다.");
            }
        });
    }
}
