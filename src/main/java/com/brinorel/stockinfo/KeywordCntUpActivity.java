/*
 * Lets the member raise their keyword limit in two ways: by redeeming a code that must start with
 * "SI", or by buying keywords at 50 points each after a confirmation dialog. Both paths call the
 * server through RemoteService and change local values only on a successful response. Those values
 * live in MainActivity's shared member item: the keyword count and points are updated there in
 * place, and MainActivity's change flags are set. onResume redraws the count and points from that
 * item, and a limit of 40 keywords is checked before each action.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.ShareLib;
import com.brinorel.stockinfo.lib.StringLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import okhttp3.ResponseBody;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KeywordCntUpActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final String TAG = this.getClass().getSimpleName();
    Context context;
    TextView keywordCntText;
    Button shareButton, registerButton;
    EditText codeEdit;
    ArrayAdapter spinnerAdapter;
    /**
     * Number of keywords to buy, set by onItemSelected from the chosen spinner entry and used by
     * showDialogBuy for the count and the price.
     */
    int buyCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_cnt_up);

        // Kept as a field so the lambdas, anonymous listeners and Retrofit callbacks below can
        // pass it to toasts and navigation.
        context = this;

        setView();
    }

    /**
     * Wires the back button, the code field, the share and register buttons, the settings link and
     * the package banner; the count and points are drawn later in onResume.
     */
    public void setView()
    {
        findViewById(R.id.toolbarBack).setOnClickListener(view -> finish());
        keywordCntText = findViewById(R.id.keywordCnt);
        codeEdit = findViewById(R.id.code);

        shareButton = findViewById(R.id.share);
        registerButton = findViewById(R.id.register);
        shareButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        findViewById(R.id.go).setOnClickListener(view -> GoLib.getInstance().goActivity(context, SettingActivity.class));

        // Pro is tested before basic, so a member who passes both checks sees the pro banner with
        // maxProPackageDate.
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

        // Membership is checked again at click time rather than reusing the result above, and a
        // member with neither package gets no navigation.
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
        // The balance is read from the shared member item, so calling this again after a purchase
        // shows the reduced points.
        pointText.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
        pointText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
            }
        });
    }

    private void setKeywordCnt()
    {
        // Appending "" turns the int into text, because TextView.setText(int) would treat the
        // number as a string resource id.
        keywordCntText.setText(MainActivity.getMemberItem().maxKeywordCnt + "");
    }

    private void setSpinner()
    {
        Spinner list = (Spinner) findViewById(R.id.buyCntList);
        // Entries come from the buyCnt string array and are parsed back into numbers in
        // onItemSelected.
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
        // Runs on every return to the foreground, so any change made to the shared member item
        // while this screen was away is shown.
        super.onResume();

        {
            setKeywordCnt();
            setPoint();
        }
    }

    @Override
    public void onClick(View view) {
        // The cap is checked before the button id, so at 40 or more neither sharing nor code
        // registration proceeds.
        if(MainActivity.getMemberItem().maxKeywordCnt >= 40)
            MyToast.e(context, "키워드는 최대 40까지만 가능합니다.");
        else
        {
            int id = view.getId();

            if (id == R.id.share) ShareLib.getInstance().shareAppForKeywordCnt(context, MainActivity.DEVICE_ID);
            else if (id == R.id.register) registerCode();
        }
    }

    private void registerCode()
    {
        // isBlank rejects empty and whitespace-only input; the "SI" prefix check is
        // case-sensitive, so "si123" is refused before any network call.
        String code = codeEdit.getText().toString();

        if(StringUtils.isBlank(code)) MyToast.s(context, "코드를 입력해주세요.");
        else if(!code.startsWith("SI")) MyToast.s(context, "정상적인 코드가 아닙니다.");
        else updateMemberKeywordCnt(MainActivity.DEVICE_ID, code);
    }

    private void showDialogBuy()
    {
        // 포인트 구매 가능 여부
        int point = MainActivity.getMemberItem().point;
        // Price is 50 points per keyword, so buying 3 costs 150.
        int reqPoint = buyCnt * 50;

        // 추가 구매되는 입장 총 합이 최대 제한보다 같거나 작을 때 구매 가능
        if ((MainActivity.getMemberItem().maxKeywordCnt + buyCnt) > 40)
            MyToast.e(context, "키워드는 최대 40까지만 가능합니다.");
        else if (reqPoint > point)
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
                    // The server call starts only when the user confirms; the negative button
                    // simply closes the dialog.
                    updateMemberKeywordBuyCnt(MainActivity.DEVICE_ID, buyCnt, reqPoint);
                }
            });

            AlertDialog alert = alertBuilder.create();
            alert.show();
        }
    }

    /**
     * Sends the code to the server, which answers with a string holding the number of keywords
     * added.
     */
    public void updateMemberKeywordCnt(String deviceId, String code)
    {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<String> call = service.updateMemberKeywordCnt(deviceId, code);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                // Any unsuccessful HTTP status is reported to the user as an invalid code.
                if(response.isSuccessful())
                {
                    String responseBody = response.body();

                    int addedCnt = StringLib.getInstance().getInt(responseBody);

                    // A parsed value of 0 is treated as a code that was already used, and nothing
                    // local changes.
                    if(addedCnt != 0)
                    {
                        // The local limit is raised by the server's amount instead of being
                        // fetched again, e.g. 20 plus an added 5 becomes 25.
                        MainActivity.getMemberItem().maxKeywordCnt = MainActivity.getMemberItem().maxKeywordCnt + addedCnt;
                        MainActivity.IS_CHANGED_KEYWORD_CNT = true;

                        // The toast shows the raw response text rather than the parsed number.
                        MyToast.s(context, "키워드 개수가 " + responseBody + " 만큼 증가되었습니다.");

                        setKeywordCnt();
                        // Clearing the field after a success keeps the redeemed code from being
                        // sent again by another tap.
                        codeEdit.setText("");
                    }
                    else
                        MyToast.s(context, "이미 적용한 코드입니다.");
                }
                else
                    MyToast.s(context, "정상적인 코드가 아닙니다.");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t)
            {
                // A network failure is logged and a message is shown; the local counts stay as they
                // were.
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "잠시 이용할 수 없습니다. 나중에 다시 시도해주세요!");
            }
        });
    }

    /**
     * Asks the server to add buyCnt keywords and charge buyPoint points; local values change only
     * after a successful response.
     */
    public void updateMemberKeywordBuyCnt(String deviceId, int buyCnt, int buyPoint)
    {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = service.updateMemberKeywordBuyCnt(deviceId, buyCnt, buyPoint);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if(response.isSuccessful())
                {
                    // Both values are adjusted by the requested amounts, e.g. buying 2 for 100
                    // points turns 10 keywords and 300 points into 12 and 200.
                    MainActivity.getMemberItem().maxKeywordCnt = MainActivity.getMemberItem().maxKeywordCnt + buyCnt;
                    MainActivity.getMemberItem().point = MainActivity.getMemberItem().point - buyPoint;
                    // Both flags are raised because the purchase changes the keyword count and the
                    // point balance.
                    MainActivity.IS_CHANGED_POINT = true;
                    MainActivity.IS_CHANGED_KEYWORD_CNT = true;

                    MyToast.s(context, "키워드 개수가 " + buyCnt + " 만큼 증가되었습니다.");

                    // Redraws the new count and balance right away instead of waiting for the next
                    // onResume.
                    setKeywordCnt();
                    setPoint();
                }
                else
                    MyToast.s(context, "정상적인 코드가 아닙니다."); 
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                MyLog.d(TAG, "no internet connectivity");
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
            // Parses the chosen entry; text that is not a number falls back to buying 1.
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
}
