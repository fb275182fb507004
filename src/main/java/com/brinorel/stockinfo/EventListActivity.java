/*
 * Lists the event screens and shows a banner ad above them. The AdView is a single instance held
 * by MyApplication and reused across screens. setAdView detaches it from any earlier parent before
 * attaching it here and loading a fresh request. When the member has removed ads, the container is
 * hidden and the banner is left alone. setView then wires the back button and one click target per
 * event screen, each opening its activity through GoLib.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.PrefLib;

// 이벤트참여 리스트
public class EventListActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    Context context;
    MyApplication myApp;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);

        context = this;
        // The application context is cast to MyApplication, which holds the shared banner and its
        // ad request.
        myApp =  (MyApplication)getApplicationContext();
        adView = myApp.getAdView();
        // The ad is set up before the click targets, and both run once per create.
        setAdView();
        setView();
    }

    // 광고 보여주기
    private void setAdView() {
        FrameLayout adLayout = findViewById(R.id.adLayout);

        // 광고 보여주기
        boolean hasNoAd = CommonLib.getInstance().isNoAd(context);// 광고 삭제 여부
        // With ads removed, the shared banner is neither detached from its previous screen nor
        // loaded again.
        if (hasNoAd) {// 광고 제거됨
            adLayout.setVisibility(View.GONE);
        } else {// 광고 보임
            // An Android view can have only one parent, so the shared banner must first leave
            // whatever screen last held it; adding a view that is still attached elsewhere throws
            // an IllegalStateException.
            adLayout.setVisibility(View.VISIBLE);

            // If the AdView was added to a ViewGroup earlier after being removed, make sure to remove it
            // Remove the banner from its parent
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            // Add banner to desired view
            adLayout.addView(adView);

            // Load the advertisement
            adView.loadAd(myApp.getAdRequest());
        }
    }

    private void setView() {
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 무료 포인트
        findViewById(R.id.freePoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PrefLib(context);
                GoLib.getInstance().goActivity(context, FreePointActivity.class);
            }
        });

        // event1 opens the quiz event list; the other numbered targets open the ad-viewing,
        // app-recommendation, post-earning and invite-code events as labelled.
        findViewById(R.id.event1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, EventQuizListActivity.class);
            }
        });

        findViewById(R.id.event2).setOnClickListener(new View.OnClickListener() {// 광고보기 이벤트
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, EventAdvListActivity.class);
            }
        });

        findViewById(R.id.event3).setOnClickListener(new View.OnClickListener() {// 앱추천 이벤트
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, EventAppListActivity.class);
            }
        });

        findViewById(R.id.event4).setOnClickListener(new View.OnClickListener() {// 글적립 이벤트
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BoardEarningListActivity.class);
            }
        });

        findViewById(R.id.event5).setOnClickListener(new View.OnClickListener() {// 초대코드 이벤트
            @Override
            public void onClick(View v) {
                // This opens the code-entry screen, not the screen that displays the member's own
                // invite code.
                GoLib.getInstance().goActivity(context, EventInvitePointActivity.class);
            }
        });
    }
}
