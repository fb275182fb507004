/*
 * Lets a member spend points to extend the news keyword alarm end date. The screen shows the
 * current end date, the point balance and any package status. A spinner sets buyCnt, and the buy
 * button prices it at 2000 points a month, checks the balance, asks for confirmation and sends the
 * purchase to the remote service. Only a successful response changes the member item held by
 * MainActivity, raises its change flags and redraws the date and point texts. onResume also
 * redraws them, so values changed on another screen show on return.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import okhttp3.ResponseBody;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 뉴스 키워드 알림 기간 연장 하기
 * 월 2000점
 */
public class NewsAlarmKeywordDateUpActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    TextView dateText;
    Button buyButton;
    ArrayAdapter spinnerAdapter;
    /**
     * Months to buy, parsed from the spinner text; it stays 0 until onItemSelected first runs.
     */
    int buyCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_alarm_keyword_date_up);
        context = this;
        setView();
    }

    public void setView() {
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        dateText = (TextView)findViewById(R.id.date);
        buyButton = (Button)findViewById(R.id.buy);
        buyButton.setOnClickListener(this);
        setSpinner();

        // Pro is tested before basic, so a member who has both sees the pro end date.
        if(CommonLib.getInstance().isProPackageMember(context)) {
            TextView packageGuideText = (TextView)findViewById(R.id.packageGuide);
            packageGuideText.setVisibility(View.VISIBLE);
            packageGuideText.setBackgroundResource(CommonLib.getInstance().getPackageBackgroundResource(context, Constant.PACKAGE_PRO));
            packageGuideText.setText("프로 정액권 이용중. 종료일 " +   MainActivity.getMemberItem().maxProPackageDate);
        }else if(CommonLib.getInstance().isBasicPackageMember(context)) {
            TextView packageGuideText = (TextView)findViewById(R.id.packageGuide);
            packageGuideText.setVisibility(View.VISIBLE);
            packageGuideText.setBackgroundResource(CommonLib.getInstance().getPackageBackgroundResource(context, Constant.PACKAGE_BASIC));
            packageGuideText.setText("기본 정액권 이용중. 종료일 " +   MainActivity.getMemberItem().maxPackageDate);
        }else {
            findViewById(R.id.packageGuide).setVisibility(View.GONE);
        }
        // A click opens the extension screen of the matching package and does nothing when neither
        // package applies.
        findViewById(R.id.packageGuide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonLib.getInstance().isProPackageMember(context)) {
                    GoLib.getInstance().goActivity(context, MaxProPackageDateUpActivity.class);
                }else if(CommonLib.getInstance().isBasicPackageMember(context)) {
                    GoLib.getInstance().goActivity(context, MaxBasicPackageDateUpActivity.class);
                }
            }
        });
    }


    private void setPoint() {
        TextView point = (TextView)findViewById(R.id.toolbarPoint);
        point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });
        // Reads the balance from MainActivity's member item, so it shows the local deduction made
        // after a purchase.
        point.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    private void setNoAdDate() {
        String noAdDate = MainActivity.getMemberItem().maxAlarmKeywordDate;
        // isBlank treats a null, empty or whitespace-only date alike, showing no end date.
        if(StringUtils.isBlank(noAdDate)) {
            dateText.setText("없음");
        }else {
            dateText.setText(noAdDate);
        }
    }

    private void setSpinner() {
        // spinner 검색시 발생되는 이벤트 처리
        Spinner spinner = (Spinner) findViewById(R.id.buyCntList);

        // Entries come from the buyCnt string array and are turned into numbers in onItemSelected.
        spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.buyCnt, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed here rather than in onCreate so both texts are current after returning from
        // the point purchase or package screens.
        setNoAdDate();
        setPoint();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy:
                showDialogBuy();
            break;
        }
    }

    private void showDialogBuy() {
        int memberPoint = MainActivity.getMemberItem().point;
        int price = 2000;
        // Example: 3 months cost 3 × 2000 = 6000 points; with a balance of 5000 the toast appears
        // and no dialog opens.
        int buyPoint = buyCnt * price;
        if(buyPoint > memberPoint) {
            MyToast.s(context, "포인트가 부족합니다.");
            return;
        }

        // The current end date and buyCnt go to DateLib, and the returned string is both shown in
        // the dialog and sent as the new end date.
        String maxDate = DateLib.getInstance().getAfterMonthYmd(MainActivity.getMemberItem().maxAlarmKeywordDate, buyCnt);

        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage("기간 " + buyCnt + "개월 ( " + buyPoint + " 스탁, " + maxDate + "까지) 를 구매하시겠습니까?").
                setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    // The negative button has no action, so the dialog simply closes.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("네", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // buyPoint and maxDate are the values computed before the dialog opened, not
                // recomputed on confirmation.
                update(MainActivity.DEVICE_ID, buyCnt, buyPoint, maxDate);
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }


    public void update(String deviceId, int buyCnt, final int buyPoint, final String newMaxDate) {
        ServiceGenerator.createService(RemoteService.class).updateMemberMaxAlarmNewsKeywordDateBuy(deviceId, buyCnt, buyPoint, newMaxDate)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The local member item changes only after the server accepts; a failed
                        // status or a connection error leaves the date and points as they were.
                        if (response.isSuccessful()) {
                            // 성공
                            MainActivity.getMemberItem().maxAlarmKeywordDate = newMaxDate;
                            MainActivity.getMemberItem().point -= buyPoint;
                            // These static flags record for code that reads them in MainActivity
                            // that the point balance and the keyword date changed.
                            MainActivity.IS_CHANGED_POINT = true;
                            MainActivity.IS_CHANGED_MAX_ALARM_KEYWORD_DATE = true;
                            MyToast.s(context, "뉴스 키워드 알림 기간이 " + newMaxDate + "로 변경되었습니다.");

                            // Redraws both texts from the member item that was just updated.
                            setNoAdDate();
                            setPoint();
                        } else {
                            // 실패
                            MyToast.s(context, "오류가 발생했습니다.");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        //클라이언트 연결에러
                        MyLog.d(TAG, "no internet connectivity");
                        MyLog.d(TAG, t.toString());
                        MyToast.s(context, "오류가 발생했습니다.");
                    }
                });
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String buyCnt_ = (String)spinnerAdapter.getItem(position); // 선택된아이템
        try {
            // A label that does not parse as an integer falls back to 1 month.
            this.buyCnt = Integer.parseInt(buyCnt_);
        }catch (Exception e) {
            this.buyCnt = 1;
        }
    }



    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
