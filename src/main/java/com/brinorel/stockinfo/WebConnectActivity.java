/*
 * Links the user's account to a PC program. The id and password typed on screen are sent with the
 * device id through selectMemberWebBasic, and the outcome is shown in a toast and in the guide
 * text. setView wires the back, help, guide and login buttons, then places the shared banner ad.
 * Success or failure is decided only by the HTTP status of the response. A network failure only
 * logs, leaving the guide text unchanged.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.item.MemberWebItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebConnectActivity extends AppCompatActivity {

    Context context;

    MyApplication myApp;
    AdView adView;

    TextView guideText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_basic_connect);
        context = this;

        myApp = (MyApplication) getApplicationContext();
        adView = myApp.getAdView();
        setView();
    }


    private void setView() {
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both help buttons pass a title and an address to GoLib.goWebViewActivity.
        findViewById(R.id.toolbarHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWebViewActivity(context, "PC 프로그램과 연동", "https://help.example/pc-link");
            }
        });

        findViewById(R.id.pcguide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWebViewActivity(context, "PC 프로그램 안내", "http://www.app-site.example/etc/pc");
            }
        });

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        guideText = findViewById(R.id.guide);
        setAdView();
    }

    /* PC 프로그램과 연동 시작*/
    private void login() {
        // The fields are looked up on each login click rather than kept as fields.
        TextView idText = findViewById(R.id.id);
        TextView pwText = findViewById(R.id.pw);

        String id = idText.getText().toString();
        String password = pwText.getText().toString();

        // An empty or whitespace-only id or password stops here with an error toast, so no request
        // is sent.
        if(StringUtils.isBlank(id) || StringUtils.isBlank(password)) {
            MyToast.e(context, "아이디와 패스워드를 입력해야 합니다.");
            return;
        }

        //서버 확인후 PC프로그램 인증 절차 수행.
        selectMemberWeb(MainActivity.getDeviceId(context), id, password);
    }

    private void selectMemberWeb(String deviceId, String id, String pw) {
        Call<MemberWebItem> call = ServiceGenerator.createService(RemoteService.class).selectMemberWebBasic(deviceId, id, pw);
        call.enqueue(new Callback<MemberWebItem>() {
            @Override
            public void onResponse(Call<MemberWebItem> call, Response<MemberWebItem> response) {
                MemberWebItem item = response.body();

                // Any status outside 2xx is reported as a failed link, together with the warning
                // text in the guide.
                if(response.isSuccessful()) {
                    MyToast.s(context, "연동에 성공했습니다.");
                    // guideText is bound in setView during onCreate, before any login click can
                    // lead to this callback.
                    guideText.setText("연동에 성공했습니다.");
                } else {
                    MyToast.s(context, "연동에 실패했습니다.");
                    guideText.setText("연동에 실패했습니다." +
                            "\n정상적인 이용이 아닌 경우 계정이 차단될 수 있습니다.");
                    MyLog.d(TAG, "selectMemberWeb null");
                }
            }

            @Override
            public void onFailure(Call<MemberWebItem> call, Throwable t) {
                MyLog.d(TAG, "selectMemberWeb 인터넷 연결을 확인해주세요!");
                t.printStackTrace();
                MyLog.d(TAG, t.toString());
            }
        });
    }
    /* PC 프로그램과 연동 끝*/


    /* HELPER */
    private void setAdView() {
        FrameLayout adLayout = findViewById(R.id.adLayout);

        if(CommonLib.getInstance().isNoAd(context)) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
            // The AdView is shared through the application, so it may still sit in another
            // screen's layout. A View can have only one parent, and addView would throw
            // IllegalStateException without this detach.
            if(adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }
    }

    private final String TAG = this.getClass().getSimpleName();

}
