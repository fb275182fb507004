/*
 * Lets the member buy months of keyword-list viewing rights with points. The spinner sets the
 * month count, and the buy button checks the balance and asks for confirmation. On confirmation
 * the purchase goes to the server, and only a successful response updates the locally held member
 * item. Flags are then raised so other screens refresh, and onResume re-reads the end date and
 * point balance each time the screen returns.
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

public class KeywordCntListViewBuyActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final String TAG = getClass().getSimpleName();

    TextView dateText;
    Context context;
    Button buyButton;
    ArrayAdapter spinnerAdapter;
    /**
     * Months chosen in the spinner. It is set in onItemSelected and falls back to 1 if the chosen
     * text is not a number.
     */
    int buyCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_cnt_list_view_buy);

        context = this;

        setView();
    }

    public void setView() {
        dateText = (TextView) findViewById(R.id.date);
        buyButton = (Button) findViewById(R.id.buy);
        buyButton.setOnClickListener(this);

        setSpinner();
    }

    private void setPoint() {
        TextView pointText = (TextView) findViewById(R.id.toolbarPoint);
        pointText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class); //포인트 구매
            }
        });
        pointText.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    /**
     * Shows a "none" text when the member has never had a list-view end date.
     */
    private void setNoAdDate() {
        if (StringUtils.isBlank(MainActivity.getMemberItem().maxKeywordCntListViewDate)) {
            dateText.setText("없음");
        } else {
            dateText.setText(MainActivity.getMemberItem().maxKeywordCntListViewDate);
        }
    }

    /**
     * The choices come from the R.array.buyCnt resource, and each entry is parsed as a month count
     * on selection.
     */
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

    /**
     * Re-reads the end date and balance so they stay current after the member returns from buying
     * points.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setNoAdDate();
        setPoint();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buy) {
            showDialogBuy();
        }
    }

    private void showDialogBuy() {
        int point = MainActivity.getMemberItem().point;
        // The price is 500 points per month, so 3 months costs 1500 and needs a balance of at
        // least 1500.
        int buyPoint = buyCnt * 500;

        if (buyPoint > point) {
            MyToast.s(context, "포인트가 부족합니다.");
            return;
        }

        String futureDate = MainActivity.getMemberItem().maxKeywordCntListViewDate;
        // The new end date is buyCnt months after the current end date, as computed by DateLib
        // from the stored date.
        final String date = DateLib.getInstance().getAfterMonthYmd(futureDate, buyCnt);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("조회 권한 " + buyCnt + "개월 ( " + buyPoint + " 스탁, " + date + "까지) 를 구매하시겠습니까?")
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    // Only the "yes" button contacts the server; "no" just dismisses the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //서버에 업데이트
                        updateMemberKeywordCntListViewBuy(MainActivity.DEVICE_ID, buyCnt, buyPoint, date);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the purchase to the server. Local state changes only after a successful HTTP response,
     * so a failed call leaves the date and points as they were.
     */
    public void updateMemberKeywordCntListViewBuy(String deviceId, int buyCnt, int point, final String date) {
        ServiceGenerator.createService(RemoteService.class)
                .updateMemberKeywordCntListViewBuy(deviceId, buyCnt, point, date)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // Mirrors the server change locally: it sets the new end date and
                            // deducts the cost in points from the cached member item.
                            MainActivity.getMemberItem().maxKeywordCntListViewDate = date; //로컬 변경
                            MainActivity.getMemberItem().point -= point; //로컬 변경
                            MainActivity.IS_CHANGED_POINT = true;
                            // KeywordCntListActivity checks this flag in onResume and reloads its
                            // list once.
                            MainActivity.IS_CHANGED_KEYWORDCNTLISTVIEW_PERMISSION = true;

                            MyToast.s(context,"조회 권한 종료일이 " + date + "로 변경되었습니다.");
                            // Refreshes this screen right away instead of waiting for the next
                            // resume.
                            setNoAdDate();
                            setPoint();
                        } else {
                            MyToast.s(context,"오류가 발생했습니다.");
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
     * Spinner items are strings, so the selected text is parsed into the month count used for
     * pricing and the end date.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String str = (String) spinnerAdapter.getItem(position);
        try {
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
}
