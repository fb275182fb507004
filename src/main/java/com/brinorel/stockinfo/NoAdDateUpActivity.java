/*
 * Lets a member buy ad-free time with points. A spinner sets how many units to buy, the buy button
 * opens a confirmation dialog, and confirming sends the purchase to the remote service. Screen
 * values come from the member item held by MainActivity. onResume re-reads the end date and point
 * balance from it, and a successful purchase patches it in place before redrawing. onCreate builds
 * the views first, then asks the server whether buying is currently allowed and enables or
 * disables the button from the answer.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.item.BuyStateItem;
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

public class NoAdDateUpActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();

    Context context;
    TextView dateText;
    TextView userStateText;
    Button buyButton;

    /**
     * Units chosen in the spinner. It stays 0 until onItemSelected runs, and it drives both the
     * point cost and the new end date.
     */
    int buyCnt;

    ArrayAdapter spinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_ad_date_up);

        context = this;

        setView();

        selectMemberState();
    }

    public void setView() {
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        dateText = findViewById(R.id.date);
        userStateText = findViewById(R.id.userState);
        buyButton = findViewById(R.id.buy);
        buyButton.setOnClickListener(this);

        setSpinner();

        // Pro is checked before basic, so a member who holds both sees only the pro banner and its
        // end date.
        if(CommonLib.getInstance().isProPackageMember(context)) {
            TextView packageGuideText = findViewById(R.id.packageGuide);
            packageGuideText.setBackgroundResource(CommonLib.getInstance().getPackageBackgroundResource(context, Constant.PACKAGE_PRO));
            packageGuideText.setVisibility(View.VISIBLE);
            packageGuideText.setText("프로 정액권 이용중. 종료일 " + MainActivity.getMemberItem().maxProPackageDate);
        } else if(CommonLib.getInstance().isBasicPackageMember(context)) {
            TextView packageGuideText = findViewById(R.id.packageGuide);
            packageGuideText.setBackgroundResource(CommonLib.getInstance().getPackageBackgroundResource(context, Constant.PACKAGE_BASIC));
            packageGuideText.setVisibility(View.VISIBLE);
            packageGuideText.setText("기본 정액권 이용중. 종료일 " + MainActivity.getMemberItem().maxPackageDate);
        } else {
            findViewById(R.id.packageGuide).setVisibility(View.GONE);
        }

        // The listener is attached even when the banner is gone. If neither package applies at
        // click time, the click does nothing.
        findViewById(R.id.packageGuide).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(CommonLib.getInstance().isProPackageMember(context)) {
                    GoLib.getInstance().goActivity(context, MaxProPackageDateUpActivity.class);
                } else if(CommonLib.getInstance().isBasicPackageMember(context)) {
                    GoLib.getInstance().goActivity(context, MaxBasicPackageDateUpActivity.class);
                }
            }
        });
    }

    /**
     * Applies the server's buy state. A null body leaves the default text and button untouched.
     */
    private void setMemberState(BuyStateItem buyStateItem) {
        if(buyStateItem == null) return;

        // A blank server message falls back to a fixed text.
        if(StringUtils.isBlank(buyStateItem.msg)) {
            userStateText.setText("선착순 100명 한정");
        } else {
            userStateText.setText(buyStateItem.msg);
        }

        // Only the disabled branch switches the background to gray, so an enabled button keeps its
        // layout background.
        if(buyStateItem.isBuy) {
            buyButton.setEnabled(true);
        } else {
            buyButton.setEnabled(false);
            buyButton.setBackgroundResource(R.drawable.button_gray_noround);
        }
    }

    /**
     * Shows the point balance from the member item and makes it a shortcut to the point purchase
     * screen. It is called again after a purchase so the deducted balance appears.
     */
    private void setPoint() {
        TextView pointText = findViewById(R.id.toolbarPoint);

        pointText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });

        pointText.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    /**
     * A blank end date shows a fixed placeholder instead of an empty field.
     */
    private void setNoAdDate() {
        if(StringUtils.isBlank(MainActivity.getMemberItem().maxNoAdDate)) {
            dateText.setText("없음");
        } else {
            dateText.setText(MainActivity.getMemberItem().maxNoAdDate);
        }
    }

    private void setSpinner() {
        Spinner buyCntList = findViewById(R.id.buyCntList);

        // Choices come from the buyCnt string array, and onItemSelected parses the selected entry
        // back into an int.
        spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.buyCnt, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        buyCntList.setAdapter(spinnerAdapter);

        //여기서 리스너 등록
        buyCntList.setOnItemSelectedListener(this);
    }

    @Override protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on every return to the screen, so the date and balance are re-read from the member item
     * each time, not only once at creation.
     */
    @Override protected void onResume() {
        super.onResume();

        setNoAdDate();

        setPoint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy:
                showDialogBuy();
                break;
        }
    }

    private void showDialogBuy() {
        final int point = MainActivity.getMemberItem().point;
        // Each unit costs 1000 points, so 3 units cost 3000. With a balance of 2500, the check
        // below shows a toast and no dialog opens.
        final int buyPoint = buyCnt * 1000;

        if(buyPoint > point) {
            MyToast.s(context, "포인트가 부족합니다.");
            return;
        }

        // The new end date is computed before the dialog opens, so the value shown to the user is
        // the same one sent to the server.
        final String maxDate = DateLib.getInstance().getAfterMonthYmd(MainActivity.getMemberItem().maxNoAdDate, buyCnt);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("광고 제거 " + buyCnt + "개 ( "+buyPoint+" 스탁, " + maxDate + "까지) 를 구매하시겠습니까?")
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Nothing is sent until the positive button is pressed. The negative
                        // button only closes the dialog.
                        updateMemberNoAdDateBuy(MainActivity.DEVICE_ID, buyCnt, buyPoint, maxDate);
                    }
                })
                .create();

        builder.show();
    }

    /**
     * Sends the purchase with the device id, unit count, cost and new end date. Only whether the
     * call succeeded is checked, and the response body is not read.
     */
    public void updateMemberNoAdDateBuy(String deviceId, int buyCnt, final int buyPoint, final String maxDate) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);

        Call<ResponseBody> call;

        call = service.updateMemberNoAdDateBuy(deviceId, buyCnt, buyPoint, maxDate);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    // The local member item is patched instead of refetched: the end date becomes
                    // maxDate and the balance drops by buyPoint, e.g. 5000 − 3000 = 2000.
                    MainActivity.getMemberItem().maxNoAdDate = maxDate;  //세팅
                    MainActivity.getMemberItem().point = MainActivity.getMemberItem().point - buyPoint;  //세팅
                    // These static flags on MainActivity record that the point balance and ad-free
                    // date changed.
                    MainActivity.IS_CHANGED_POINT = true;
                    MainActivity.IS_CHANGED_NOAD_DATE = true;

                    MyToast.s(context, "광고 제거 종료일이 " + maxDate + "로 변경되었습니다.");

                    // Redraws from the member item that was just patched.
                    setNoAdDate();
                    setPoint();
                } else {
                    MyToast.s(context, "오류가 발생했습니다.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "오류가 발생했습니다.");
            }
        });


    }

    /**
     * Fetches whether this device may buy now. An unsuccessful response or a network failure
     * leaves the screen in its initial state, and failures are only logged.
     */
    public void selectMemberState() {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);

        Call<BuyStateItem> call;

        call = service.selectMemberNoAdState(MainActivity.getDeviceId(context));

        call.enqueue(new Callback<BuyStateItem>() {
            @Override
            public void onResponse(@NonNull Call<BuyStateItem> call, @NonNull Response<BuyStateItem> response) {
                if(response.isSuccessful()) {
                    BuyStateItem buyStateItem = response.body();
                    setMemberState(buyStateItem);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BuyStateItem> call, @NonNull Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    // 스피너 아이템이 선택됬을때 호출되는 콜백메서드
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds strings from the resource array, so the cast matches its items.
        String cntString = (String) spinnerAdapter.getItem(position);

        try {
            buyCnt = Integer.parseInt(cntString);
        } catch (Exception e) {
            buyCnt = 1;
        }
    }

    /**
     * When nothing is selected, buyCnt keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
