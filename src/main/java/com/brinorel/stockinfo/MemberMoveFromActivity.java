/*
 * Lets the old device fetch a transfer code from the server. Tapping the get button sends
 * MainActivity.DEVICE_ID through RemoteService.selectMemberMoveCode. A successful reply is shown
 * in red and clears the member item held by MainActivity. The isClick flag is shared between the
 * click handler and the Retrofit callbacks so that only one request runs until a failure resets
 * it, and the other buttons close the screen or open a web page and then finish.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// STEP 1 이전 시킬 기기에서 해당 액티비티 호출
public class MemberMoveFromActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    TextView codeText;
    /**
     * Set before the request is sent and cleared only on an unsuccessful response or a network
     * failure, so after a code has been received any further tap just shows a toast.
     */
    boolean isClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_move_from);
        context = this;

        setView();

    }

    public void setView() {
        codeText = (TextView)findViewById(R.id.code);

        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.toolbarClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the fixed chat page through GoLib, then finishes this activity.
        findViewById(R.id.talk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url ="https://openchat.example/o/room";
                GoLib.getInstance().goWeb(context, url);
                finish();
            }
        });

        findViewById(R.id.get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against duplicate requests: a second tap while a request is pending, or
                // after a success, only shows a toast.
                if (isClick) {
                    MyToast.s(context, "이미 코드를 얻었습니다.");
                    return;
                }
                isClick = true;
                selectMemberMoveCode(MainActivity.DEVICE_ID);
            }
        });
    }

    /**
     * Sends the device ID and treats the response body as the transfer code string.
     */
    private void selectMemberMoveCode(String deviceId) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);

        Call<String> call = service.selectMemberMoveCode(deviceId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String code = response.body();
                    codeText.setText(code);
                    codeText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                    MainActivity.setMemberItem(null); // 맴버 정보를 날려버린다~!
                }
                else {
                    // Resetting the flag lets the user tap get again after a server error.
                    isClick = false;
                    MyToast.e(context, "잠시 이용할 수 없습니다. 나중에 다시 시도해주세요!");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                MyLog.d(TAG, t.toString());
                isClick = false;
                MyToast.e(context, "잠시 이용할 수 없습니다. 나중에 다시 시도해주세요!");
            }
        });
    }

}
