/*
 * Lets a new member enter someone's invite code to earn invite points. On opening, it fetches the
 * invite point value and stores it in point. The get button runs getPoint, which refuses while
 * point is still 0, when the code field is blank, or when the member did not sign up today.
 * Otherwise it sends the member seq and the entered code to the server. Only a rejected
 * registration or a network failure gets a message; a successful one shows nothing.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import okhttp3.ResponseBody;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 초대포인트 적립
public class EventInvitePointActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    Context context;
    TextView pointText, codeText;
    /**
     * Stays 0 until the server lookup succeeds, and getPoint relies on that 0 to block
     * registration before the value is known.
     */
    int point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_invite_point);

        context = this;

        setView();
    }

    public void setView() {
        pointText = findViewById(R.id.point);
        codeText = findViewById(R.id.code);

        findViewById(R.id.get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPoint();
            }
        });

        // 회원 서버에서 초대포인트 조회
        selectMemberInvitePoint();
    }

    private void getPoint() {
        // A failed or still-running lookup leaves point at 0, so the user is told to try later
        // instead of submitting.
        if (point==0) {
            MyToast.e(context, "나중에 다시 시도해주세요!");
            return;
        }

        // codeText is read here as the user's input, not displayed as in the invite code screen.
        String code = codeText.getText().toString();
        // isBlank also rejects input made only of whitespace; otherwise the code is sent exactly
        // as typed, untrimmed.
        if (StringUtils.isBlank(code)) {
            MyToast.e(context, "코드를 입력해주세요");
            return;
        }

        MemberItem item = MainActivity.getMemberItem();

        // 가입한 날에만 코드입력이 가능
        if (item.regDate.startsWith(DateLib.getInstance().getYearMonthDay())) {
            updateMemberInvitePoint(item.seq + "", code);
        } else {
            MyToast.s(context, "가입한 날에만 코드 등록이 가능합니다!");
        }
    }

    private void setInvitePoint(int point) {
        this.point = point;
        // The value is shown with ten times its amount in won, e.g. 3 gives "3스탁 (30원)".
        pointText.setText(point+"스탁 ("+point*10+"원)");
    }

    // 회원 서버에서 초대포인트 조회
    private void selectMemberInvitePoint() {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<Integer> call = service.selectMemberInvitePoint();
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.isSuccessful()) {
                    Integer result = response.body();
                    setInvitePoint(result);
                } else {
                    MyToast.e(context,"잠시 이용할 수 없습니다. 나중에 다시 시도해주세요!");
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                MyLog.d(TAG, t.toString());
                MyToast.e(context,"잠시 이용할 수 없습니다. 나중에 다시 시도해주세요!");
            }
        });
    }

    // 회원 서버에서 초대 포인트 적립
    public void updateMemberInvitePoint(String member_seq, String invite_code) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = service.updateMemberInvitePoint(member_seq, invite_code);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response){
                // Success shows no confirmation and does not refresh point; any non-success status
                // is reported as an already used or invalid code.
                if (!response.isSuccessful()) {
                    MyToast.e(context,"이미 등록된 코드이거나 정상적인 코드가 아닙니다.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any failure, including timeouts or parse errors, is logged with the same
                // connectivity message before the throwable itself.
                MyLog.d(TAG,"no internet connectivity");
                MyLog.d(TAG,t.toString());
                MyToast.e(context,"잠시 이용할 수 없습니다. 나중에 다시 시도해주세요!");
            }
        });
    }
}
