/*
 * Edits and registers the current member as a mentor. Name, display color and memo are prefilled
 * from MainActivity.getMemberItem(). The color is chosen with an AmbilWarnaDialog and kept as a
 * "#RRGGBB" string in mentorColor, and the save toolbar button opens a confirmation dialog.
 * Confirming reads the fields and calls updateMemberMento, which validates them and sends them
 * with MainActivity.DEVICE_ID to RemoteService. On success it copies them into MainActivity's
 * member item and marks that item as a mentor.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import okhttp3.ResponseBody;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import yuku.ambilwarna.AmbilWarnaDialog;

public class MentoRegisterActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    MemberItem memberItem;
    Context context;
    TextView colorText;
    EditText nameEdit;
    EditText memoEdit;
    /**
     * Current color as a "#RRGGBB" string; it feeds Color.parseColor for the swatch, the picker's
     * starting color and the request.
     */
    String mentorColor = "#5182d7";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mento_register);
        context = this;
        memberItem = MainActivity.getMemberItem();
        setView();
    }

    private void setView() {
        ((ImageView)findViewById(R.id.toolbarBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.toolbarSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirm();
            }
        });
        colorText = (TextView) findViewById(R.id.color);
        colorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker(mentorColor);
            }
        });
        nameEdit = (EditText) findViewById(R.id.name);
        memoEdit = (EditText)findViewById(R.id.memo);

        // A blank stored color falls back to the default; otherwise the saved value must be a
        // format Color.parseColor accepts, since the next line parses it.
        if (StringUtils.isBlank(memberItem.mentorColor)) mentorColor = "#5182d7";
        else mentorColor = memberItem.mentorColor;

        colorText.setBackgroundColor(Color.parseColor(mentorColor));
        if (!StringUtils.isBlank(memberItem.name)) nameEdit.setText(memberItem.name);
        if (!StringUtils.isBlank(memberItem.mentorMemo)) memoEdit.setText(memberItem.mentorMemo);

    }

    private void showColorPicker(String color) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.parseColor(color), new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Masking drops the alpha byte before formatting, e.g. 0xFF5182D7 becomes
                // "#5182D7", so the stored value is always six hex digits.
                mentorColor = String.format("#%06X", (0xFFFFFF & color));
                colorText.setBackgroundColor(Color.parseColor(mentorColor));
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        dialog.show();
    }

    private void showConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("등록하시겠습니까?")
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("저장", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Fields are read when the positive button is pressed, so validation
                        // happens after confirmation rather than before the dialog opens.
                        final String name = nameEdit.getText().toString();
                        final String mentorMemo = memoEdit.getText().toString();
                        updateMemberMento(name, mentorMemo);
                    }
                })
                .create();
        builder.show();

    }

    private void updateMemberMento(final String name, final String mentorMemo) {
        if (StringUtils.isBlank(name)) {
            MyToast.s(context, "닉네임을 등록해주세요!");
            return;
        }
        // The memo needs at least 20 characters: a 19-character memo is rejected with a toast and
        // a 20-character one passes; length counts UTF-16 chars, spaces included.
        if (StringUtils.isBlank(mentorMemo) || mentorMemo.length() < 20) {
            MyToast.s(context, "멘토 설명을 정성껏 입력해주세요!");
            return;
        }

        // Captured so the local copy written on success matches exactly what was sent, even if the
        // picker changes mentorColor while the request is pending.
        final String savedColor = mentorColor;

        RemoteService service = ServiceGenerator.createService(RemoteService.class);

        Call<ResponseBody> call = service.updateMemberMento(MainActivity.DEVICE_ID, name, savedColor, mentorMemo);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // MainActivity's member item is fetched again here instead of using the
                    // memberItem field, so the update goes to whatever item MainActivity holds
                    // when the response arrives.
                    MainActivity.getMemberItem().name = name;
                    MainActivity.getMemberItem().mentorColor = savedColor;
                    MainActivity.getMemberItem().mentorMemo = mentorMemo;
                    MainActivity.getMemberItem().isMentor = true;
                    MyLog.d(TAG, "success " + response.body().toString());
                    MyToast.s(context, "저장되었습니다.");
                }
                else {
                    // An unsuccessful status leaves the local member item unchanged.
                    MyToast.s(context, "나중에 다시 시도해주세요");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "나중에 다시 시도해주세요");
            }
        });
    }
}
