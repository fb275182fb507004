/*
 * Lets the user buy months of the news-pick R service with points. onCreate builds the views and
 * asks the server whether buying is allowed, and onResume redraws the end date and point balance
 * from MainActivity's shared member item. The spinner sets buyCnt. The buy button checks the
 * balance, computes the new end date and confirms in a dialog. After a successful call it updates
 * the shared member item and raises MainActivity's change flags so other screens can refresh.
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

public class NewsPickRealDateUpActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final String TAG = this.getClass().getSimpleName();

    Context context;

    TextView dateText, userStateText;
    Button buyButton;
    ArrayAdapter spinnerAdapter;

    /**
     * Month count from the spinner; stays 0 until onItemSelected runs and falls back to 1 when the
     * selection fails to parse.
     */
    int buyCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_pick_real_date_up);
        context = this;
        setView();
        selectMemberState();
    }
    public void setView() {
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dateText = findViewById(R.id.date);
        buyButton = findViewById(R.id.buy);
        buyButton.setOnClickListener(this);
        userStateText = findViewById(R.id.userState);
        setSpinner();

        // The package guide is shown only to pro-package members, but its click handler is
        // attached either way.
        if (CommonLib.getInstance().isProPackageMember(context)) {
            TextView guideText = findViewById(R.id.packageGuide);
            guideText.setBackgroundResource(CommonLib.getInstance().getPackageBackgroundResource(context, Constant.PACKAGE_PRO));
            guideText.setVisibility(View.VISIBLE);
            guideText.setText("프로 정액권 이용중. 종료일 " + MainActivity.getMemberItem().maxProPackageDate);
        }
        else {
            findViewById(R.id.packageGuide).setVisibility(View.GONE);
        }

        findViewById(R.id.packageGuide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, MaxProPackageDateUpActivity.class);
            }
        });
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goWebViewActivity(context, "뉴스픽 서비스 소개", "https://blog.example/newspick-intro");
            }
        });

    }

    /**
     * Called from the server callback; a null body is ignored and leaves the button in its layout
     * state.
     */
    private void setMemberState(BuyStateItem item) {
        if (item == null) return;

        // A blank server message falls back to a fixed default text.
        if (StringUtils.isBlank(item.msg)) userStateText.setText("선착순 100명 한정");
        else userStateText.setText(item.msg);
        // Buying is disabled only when the server says not buyable and the user is neither a
        // news-pick member nor a pro-package member; any one of these enables the button.
        if ( ! item.isBuy &&  ! CommonLib.getInstance().isNewsPickMember() &&  ! CommonLib.getInstance().isProPackageMember(context)) {
            buyButton.setEnabled(false);
            buyButton.setBackgroundResource(R.drawable.button_gray_noround);
        }
        else {
            buyButton.setEnabled(true);
        }

    }
    private void setPoint() {
        TextView pointText = findViewById(R.id.toolbarPoint);
        pointText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });
        pointText.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }
    private void setDate() {
        if (StringUtils.isBlank(MainActivity.getMemberItem().maxNewsPickRealDate)) dateText.setText("없음");
        else dateText.setText(MainActivity.getMemberItem().maxNewsPickRealDate);
    }
    private void setSpinner() {
        Spinner spinner = findViewById(R.id.buyCntList);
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
        // Date and points are redrawn on every resume, so changes made in screens opened from
        // here, such as buying points, appear on return.
        super.onResume();
        setDate();
        setPoint();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buy) {
            showDialogBuy();
        }
    }
    private void showDialogBuy() {
        // Uses the locally cached balance, not a fresh server value.
        int point = MainActivity.getMemberItem().point;
        // Each unit costs 5000 points; for example, buyCnt 3 gives 15000, and the purchase is
        // refused if the balance is 12000.
        int buyPoint = buyCnt * 5000;
        if (buyPoint > point) {
            MyToast.s(context, "포인트가 부족합니다.");
            return;
        }
        // The new end date comes from DateLib using the current end date and buyCnt, and is
        // computed before confirmation so the dialog can show it.
        final String maxDate = DateLib.getInstance().getAfterMonthYmd(MainActivity.getMemberItem().maxNewsPickRealDate, buyCnt);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("뉴스픽 R " + buyCnt + "개 ( " + buyPoint + " 스탁, "+ maxDate+ "까지) 를 구매하시겠습니까?")
            .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            })
            .setPositiveButton("네", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // buyPoint is effectively final, so the anonymous listener can capture it.
                    updateMemberBuy(MainActivity.DEVICE_ID, buyCnt, buyPoint, maxDate);
                }
            }).create();
        builder.show();
    }
    public void updateMemberBuy(String deviceId,
                                int cnt,
                                final int usePoint,
                                final String maxDate) {
        // The server receives the precomputed point cost and end date rather than deriving them.
        ServiceGenerator.createService(RemoteService.class).updateMemberNewsPickRealDateBuy(deviceId, cnt, usePoint, maxDate).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The local member item is updated only on an HTTP success, mirroring the
                    // server change without refetching.
                    MainActivity.getMemberItem().maxNewsPickRealDate = maxDate;
                    MainActivity.getMemberItem().point -= usePoint;
                    // These static flags tell MainActivity that the point balance and end date
                    // changed.
                    MainActivity.IS_CHANGED_POINT = true;
                    MainActivity.IS_CHANGED_NEWS_PICK_REAL_DATE = true;
                    MyToast.s(context, "뉴스픽 R 서비스 종료일이 " + maxDate  +"로 변경되었습니다.");
                    setDate();
                    setPoint();
                }
                else {
                    MyToast.s(context, "오류가 발생했습니다.");
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                // A network failure leaves the local balance and date unchanged.
                MyToast.s(context, "오류가 발생했습니다.");
            }
        });
    }
    public void selectMemberState() {
        // Fetches the buy state once per creation; failures are only logged, so the button keeps
        // its layout state.
        ServiceGenerator.createService(RemoteService.class).selectMemberNewsPickRealState(MainActivity.getDeviceId(context)).enqueue(new Callback<BuyStateItem>() {
            @Override
            public void onResponse(@NonNull Call<BuyStateItem> call, @NonNull Response<BuyStateItem> response) {
                if (response.isSuccessful()) {
                    BuyStateItem item = response.body();
                    setMemberState(item);
                }
            }
            @Override
            public void onFailure(@NonNull Call<BuyStateItem> call, @NonNull Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String cntString = (String)spinnerAdapter.getItem(i);
        try {
            // Spinner entries come from the buyCnt array resource; anything non-numeric falls back
            // to 1.
            buyCnt = Integer.parseInt(cntString);
        }catch (Exception e) {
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
