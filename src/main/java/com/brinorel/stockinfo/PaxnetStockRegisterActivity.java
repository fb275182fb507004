/*
 * Lets the user fill in a stock, a title and a body and send them to the server as an update of
 * one item. onCreate unwraps the item passed in the intent, or uses a blank one, and setView fills
 * the three fields from it. The toolbar save button first opens a confirmation dialog, and only
 * that dialog's positive button calls save. save validates the input, disables the button, and
 * enqueues an asynchronous update carrying the item's seq, the device id and the member name. A
 * successful response raises a flag on MainActivity and closes the screen; every other outcome
 * re-enables the button so the user can retry.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.item.PaxnetStockItem;
import com.brinorel.stockinfo.lib.GoLib;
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

public class PaxnetStockRegisterActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    Context context;
    /**
     * Item being edited. Its seq is the key sent with the update, and its text fields only seed
     * the form; the values actually sent are re-read from the EditTexts.
     */
    PaxnetStockItem paxnetItem;

    CheckBox agreeCheck;
    TextView agreeView;
    TextView saveText;
    EditText stockEdit, titleEdit, contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paxnet_stock_register);

        context = this;

        // Without the extra this is null, and the check below swaps in an empty item so setView
        // and save can read its fields without further null checks.
        paxnetItem = Parcels.unwrap(getIntent().getParcelableExtra("PAXNET_STOCK_ITEM"));
        if (paxnetItem == null) {
            paxnetItem = new PaxnetStockItem();
        }

        // Must run after paxnetItem is assigned, because setView pre-fills the form from it.
        setView();
    }

    private void setView() {
        ImageView backView = findViewById(R.id.toolbarBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveText = findViewById(R.id.toolbarSave);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirm();
            }
        });

        findViewById(R.id.agreeView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the content policy page in the in-app web view. The agree checkbox itself
                // is only checked in save.
                GoLib.getInstance().goWebViewActivity(context, "사용자생성컨텐츠 정책", "http://www.app-site.example/etc/ugc");
            }
        });

        agreeCheck = findViewById(R.id.agree);
        stockEdit = findViewById(R.id.stock);
        titleEdit = findViewById(R.id.title);
        contentEdit = findViewById(R.id.content);

        // Blank values are skipped, so an empty item leaves the fields as the layout defines them.
        if (!StringUtils.isBlank(paxnetItem.stock)) {
            stockEdit.setText(paxnetItem.stock);
        }

        if (!StringUtils.isBlank(paxnetItem.title)) {
            titleEdit.setText(paxnetItem.title);
        }

        if (!StringUtils.isBlank(paxnetItem.content)) {
            contentEdit.setText(paxnetItem.content);
        }
    }

    /**
     * The negative button has an empty listener, so it only dismisses the dialog; only the
     * positive button reaches save.
     */
    private void showConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setMessage("등록하시겠습니까?")
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("저장", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save();
                    }
                })
                .create();
        builder.show();
    }

    private void save() {
        // Disabled first so repeated taps cannot queue duplicate requests. Every early return and
        // failure path below re-enables it, and success closes the screen instead.
        saveText.setEnabled(false);
        boolean agree = agreeCheck.isChecked();
        String stock = stockEdit.getText().toString();
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();

        // isBlank treats whitespace-only text as empty, so a title of "   " is rejected like an
        // empty one.
        if (StringUtils.isBlank(stock) || StringUtils.isBlank(title) || StringUtils.isBlank(content)) {
            MyToast.e(context, "종목, 제목, 내용을 모두 입력해주세요!");
            saveText.setEnabled(true);
            return;
        }

        // Agreement is checked only after the three fields pass, so missing fields are reported
        // first.
        if (!agree) {
            MyToast.e(context, "사용자 생성 컨텐츠에 동의를 해야 합니다.");
            saveText.setEnabled(true);
            return;
        }

        MemberItem memberItem = MainActivity.getMemberItem();

        // The call is asynchronous. save returns at once, and the button stays disabled until one
        // of the callbacks below runs.
        ServiceGenerator.createService(RemoteService.class).updatePaxnetStock(paxnetItem.seq, MainActivity.DEVICE_ID, stock, title, content, memberItem.name).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                    MyToast.s(context, "저장되었습니다.");
                    // Raises a static flag on MainActivity before this screen closes, recording
                    // that the data changed.
                    MainActivity.IS_CHANGED_STOCK_RECOMMEND = true;
                    finish();
                } else {
                    // Reached for a non-2xx HTTP response. Transport errors go to onFailure
                    // instead.
                    MyToast.s(context, "나중에 다시 시도해주세요");
                    saveText.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                MyToast.e(context, "나중에 다시 시도해주세요");
                saveText.setEnabled(true);
            }
        });
    }
}
