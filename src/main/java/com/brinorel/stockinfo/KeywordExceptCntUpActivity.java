/*
 * Lets the member buy more exclude-keyword slots with points, at 50 points per slot and up to a
 * limit of 10. A spinner sets the quantity, the buy button checks the limit and the balance and
 * opens a confirmation dialog, and confirming sends the purchase to the server through
 * RemoteService. On a successful response the shared member item in MainActivity is updated in
 * place (maxKeywordExceptCnt up, points down), MainActivity's change flags are set, and the count
 * and balance are redrawn. onResume redraws the same two values from that item.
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
import retrofit2.Response;

public class KeywordExceptCntUpActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final String TAG = this.getClass().getSimpleName();
    Context context;
    TextView keywordCntText;
    Button buyButton;
    ArrayAdapter spinnerAdapter;
    /**
     * Quantity chosen in the spinner; showDialogBuy multiplies it by 50 to get the price.
     */
    int buyCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_except_cnt_up);

        // Stored so the listeners and Retrofit callbacks can reach the activity for toasts and
        // navigation.
        context = this;

        setView();
    }

    public void setView()
    {
        findViewById(R.id.toolbarBack).setOnClickListener(view -> finish());
        keywordCntText = findViewById(R.id.keywordCnt);

        buyButton = findViewById(R.id.buy);
        buyButton.setOnClickListener(this);

        // The spinner is wired here, so onItemSelected can set buyCnt once the spinner reports a
        // selection.
        setSpinner();

        // Pro is tested first, so a member who passes both checks gets the pro banner and its end
        // date.
        if(CommonLib.getInstance().isProPackageMember(context))
        {
            TextView packageGuideText = findViewById(R.id.packageGuide);
            packageGuideText.setBackgroundResource(CommonLib.getInstance().getPackageBackgroundResource(context, Constant.PACKAGE_PRO));
            packageGuideText.setVisibility(View.VISIBLE);
            packageGuideText.setText(
                    "프로 정액권 이용중. 종료일 " + MainActivity.getMemberItem().maxProPackageDate);
        }
        else if(CommonLib.getInstance().isBasicPackageMember(context))
        {
            TextView packageGuideText = findViewById(R.id.packageGuide);
            packageGuideText.setBackgroundResource(CommonLib.getInstance().getPackageBackgroundResource(context, Constant.PACKAGE_BASIC));
            packageGuideText.setVisibility(View.VISIBLE);
            packageGuideText.setText(
                    "기본 정액권 이용중. 종료일 " + MainActivity.getMemberItem().maxPackageDate);
        }
        else
            findViewById(R.id.packageGuide).setVisibility(View.GONE);

        // Membership is evaluated when the banner is tapped; members with neither package stay on
        // this screen.
        findViewById(R.id.packageGuide).setOnClickListener(view -> {
            if(CommonLib.getInstance().isProPackageMember(context))
                GoLib.getInstance().goActivity(context, MaxProPackageDateUpActivity.class);
            else if(CommonLib.getInstance().isBasicPackageMember(context))
                GoLib.getInstance().goActivity(context, MaxBasicPackageDateUpActivity.class);
        });
    }

    private void setPoint()
    {
        TextView pointText = findViewById(R.id.toolbarPoint);
        pointText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });

        // The balance comes from the shared member item, so it reflects a purchase once that item
        // is updated.
        pointText.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    private void setKeywordCnt()
    {
        // Appending "" makes a String, which avoids the setText(int) overload that looks up a
        // resource id.
        keywordCntText.setText(MainActivity.getMemberItem().maxKeywordExceptCnt + "");
    }

    private void setSpinner()
    {
        Spinner list = (Spinner) findViewById(R.id.buyCntList);
        spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.buyCnt, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        list.setAdapter(spinnerAdapter);
        list.setOnItemSelectedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        {
            // Refreshing on each resume shows values changed elsewhere, for example after buying
            // points in BuyPointActivity.
            setKeywordCnt();
            setPoint();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the current count is compared with 10, so at 9 slots the dialog still opens for any
        // quantity.
        if(MainActivity.getMemberItem().maxKeywordExceptCnt >= 10)
            MyToast.e(context, "제외 키워드는 최대 10까지만 가능합니다.");
        else
        {
            int id = view.getId();

            if (id == R.id.buy) showDialogBuy();
        }
    }

    private void showDialogBuy() {
        // 포인트 구매 가능 여부
        int point = MainActivity.getMemberItem().point;
        // Cost is 50 points per slot: 4 slots need 200 points, and a balance of 199 is refused.
        int reqPoint = buyCnt * 50;

        if (reqPoint > point)
            MyToast.s(context, "포인트가 부족합니다.");
        else
        {
            StringBuilder message = new StringBuilder();
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

            String buyString = "키워드 " + buyCnt + "개 ( " + reqPoint + " 스탁) 를 구매하시겠습니까?";

            message.append(buyString);
            alertBuilder.setMessage(message.toString()).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton("네", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The purchase is sent only from the positive button; the negative button just
                    // closes the dialog.
                    updateMemberKeywordExceptBuyCnt(MainActivity.DEVICE_ID, buyCnt, reqPoint);
                }
            });

            AlertDialog alert = alertBuilder.create();
            alert.show();
        }
    }

    /**
     * Posts the purchase and, on success, applies the same amounts locally instead of reloading
     * the member.
     */
    public void updateMemberKeywordExceptBuyCnt(String deviceId, int buyCnt, int buyPoint)
    {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = service.updateMemberKeywordExceptBuyCnt(deviceId, buyCnt, buyPoint);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if(response.isSuccessful())
                {
                    // Adds the bought slots and subtracts the charge, e.g. 5 slots and 300 points
                    // become 7 and 200 after buying 2.
                    MainActivity.getMemberItem().maxKeywordExceptCnt = MainActivity.getMemberItem().maxKeywordExceptCnt + buyCnt;
                    MainActivity.getMemberItem().point = MainActivity.getMemberItem().point - buyPoint;
                    MainActivity.IS_CHANGED_POINT = true;
                    // The shared keyword-count flag marks this change too; no separate exclude
                    // flag is set.
                    MainActivity.IS_CHANGED_KEYWORD_CNT = true;

                    MyToast.s(context, "키워드 개수가 " + buyCnt + " 만큼 증가되었습니다.");

                    // Redraws both values right away so the screen matches the updated member
                    // item.
                    setKeywordCnt();
                    setPoint();
                }
                else
                    MyToast.s(context, "오류가 발생했습니다.");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // A network failure is logged and a message is shown; local values stay unchanged.
                MyLog.d(TAG, "no internet connectivity");
                // The exception text is logged alongside the connectivity message.
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "오류가 발생했습니다.");
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        String value = (String) spinnerAdapter.getItem(position);

        try
        {
            // A non-numeric spinner entry falls back to buying 1.
            buyCnt = Integer.parseInt(value);
        }
        catch(Exception e)
        {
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
