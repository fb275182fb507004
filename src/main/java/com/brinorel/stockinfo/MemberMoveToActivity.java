/*
 * Lets the new device submit the transfer code obtained on the old one. The set button reads the
 * code field, rejects anything blank or not exactly eight characters, and asks for confirmation in
 * an AlertDialog. Only the positive button calls updateMemberMoveCode, which sends
 * MainActivity.DEVICE_ID with the code and reports the outcome in a toast.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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

// STEP 2 새로운 기기에서 입력하는 엑티비티
public class MemberMoveToActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_move_to);
        context = this;

        setView();

    }

    public void setView() {
        codeEdit = (EditText)findViewById(R.id.code);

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

        findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    private void showDialog() {
        // Read once here and captured as final, so the dialog's positive button sends the text as
        // it was when set was tapped.
        final String code = codeEdit.getText().toString();
        // Blank input such as eight spaces fails isBlank, and a length other than eight, e.g.
        // seven or nine characters, fails the length check; either way a toast is shown and no
        // dialog opens.
        if (StringUtils.isBlank(code) || code.length() != 8) {
            MyToast.s(context, "코드를 정상적으로 입력해주세요!");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("정말로 이전을 하시겠습까?")
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    // Empty handler: the button only dismisses the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        updateMemberMoveCode(code);
                    }
                })
                .create();
        builder.show();
    }

    /**
     * Success or failure only produces a toast; the activity stays open and no member state is
     * touched.
     */
    private void updateMemberMoveCode(final String code) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);

        Call<ResponseBody> call = service.updateMemberMoveCode(MainActivity.DEVICE_ID, code);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    MyToast.s(context, "정상적으로 이전되었습니다. 다시 시작해주세요!");
                }
                else {
                    MyToast.e(context, "이전이 실패하였습니다. 나중에 다시 시도해주세요.");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are logged and get the same toast as a server error.
                MyLog.d(TAG, t.toString());
                MyToast.e(context, "이전이 실패하였습니다. 나중에 다시 시도해주세요.");
            }
        });
    }
}
