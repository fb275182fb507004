/*
 * Shows the signed-in member's invite code, lets them share it, and fetches their invite point
 * value from the server. The code text and the share action both use the member's seq from
 * MainActivity. setView starts the asynchronous point request, and its callback fills the point
 * text through setInvitePoint.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.ShareLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventInviteCodeActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    Context context;
    TextView pointText, codeText;
    int point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_invite_code);

        context = this;

        setView();
    }

    public void setView() {
        pointText = findViewById(R.id.point);
        codeText = findViewById(R.id.code);

        // The invite code is the member's seq number itself, so the code shown here and the one
        // shared on click are the same value.
        codeText.setText("초대코드 " + MainActivity.getMemberItem().seq);

        findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLib.getInstance().inviteApp(context, MainActivity.getMemberItem().seq + "");
            }
        });

        // 회원 서버에서 초대포인트 조회
        selectMemberInvitePoint();
    }

    private void setInvitePoint(int point) {
        this.point = point;
        // Each point is shown alongside ten times its value in won, so 5 points reads as "5스탁
        // (50원)".
        pointText.setText(point+"스탁 ("+point*10+"원)");
    }

    // 회원 서버에서 초대포인트 조회
    private void selectMemberInvitePoint() {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<Integer> call = service.selectMemberInvitePoint();
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                // Retrofit delivers this callback on the main thread, so the TextView can be set
                // here. The text only changes on success; a non-success status or a network
                // failure leaves the layout's text and shows an error toast.
                if (response.isSuccessful()) {
                    Integer result = response.body();
                    setInvitePoint(result);
                } else {
                    MyToast.e(context, "잠시 이용할 수 없습니다. 나중에 다시 시도해주세요!");
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                MyLog.d(TAG, t.toString());
                MyToast.e(context, "잠시 이용할 수 없습니다. 나중에 다시 시도해주세요!");
            }
        });
    }
}
