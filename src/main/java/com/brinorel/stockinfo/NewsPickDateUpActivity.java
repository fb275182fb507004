/*
 * Lets a user spend points to extend their news-pick service end date by a number of units chosen
 * in a spinner. On start it asks the server for the purchase state, which sets the availability
 * message and whether the buy button is enabled. Pressing buy checks the point balance and shows a
 * confirmation dialog with the cost and the new end date. Confirming posts the purchase, and on
 * success it updates the member item shared through MainActivity. onResume redraws the end date
 * and point balance from that shared item.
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

public class NewsPickDateUpActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {

    private final String TAG = this.getClass().getSimpleName();

    Context context;
    Button buyButton;
    TextView dateText;
    ArrayAdapter spinnerAdapter;
    /**
     * Count picked in the spinner, 0 until onItemSelected first runs; showDialogBuy charges 6000
     * points per unit.
     */
    int buyCnt;
    TextView userCntText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_pick_date_up);

        context = this;
        setView();

        // The state request starts after setView, because its callback writes to userCntText and
        // buyButton, which must already be bound.
        selectMemberState();

    }


    public void setView() {

        View toolbarBack = findViewById(R.id.toolbarBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dateText = findViewById(R.id.date);

        buyButton = findViewById(R.id.buy);
        buyButton.setOnClickListener(this);

        userCntText = findViewById(R.id.userCnt);



        setSpinner();

        // The guide banner is visible only for pro-package members, but its click listener is
        // attached in both cases.
        if (CommonLib.getInstance().isProPackageMember(context)) {
            TextView packageGuide = findViewById(R.id.packageGuide);
            packageGuide.setBackgroundResource(CommonLib.getInstance().getPackageBackgroundResource(context, Constant.PACKAGE_PRO));
            packageGuide.setVisibility(View.VISIBLE);
            packageGuide.setText("프로 정액권 이용중. 종료일 " + MainActivity.getMemberItem().maxProPackageDate);
        } else {
            findViewById(R.id.packageGuide).setVisibility(View.GONE);
        }
        findViewById(R.id.packageGuide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, MaxProPackageDateUpActivity.class);
            }
        });


        View fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWebViewActivity(context, "뉴스픽 서비스 소개", "https://blog.example/posts/1001");
            }
        });

    }

    private void setMemberState(BuyStateItem item) {
        if (item == null) {
            return;
        }

        // A blank server message falls back to the fixed limited-quantity text.
        if (StringUtils.isBlank(item.msg)) {
            userCntText.setText("선착순 100명 한정");
        } else {
            userCntText.setText(item.msg);
        }

        // The button stays enabled if the server allows buying or the user already holds either
        // membership; only when all three are false is it disabled and turned gray.
        if(item.isBuy || CommonLib.getInstance().isNewsPickMember() || CommonLib.getInstance().isProPackageMember(context)) {
            buyButton.setEnabled(true);
        } else {
            buyButton.setEnabled(false);
            buyButton.setBackgroundResource(R.drawable.button_gray_noround);
        }

    }

    private void setPoint() {
        TextView toolbarPoint = findViewById(R.id.toolbarPoint);
        toolbarPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });
        // 포인트
        toolbarPoint.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    private void setDate() {
        // A blank end date shows a placeholder word instead of an empty field.
        if (StringUtils.isBlank(MainActivity.getMemberItem().maxNewsPickDate)) {
            dateText.setText("없음");
        } else {
            dateText.setText(MainActivity.getMemberItem().maxNewsPickDate);
        }
    }

    private void setSpinner() {
        Spinner spinner = findViewById(R.id.buyCntList);
        spinnerAdapter = ArrayAdapter.createFromResource(context,
                R.array.buyCnt, android.R.layout.simple_spinner_item);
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
        // Both values are re-read from the shared member item each time the screen returns to the
        // foreground; updateMemberBuy calls the same two methods after a purchase.
        setDate();
        setPoint();
    }

    @Override
    public void onClick(View v) {
        // Only the buy button is registered with this listener, so other ids fall through the
        // switch.
        switch (v.getId()) {
            case R.id.buy:
                showDialogBuy();
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void showDialogBuy() {

        int point = MainActivity.getMemberItem().point;
        // Cost is 6000 points per unit. For example, 3 units cost 18000, so a balance of 15000
        // stops here with a toast and no dialog.
        int buyPoint = buyCnt*6000;

        if (buyPoint > point) {
            MyToast.s(context, "포인트가 부족합니다.");
            return;
        }

        // The new end date adds buyCnt months to the current end date; the same string is shown in
        // the dialog, sent to the server and stored locally on success.
        String maxDate = DateLib.getInstance().getAfterMonthYmd(MainActivity.getMemberItem().maxNewsPickDate, buyCnt);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("뉴스픽 " + buyCnt + "개 ( " + buyPoint + " 스탁, " + maxDate + "까지) 를 구매하시겠습니까?")
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Nothing is sent until the user confirms; the negative button only closes
                        // the dialog.
                        updateMemberBuy(MainActivity.DEVICE_ID, buyCnt, buyPoint, maxDate);
                    }
                })
        ;
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void updateMemberBuy(String deviceId, int buyCnt, int buyPoint, String buyDate) {

        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = service.updateMemberNewsPickDateBuy(deviceId, buyCnt, buyPoint, buyDate);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Local state changes only on a 2xx reply. For example, a balance of 20000 after a
                // 12000 purchase becomes 8000 and the end date becomes buyDate, and the shared
                // change flags are raised before the screen is redrawn.
                if (response.isSuccessful()) {
                    MainActivity.getMemberItem().maxNewsPickDate = buyDate;
                    MainActivity.getMemberItem().point -= buyPoint;
                    MainActivity.IS_CHANGED_POINT = true;
                    MainActivity.IS_CHANGED_NEWS_PICK_DATE = true;
                    MyToast.s(context, "뉴스픽 서비스 종료일이 " + buyDate + "로 변경되었습니다.");
                    setDate();
                    setPoint();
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

    public void selectMemberState() {

        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<BuyStateItem> call = service.selectMemberNewsPickState(MainActivity.getDeviceId(context));
        call.enqueue(new Callback<BuyStateItem>() {
            @Override
            public void onResponse(Call<BuyStateItem> call, Response<BuyStateItem> response) {
                // A non-2xx reply or a network failure leaves the message and button as the layout
                // defines them.
                if (response.isSuccessful()) {
                    BuyStateItem item = response.body();
                    setMemberState(item);
                }
            }
            @Override
            public void onFailure(Call<BuyStateItem> call, Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = (String)spinnerAdapter.getItem(position);

        // Any entry that is not a plain integer falls back to a count of 1.
        try {
            this.buyCnt = Integer.parseInt(item);
        } catch (Exception e) {
            this.buyCnt = 1;
        }

        // 1달 : 6000포인트
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
