/*
 * Lets a member buy the pro package period with points, in terms of either one month or six
 * months. The flow matches MaxProAutoPlayDateUpActivity: onCreate builds the views and asks the
 * server whether buying is open, and onResume repaints the end date and balance from
 * MainActivity's member record. The spinner sets buyCnt and restyles the buy button, the button
 * opens a priced confirm dialog, and a confirmed, successful purchase updates that shared record
 * and repaints. Unlike that screen, members who already hold a package keep the button enabled
 * even when the server reports buying as closed.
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

/**
 * 프로 정액권 사용기간을 구매합니다.
 */
public class MaxProPackageDateUpActivity extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = this.getClass().getSimpleName();

    Context context;

    TextView dateText;
    Button buyButton;
    TextView userStateText;

    /**
     * Month count chosen in the spinner. Only 1 and 6 lead to a purchase.
     */
    int buyCnt;
    /**
     * Price of the current choice, set in showDialogBuy. Because it is a field, the confirm
     * listener reads it when tapped.
     */
    int buyPoint;
    ArrayAdapter spinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_max_pro_package_date_up);

        context = this;
        setView();

        // Runs after setView because its callback writes to userStateText and buyButton.
        selectMemberPackageState();
    }

    public void setView() {
        //toolbar
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The floating button opens a help page in the app's web view screen.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWebViewActivity(context, "도움말",
                        "https://blog.example/help/1");
            }
        });

        dateText = findViewById(R.id.date);
        userStateText = findViewById(R.id.userState);
        buyButton = findViewById(R.id.buy);
        buyButton.setOnClickListener(this);
        // This initial label is the same one-month text that onItemSelected sets for buyCnt 1.
        buyButton.setText("프로 정액권 구매 (11,000스탁)");

        setSpinner();
    }

    /**
     * Applies the server's purchase state. A null body changes nothing, and a blank message falls
     * back to a fixed notice.
     */
    private void setMemberState(BuyStateItem item) {
        if(item==null) {
            return;
        }

        if(StringUtils.isBlank(item.msg)) {
            userStateText.setText("선착순 100명 한정");
        } else {
            userStateText.setText(item.msg);
        }

        // The button is disabled only when the server says isBuy is false and CommonLib does not
        // count the member as a package member. For example, with isBuy false and an existing
        // package, the button stays enabled so the member can extend.
        if(!item.isBuy && !CommonLib.getInstance().isProPackageMember(context)) {
            buyButton.setEnabled(false);
            buyButton.setBackgroundResource(R.drawable.button_gray_noround);
        } else {
            buyButton.setEnabled(true);
        }
    }

    /**
     * Re-reads the balance from the shared member record; tapping it opens BuyPointActivity.
     */
    private void setPoint() {
        TextView toolbarPoint = findViewById(R.id.toolbarPoint);
        toolbarPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });
        toolbarPoint.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    /**
     * Shows the package end date, or the placeholder text when it is blank.
     */
    private void setDate() {
        String maxProPackageDate = MainActivity.getMemberItem().maxProPackageDate;

        if(StringUtils.isBlank(maxProPackageDate)) {
            dateText.setText("없음");
        } else {
            dateText.setText(maxProPackageDate);
        }
    }

    private void setSpinner() {
        Spinner spinner = findViewById(R.id.buyCntList);

        // The selected row uses the app's own R.layout.simple_spinner_item, while the dropdown
        // rows use the platform layout.
        spinnerAdapter = ArrayAdapter.createFromResource(context,
                R.array.buyCnt, R.layout.simple_spinner_item);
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
        // Date and balance are re-read each time the screen returns to the front.
        super.onResume();
        setDate();
        setPoint();
    }

    //Listener...
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.buy) {
            showDialogBuy();
        }
    }

    //Dialog...
    private void showDialogBuy() {
        // Only two terms are priced: 1 month costs 11000 points, and 6 months costs 55000, which
        // is five months' price (6 × 11000 would be 66000). Any other count returns silently, with
        // no toast and no dialog.
        int havePoint = MainActivity.getMemberItem().point;

        //total buy point...
        if(buyCnt == 1) {
            buyPoint = buyCnt * 11000;
        } else if(buyCnt == 6) {
            buyPoint = 55000;
        } else {
            return;
        }

        // With too few cached points, a toast is shown and no dialog opens.
        if(buyPoint > havePoint) {
            MyToast.s(context, "포인트가 부족합니다.");
            return;
        }

        // The new end date comes from DateLib, using the current package end date and buyCnt
        // months. It is computed once, so the message and the request carry the same value.
        String maxDate = DateLib.getInstance().getAfterMonthYmd(
                MainActivity.getMemberItem().maxProPackageDate, buyCnt);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("기간 " + buyCnt + "개월 ( " + buyPoint + " 스탁, "
                        + maxDate + "까지) 를 구매하시겠습니까?")
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { //什么也不做...

                    }
                })
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // buyCnt and buyPoint are read from fields at tap time; maxDate is the
                        // local value shown in the message.
                        update(MainActivity.DEVICE_ID, buyCnt, buyPoint, maxDate);
                    }
                });

        // The result of create() is discarded; show() builds and displays its own dialog.
        builder.create();
        builder.show();
    }

    //RetroFit...
    public void update(String deviceId, int buyCnt, int buyPoint, String maxDate) {
        // Posts the purchase and judges success only by the HTTP status. On success the shared
        // member record is edited locally to match.
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = service.updateMemberMaxProPackageDateBuy(deviceId, buyCnt, buyPoint, maxDate);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit delivers these callbacks on the main thread, so views can be touched
                // here.
                if(response.isSuccessful()) {
                    //update data...
                    MainActivity.getMemberItem().maxProPackageDate = maxDate;
                    // For example, a balance of 60000 after a six-month purchase of 55000 leaves
                    // 5000.
                    MainActivity.getMemberItem().point -= buyPoint;

                    //set flag for updated point...
                    MainActivity.IS_CHANGED_POINT = true;
                    // Flags on MainActivity record that the cached balance and the package end
                    // date have changed.
                    MainActivity.IS_CHANGED_MAX_PRO_PACKAGE_DATE = true;

                    //message...
                    MyToast.s(context, "프로 정액권 종료일이 " + maxDate + "로 변경되었습니다.");

                    //++add setview
                    setDate();
                    setPoint();
                } else {
                    // A non-2xx reply leaves the record and the views unchanged.
                    MyToast.s(context, "오류가 발생했습니다.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure is logged and toasted, and nothing else changes.
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "오류가 발생했습니다.");
            }
        });
    }

    /**
     * Asks the server, keyed by this device's id, for the package purchase state. A failed or
     * non-2xx call leaves the button as the layout defines it.
     */
    public void selectMemberPackageState() { //package...
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<BuyStateItem> call = service.selectMemberProPackageState(
                MainActivity.getDeviceId(context));

        call.enqueue(new Callback<BuyStateItem>() {
            @Override
            public void onResponse(Call<BuyStateItem> call, Response<BuyStateItem> response) {
                if(response.isSuccessful()) {
                    // body() can be null even on success; setMemberState returns early in that
                    // case.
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

    //Spinner Listener...
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Parses the selected label as the month count. A count of 1 or 6 restyles the button
        // green or red with the matching price text. Any other number keeps the previous label and
        // colour. A label that is not a number falls back to 1 with the one-month style.
        String itemString = (String) spinnerAdapter.getItem(position);
        try {
            buyCnt = Integer.parseInt(itemString);

            if(buyCnt == 1) {
                buyButton.setBackgroundResource(R.drawable.button_green_noround);
                buyButton.setText("프로 정액권 구매 (11,000스탁)");
            } else if(buyCnt == 6) {
                buyButton.setBackgroundResource(R.drawable.button_red_noround);
                buyButton.setText("프로 정액권 구매 (1개월 할인. 55,000스탁)");
            }

        } catch (Exception e) {
            buyCnt = 1;
            buyButton.setBackgroundResource(R.drawable.button_green_noround);
            buyButton.setText("프로 정액권 구매 (11,000스탁)");
        }
    }

    /**
     * Empty override with no effect.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
