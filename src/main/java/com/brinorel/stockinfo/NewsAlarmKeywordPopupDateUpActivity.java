/*
 * Lets a member buy extra months of the news-alarm keyword popup period with points. setView wires
 * the layout once from onCreate and builds the month-count spinner. onResume redraws the end date
 * and point balance from the member item held by MainActivity. Picking a spinner entry stores the
 * month count in buyCnt. The buy button checks the balance, computes the new end date and asks for
 * confirmation before update sends the purchase. On a successful reply the member item is changed
 * locally, MainActivity's change flags are set and both views are redrawn.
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

public class NewsAlarmKeywordPopupDateUpActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final String TAG = getClass().getSimpleName();

    TextView dateText;
    Context context;
    Button buyButton;
    /**
     * Kept as a field so onItemSelected can map a position back to the entry string from
     * R.array.buyCnt.
     */
    ArrayAdapter spinnerAdapter;
    /**
     * Month count chosen in the spinner: written by onItemSelected and read by showDialogBuy; it
     * holds the int default 0 until onItemSelected first runs.
     */
    int buyCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_alarm_keyword_popup_date_up);
        context = this;
        setView();
    }

    public void setView() {
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWebViewActivity(context, "도움말", "https://help.example/keyword-popup");
            }
        });
        dateText = (TextView) findViewById(R.id.date);
        buyButton = (Button) findViewById(R.id.buy);
        buyButton.setOnClickListener(this);

        // The spinner's listener is this activity, so selections arrive in onItemSelected.
        setSpinner();

        // 프로 패키지 구매 사용자 +++
        TextView packageGuideText;
        // The guide text is visible only for pro package members and shows maxProPackageDate from
        // the shared member item.
        if (CommonLib.getInstance().isProPackageMember(context)) {
            packageGuideText = (TextView) findViewById(R.id.packageGuide);
            packageGuideText.setVisibility(View.VISIBLE);
            packageGuideText.setBackgroundResource(CommonLib.getInstance().getPackageBackgroundResource(context, Constant.PACKAGE_PRO));
            packageGuideText.setText("프로 정액권 이용중. 종료일 " + MainActivity.getMemberItem().maxProPackageDate);
        } else {
            packageGuideText = (TextView) findViewById(R.id.packageGuide);
            packageGuideText.setVisibility(View.GONE);
        }
        // Attached in both branches; while the view is GONE it cannot be tapped.
        findViewById(R.id.packageGuide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, MaxProPackageDateUpActivity.class);
            }
        });
        // 프로 패키지 구매 사용자 ---
    }

    private void setPoint() {
        TextView textView = (TextView) findViewById(R.id.toolbarPoint);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });
        // Runs on every resume and after a purchase, so a balance changed elsewhere, for example
        // in BuyPointActivity, is shown again.
        textView.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    private void setDate() {
        String maxAlarmKeywordPopupDate = MainActivity.getMemberItem().maxAlarmKeywordPopupDate;
        // A null, empty or whitespace-only date counts as blank and shows "없음".
        if (StringUtils.isBlank(maxAlarmKeywordPopupDate)) {
            dateText.setText("없음");
        } else {
            dateText.setText(maxAlarmKeywordPopupDate);
        }
    }

    private void setSpinner() {
        Spinner spinner;
        spinner = (Spinner)findViewById(R.id.buyCntList);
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
        // Refreshed here rather than in onCreate so that returning from another screen shows
        // current values.
        setDate();
        setPoint();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buy) {
            showDialogBuy();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String str = (String) spinnerAdapter.getItem(position);
        try {
            // A non-numeric spinner entry falls back to one month.
            buyCnt = Integer.parseInt(str);
        } catch (Exception e) {
            buyCnt = 1;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void showDialogBuy() {
        int myPoint = MainActivity.getMemberItem().point;
        // The price is 1000 points per month, e.g. buyCnt 3 gives 3000; with a balance of 2500 the
        // toast is shown and no dialog opens, while an equal balance is allowed.
        final int buyPoint = buyCnt*1000;
        if (buyPoint > myPoint) {
            MyToast.s(context, "포인트가 부족합니다.");
            return;
        }
        // Computed before the dialog so the message and the request carry the same date, e.g. the
        // current end date plus buyCnt months as worked out by DateLib.
        final String nextMaxDate = DateLib.getInstance().getAfterMonthYmd(MainActivity.getMemberItem().maxAlarmKeywordPopupDate, buyCnt);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Only the positive button sends the purchase; the negative button just
                        // closes the dialog.
                        update(MainActivity.DEVICE_ID, buyCnt, buyPoint, nextMaxDate);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("기간 " + buyCnt + "개월 ( " + buyPoint + " 스탁, " + nextMaxDate + "까지) 를 구매하시겠습니까?")
                .setNegativeButton("아니오", dialogClickListener)
                .setPositiveButton("네", dialogClickListener)
                .create();
        builder.show();
    }

    /**
     * The request is queued with Retrofit's enqueue, so this returns at once and the member item
     * changes only when a successful reply arrives.
     */
    public void update(String deviceId, int buyCnt, final int buyPoint, final String nextMaxDate) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = service.updateMemberMaxAlarmNewsKeywordPopupDateBuy(deviceId, buyCnt, buyPoint, nextMaxDate);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Mirrors the server change locally, e.g. a balance of 5000 minus a buyPoint
                    // of 3000 leaves 2000.
                    MainActivity.getMemberItem().maxAlarmKeywordPopupDate = nextMaxDate;
                    MainActivity.getMemberItem().point -= buyPoint;

                    // Set so code that reads these MainActivity flags can tell that the point
                    // balance and popup end date changed.
                    MainActivity.IS_CHANGED_POINT = true;
                    MainActivity.IS_CHANGED_MAX_POPUP_KEYWORD_DATE = true;
                    MyToast.s(context, "뉴스 알림 키워드 팝업 기간이 " + nextMaxDate + "로 변경되었습니다.");
                    setDate();
                    setPoint();
                } else {
                    // A non-success HTTP status leaves the local member item untouched.
                    MyToast.s(context, "오류가 발생했습니다.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, e.toString());
                MyToast.s(context, "오류가 발생했습니다.");
            }
        });
    }
}
