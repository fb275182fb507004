/*
 * Lets the member extend maxPackageDate by a chosen number of months, paid for in points. onCreate
 * builds the views, a help button and the month spinner, then asks the server for the package
 * purchase state. onResume redraws the package end date and the balance from MainActivity's member
 * item. Buying checks the balance, confirms in a dialog and sends the purchase; on success it
 * applies the change locally, sets MainActivity's flags and redraws. buyCnt, set by the spinner
 * callback, drives both the price and the request.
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

//베이직 패키지 구매 화면
public class MaxBasicPackageDateUpActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Log tag from the runtime class name; used by MyLog in the failure callbacks.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Assigned in onCreate before setView; the listeners and Retrofit callbacks use it for toasts,
     * dialogs and navigation.
     */
    Context context;
    TextView dateText;
    TextView userStateText;
    Button buyButton;
    /**
     * Number of months selected; only onItemSelected writes it, and showDialogBuy reads it.
     */
    int buyCnt;
    ArrayAdapter spinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_max_basic_package_date_up);
        // Must be set before setView, since setSpinner loads the adapter through context.
        this.context = this;

        setView();

        // Called after setView so its callback can use userStateText and buyButton.
        selectMemberPackageState();
    }

    /**
     * Wires the back button, the help button that opens an in-app web page, the buy button and the
     * spinner.
     */
    public void setView(){
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWebViewActivity(context, "도움말", "https://help.example/guide");
            }
        });

        dateText = (TextView)findViewById(R.id.date);
        userStateText = (TextView)findViewById(R.id.userState);

        buyButton = (Button)findViewById(R.id.buy);
        buyButton.setOnClickListener(this);

        setSpinner();
    }


    /**
     * Returns early on a null body. A blank msg shows the fixed limit notice.
     */
    private void setMemberState(BuyStateItem item){
        if(item == null){
            return;
        }

        if(StringUtils.isBlank(item.msg)){
            userStateText.setText("선착순 100명 한정");
        } else {
            userStateText.setText(item.msg);
        }

        //일반회원일 경우 버튼 활성화 비활성화
        if(item.isBuy || CommonLib.getInstance().isBasicPackageMember(context)){
            buyButton.setEnabled(true);
        } else {
            buyButton.setEnabled(false);
            buyButton.setBackgroundResource(R.drawable.button_gray_noround);
        }
    }

    /**
     * Runs on resume and after a purchase, reading the balance from the shared member item. The
     * click listener, which opens BuyPointActivity, is attached again on each call.
     */
    private void setPoint(){
        TextView toolbarPoint = (TextView)findViewById(R.id.toolbarPoint);
        toolbarPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });

        String point = MainActivity.getMemberItem().getPoint();
        toolbarPoint.setText(point + " 스탁");
    }

    /**
     * Shows the placeholder when maxPackageDate is null, empty or blank, and otherwise shows the
     * stored date string as it is.
     */
    private void setDate(){
        String date = MainActivity.getMemberItem().maxPackageDate;
        if(StringUtils.isBlank(date)){
            dateText.setText("없음");
        } else {
            dateText.setText(date);
        }
    }

    private void setSpinner(){
        Spinner spinner = (Spinner) findViewById(R.id.buyCntList);
        // Create an ArrayAdapter using the string array and a default spinner layout
        spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.buyCnt,
                android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);

        //spinner listener 설정
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on each resume so changes made on other screens appear when the member
        // returns.
        setDate();
        setPoint();
    }

    @Override
    public void onClick(View v){
        if(v.getId() == R.id.buy){
            showDialogBuy();
        }
    }

    /**
     * Price is buyCnt * 4000 points. For example, 2 months costs 8000: a balance of 7000 gives the
     * shortage toast, and 8000 or more opens the dialog.
     */
    private void showDialogBuy(){
        int point =MainActivity.getMemberItem().point;
        int buyPoint = buyCnt * 4000;

        if(buyPoint > point){
            MyToast.s(context, "포인트가 부족합니다.");

        } else {
            // The extended end date is computed from the current maxPackageDate before the dialog,
            // so the message and the request carry the same date.
            String maxDate = DateLib.getInstance().getAfterMonthYmd(MainActivity.getMemberItem().maxPackageDate, buyCnt);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("기간 " + buyCnt + "개월 ( " + buyPoint + " 스탁, " + maxDate + "까지) 를 구매하시겠습니까?")
                    .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    })
                    .setPositiveButton("네", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Uses the price and end date captured when the dialog was created.
                            update(MainActivity.DEVICE_ID, buyCnt, buyPoint, maxDate);
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * date is the month count. Local changes happen only when the HTTP response is successful; an
     * error status or a network failure only shows a toast.
     */
    public void update(final String deviceId, final int date, final int point, final String maxDate){
        RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = remoteService.updateMemberMaxPackageDateBuy(deviceId, date, point, maxDate);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Updates the shared member item directly rather than fetching it again, so
                    // the setDate and setPoint calls below show the new values.
                    MainActivity.getMemberItem().maxPackageDate = maxDate;
                    MainActivity.getMemberItem().point = MainActivity.getMemberItem().point - point;

                    // Flags tell MainActivity that the point balance and the package end date
                    // changed.
                    MainActivity.IS_CHANGED_POINT = true;
                    MainActivity.IS_CHANGED_MAX_PACKAGE_DATE = true;

                    MyToast.s(context, "기본 정액권 종료일이 " + maxDate + "로 변경되었습니다.");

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

    /**
     * Fetches the package state by device id. A failed call is only logged, so the button keeps
     * its layout state.
     */
    public void selectMemberPackageState(){
        RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);
        String deviceId = MainActivity.getDeviceId(context);

        Call<BuyStateItem> call = remoteService.selectMemberPackageState(deviceId);
        call.enqueue(new Callback<BuyStateItem>() {

            @Override
            public void onResponse(Call<BuyStateItem> call, Response<BuyStateItem> response) {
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
        // A non-numeric entry, or any other exception, falls back to 1 month.
        String str = (String) spinnerAdapter.getItem(position);
        try{
            buyCnt = Integer.parseInt(str);
        }catch(Exception e){
            buyCnt = 1;
        }
    }
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
