/*
 * Lets the user spend points to raise how many stocks they may keep in their list. Picking a
 * spinner item sets buyCnt. Tapping the buy button checks the member's points against buyCnt times
 * 50, asks for confirmation, and then sends the device id, count and cost to the remote service.
 * On a successful reply, the member object held by MainActivity is updated in place,
 * MainActivity's change flags are set, and both toolbar labels are redrawn. onResume redraws them
 * as well, so values changed on other screens show on return.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyStocksCntUpActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final String TAG = getClass().getSimpleName();
    Context context;
    TextView keywordCntText;

    Button buyButton;
    ArrayAdapter spinnerAdapter;
    /**
     * Written only by onItemSelected; it stays 0 until the spinner reports a selection, and a 0
     * would make the cost 0.
     */
    int buyCnt; // 구입 횟수

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_stocks_cnt_up);

        context = this;

        setView();
    }

    public void setView() {
        ImageView back = findViewById(R.id.toolbarBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        keywordCntText = findViewById(R.id.keywordCnt);
        buyButton = findViewById(R.id.buy);
        buyButton.setOnClickListener(this);

        setSpinner();
    }

    /**
     * Re-reads the member's points on every call, so it is run from onResume and again after a
     * purchase to keep the label current.
     */
    private void setPoint() {
        TextView point = findViewById(R.id.toolbarPoint);
        point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });
        point.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    private void setKeywordCnt() {
        keywordCntText.setText(MainActivity.getMemberItem().maxMyStocksCnt + "");
    }

    private void setSpinner() {
        Spinner sp = findViewById(R.id.buyCntList);
        // Choices come from the R.array.buyCnt resource; an entry that does not parse as an
        // integer makes onItemSelected fall back to 1.
        spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.buyCnt,
                android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(spinnerAdapter);
        sp.setOnItemSelectedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Refreshing here means points bought in BuyPointActivity, opened from the toolbar label, are
     * shown once the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setKeywordCnt();
        setPoint();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buy) {
            showDialogBuy();
        }
    }

    private void showDialogBuy() {
        int makePoint = MainActivity.getMemberItem().point;
        // Each unit costs 50 points. For example, buyCnt 3 needs 150: a member with 120 gets the
        // toast and no dialog, while a member with exactly 150 passes, because only a strictly
        // larger cost is refused.
        int needPoint = buyCnt * 50;
        if(needPoint > makePoint) {
            MyToast.s(context, "포인트가 부족합니다.");
            return;
        }

        String msg = "종목 개수 " + buyCnt + "개 ( " + needPoint + " 스탁) 를 구매하시겠습니까?";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                })
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // needPoint was fixed when the dialog was built, while buyCnt is read from
                        // the field at the moment "네" is tapped.
                        updateMemberMyStocksCnt(MainActivity.DEVICE_ID, buyCnt, needPoint);
                    }
                });
        // Create the AlertDialog object and show it
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The buyCnt parameter shadows the field, so the callback below adds the count that was sent
     * in the request.
     */
    public void updateMemberMyStocksCnt(String deviceId, int buyCnt, int needPoint) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = service.updateMemberMyStocksCnt(deviceId, buyCnt, needPoint);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Local state changes only on a successful HTTP status; error statuses and
                // failures leave the count and points untouched.
                if (response.isSuccessful()) {
                    // 데이터 업데이트를 합니다.
                    MainActivity.getMemberItem().maxMyStocksCnt += buyCnt;

                    MainActivity.getMemberItem().point -= needPoint;
                    // These flags on MainActivity mark that the points and my-stocks data were
                    // changed from this screen.
                    MainActivity.IS_CHANGED_POINT = true;
                    MainActivity.IS_CHANGED_MY_STOCKS = true;

                    MyToast.s(context, "종목 개수가 " + buyCnt + " 만큼 증가되었습니다.");

                    // Redraws both labels from the member object just adjusted above, without
                    // fetching it again.
                    setKeywordCnt();
                    setPoint();
                } else {
                    MyToast.s(context, "오류가 발생했습니다.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called when the request could not complete, such as when there is no network; it
                // logs the cause and shows the same error toast as a failed status.
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "오류가 발생했습니다.");
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int i, long id) {
        // Maps the selected position back to its text. A parse error sets buyCnt to 1 rather than
        // keeping the earlier value.
        String selectedCnt  = (String) spinnerAdapter.getItem(i);
        try {
            buyCnt = Integer.parseInt(selectedCnt);
        }catch(Exception e) {
            buyCnt = 1;
        }
    }

    /**
     * Leaves buyCnt at its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
