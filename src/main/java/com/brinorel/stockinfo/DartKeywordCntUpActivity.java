/*
 * Lets a member buy extra DART keyword slots with points. onResume shows the cached keyword count
 * and point balance from MainActivity's member item. The spinner sets buyCnt, and the buy button
 * checks the slot cap and the balance before opening a confirm dialog. Confirming calls
 * updateMemberDartKeywordBuyCnt, and only a successful reply changes the cached member item,
 * raises flags on MainActivity and redraws both labels. A header label shows the active package,
 * pro before basic, and links to the matching extension screen.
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
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class DartKeywordCntUpActivity extends AppCompatActivity implements  View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final String TAG = this.getClass().getSimpleName();

    Context context;

    TextView keywordCntText;

    ArrayAdapter spinnerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dart_keyword_cnt_up);
        context = this;
        setView();
    }


    public void setView() {
        keywordCntText = findViewById(R.id.keywordCnt);
        buyButton = findViewById(R.id.buy);
        buyButton.setOnClickListener(this);

        setSpinner();

        // Pro is checked first, so a member holding both packages sees the pro end date and pro
        // background.
        if(CommonLib.getInstance().isProPackageMember(context)) {
            TextView packageGuide = findViewById(R.id.packageGuide);
            packageGuide.setBackgroundResource(CommonLib.getInstance().getPackageBackgroundResource(context, Constant.PACKAGE_PRO));
            packageGuide.setVisibility(View.VISIBLE);
            packageGuide.setText("프로 정액권 이용중. 종료일 "+MainActivity.getMemberItem().maxProPackageDate);
        } else if(CommonLib.getInstance().isBasicPackageMember(context)) {
            TextView packageGuide = findViewById(R.id.packageGuide);
            packageGuide.setBackgroundResource(CommonLib.getInstance().getPackageBackgroundResource(context, Constant.PACKAGE_BASIC));
            packageGuide.setVisibility(View.VISIBLE);
            packageGuide.setText("기본 정액권 이용중. 종료일 "+MainActivity.getMemberItem().maxPackageDate);
        } else {
            findViewById(R.id.packageGuide).setVisibility(View.GONE);
        }

        // The listener is set even while the label is hidden; a tap on a visible label opens the
        // extension screen of the same package it shows.
        findViewById(R.id.packageGuide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CommonLib.getInstance().isProPackageMember(context)) {
                    GoLib.getInstance().goActivity(context, MaxProPackageDateUpActivity.class);
                } else if(CommonLib.getInstance().isBasicPackageMember(context)) {
                    GoLib.getInstance().goActivity(context, MaxBasicPackageDateUpActivity.class);
                }
            }
        });


    }


    private void setPoint() {
        TextView pointTextView = findViewById(R.id.toolbarPoint);
        // The listener is set again on every call, which happens on each resume and after each
        // purchase; the text reads the balance fresh from the cached member item.
        pointTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });
        pointTextView.setText(MainActivity.getMemberItem().getPoint()+ " " + Constant.POINT_NAME);
    }


    private void setKeywordCnt() {
        // Concatenating with an empty string turns the int count into label text.
        keywordCntText.setText(""+MainActivity.getMemberItem().maxDartKeywordCnt);
    }


    private void setSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.buyCntList);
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
        // Refreshing on resume picks up changes made on other screens, such as points bought in
        // BuyPointActivity, when the user comes back.
        setKeywordCnt();
        setPoint();
    }


    /**
     * Quantity chosen in the spinner; it stays 0 until onItemSelected sets it.
     */
    int buyCnt;
    Button buyButton;


    @Override
    public void onClick(View view) {
        // The current count is compared with MAX_DART_KEYWORD_CNT before the view id is checked,
        // so at 20 or more slots a toast is shown and the dialog is never opened.
        if(MainActivity.getMemberItem().maxDartKeywordCnt >= Constant.MAX_DART_KEYWORD_CNT) {
            MyToast.e(context, "공시 키워드는 최대 "+Constant.MAX_DART_KEYWORD_CNT+"까지만 가능합니다.");
            return;
        }

        if(view.getId() == R.id.buy) {
            showDialogBuy();
        }
    }

    private void showDialogBuy() {
        int point = MainActivity.getMemberItem().point;
        // Cost is quantity times STOCK_KEYWORD_BUY_UNIT: buyCnt 3 gives 150 points, and with a
        // balance of 100 the shortage toast appears and no dialog is built.
        int buyPointCnt = buyCnt * Constant.STOCK_KEYWORD_BUY_UNIT;
        if(buyPointCnt > point) {
            MyToast.s(context, "포인트가 부족합니다.");
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage("키워드 "+buyCnt+"개 ( "+buyPointCnt+" "+Constant.POINT_NAME+") 를 구매하시겠습니까?")
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                    }
                })
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        // The cost computed when the dialog was built is sent as the points to
                        // deduct, along with the device id kept by MainActivity.
                        updateMemberDartKeywordBuyCnt(MainActivity.DEVICE_ID, buyCnt, buyPointCnt);
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    public void updateMemberDartKeywordBuyCnt(String deviceId, int keywordCnt, int point) {
        RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = remoteService.updateMemberDartKeywordBuyCnt(deviceId, keywordCnt, point);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Only a 2xx reply updates the cache: the slot count rises and the points fall by
                // exactly the amounts sent, and the two MainActivity flags record that both values
                // changed. Any other status shows an error toast and leaves the cache as it was.
                if (response.isSuccessful()) {
                    MainActivity.getMemberItem().maxDartKeywordCnt += keywordCnt;
                    MainActivity.getMemberItem().point -= point;
                    MainActivity.IS_CHANGED_POINT = true;
                    MainActivity.IS_CHANGED_KEYWORD_CNT = true;
                    MyToast.s(context, "공시 키워드 개수가 " + keywordCnt + " 만큼 증가되었습니다.");
                    setKeywordCnt();
                    setPoint();
                }
                else {
                    MyToast.s(context, "오류가 발생했습니다.");
                }
            }

            // On a network failure the error is logged and a toast is shown; the cached count and
            // point stay as they were.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "오류가 발생했습니다.");
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Entries come from the buyCnt string array; an entry that does not parse as a number
        // falls back to 1 rather than keeping the previous choice.
        String cnt = (String) spinnerAdapter.getItem(i);
        try {
            buyCnt = Integer.parseInt(cnt);
        } catch (Exception e) {
            buyCnt = 1;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
