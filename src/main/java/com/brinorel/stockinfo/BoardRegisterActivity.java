/*
 * Form for creating or editing a board post. onCreate takes the post from the "ITEM" extra or
 * starts a blank BoardItem, and a seq above 0 marks an edit. The save button opens a confirm
 * dialog, and only its positive button runs save. save validates the input and sends one
 * updateBoard request. On success it deducts the points from the member's balance for new posts,
 * sets MainActivity.IS_REFRESH so the list reloads, and closes the screen.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.item.BoardItem;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import okhttp3.ResponseBody;

import org.parceler.Parcels;
import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoardRegisterActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    Context context;

    /**
     * The post being edited, or a blank one for a new post. Its seq decides the point rules in
     * save.
     */
    BoardItem item;

    EditText titleEdit, contentEdit;
    EditText pointEdit;
    /**
     * Set from pointEdit in save. The success callback reads it again to deduct the points.
     */
    int point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_register);
        context = this;

        item = Parcels.unwrap(getIntent().getParcelableExtra("ITEM"));
        if (item == null) {
            item = new BoardItem();
        }

        setView();
    }

    private void setView() {
        ((ImageView) findViewById(R.id.toolbarBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbarSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirm();
            }
        });

        titleEdit = (EditText) findViewById(R.id.title);
        contentEdit = (EditText) findViewById(R.id.content);
        pointEdit = (EditText) findViewById(R.id.point);

        // Title and content are prefilled only when they are not blank.
        if (!StringUtils.isBlank(item.title)) {
            titleEdit.setText(item.title);
        }
        if (!StringUtils.isBlank(item.content)) {
            contentEdit.setText(item.content);
        }

        // 수정할 때는 이미 작성된 포인트를 바꿀 수 없도록
        pointEdit.setText(item.point + "");
        if (item.seq > 0) {
            pointEdit.setEnabled(false);
        }
    }

    private void showConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("등록하시겠습니까?")
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                })
                .setPositiveButton("저장", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        save();
                    }
                });
        // Create the AlertDialog object
        builder.create();
        builder.show();
    }

    private void save() {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        String point = pointEdit.getText().toString();

        try {
            // Empty or non-numeric text, or a number outside int range, becomes 0. For example,
            // "12a" gives 0.
            this.point = Integer.parseInt(point);
        } catch (Exception e) {
            this.point = 0;
        }

        // Title and content must not be blank, but they are sent as typed, untrimmed.
        if (StringUtils.isBlank(title)) {
            MyToast.s(context, "제목을 등록해야 합니다.");
            return;
        }
        if (StringUtils.isBlank(content)) {
            MyToast.s(context, "내용을 등록해야 합니다.");
            return;
        }
        // The balance check applies only to new posts. For example, a balance of 50 with 80
        // entered is rejected, while edits skip the check.
        if (item.seq <= 0 && MainActivity.getMemberItem().point < this.point) {
            // 보유 포인트가 입력한 포인트보다 작으면
            MyToast.s(context, "보유 포인트가 부족합니다.");
            return;
        }

        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        // Creating and editing both use this call, with item.seq passed as is.
        Call<ResponseBody> call = service.updateBoard(MainActivity.DEVICE_ID, item.seq, title, content, this.point);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success only new posts deduct the points. On any failure the screen stays
                // open with the input kept.
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                    MyToast.s(context, "게시글이 등록되었습니다.");
                    // 사용한 포인트 차감
                    if (item.seq <= 0) MainActivity.getMemberItem().point = MainActivity.getMemberItem().point - BoardRegisterActivity.this.point;
                    MainActivity.IS_REFRESH = true;
                    finish();
                } else {
                    MyToast.s(context, "나중에 다시 시도해주세요");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG,"no internet connectivity");
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "나중에 다시 시도해주세요");
            }
        });
    }
}
