/*
 * Edits a stock recommendation with a date, five stock fields and a memo, then submits it to the
 * server. onCreate unwraps the item passed under the intent extra "STOCK_RECOMMEND_ITEM", falling
 * back to a new empty item, and setView fills the form from whichever non-blank values it holds.
 * The toolbar save button goes through a confirm dialog before save reads the current form text
 * and sends it with the item's seq and the device id. A successful reply raises
 * MainActivity.IS_CHANGED_STOCK_RECOMMEND so the recommendation list reloads on resume, then
 * closes the screen.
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

import com.brinorel.stockinfo.item.StockRecommendItem;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.DialogLib;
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

public class StockRecommendRegisterActivity extends AppCompatActivity {

    private final String TAG = this.getClass().getSimpleName();

    Context context;

    /**
     * Source of the initial form values and of the seq sent on save; the field values themselves
     * are never written back from the form.
     */
    StockRecommendItem recommendItem;

    TextView ymdText;
    EditText stockEdit1, stockEdit2, stockEdit3, stockEdit4, stockEdit5;
    EditText memoEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_recommend_register);
        context = this;
        // Parcels.unwrap turns the parcelable extra back into a StockRecommendItem, and the null
        // check covers launches with no such extra.
        recommendItem = Parcels.unwrap(getIntent().getParcelableExtra("STOCK_RECOMMEND_ITEM"));
        if (recommendItem == null) {
            recommendItem = new StockRecommendItem();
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

        ymdText = (TextView) findViewById(R.id.ymd);
        stockEdit1 = (EditText) findViewById(R.id.stock1);
        stockEdit2 = (EditText) findViewById(R.id.stock2);
        stockEdit3 = (EditText) findViewById(R.id.stock3);
        stockEdit4 = (EditText) findViewById(R.id.stock4);
        stockEdit5 = (EditText) findViewById(R.id.stock5);
        memoEdit = (EditText) findViewById(R.id.memo);

        // isBlank treats null, empty and whitespace-only values as missing, so a new entry shows
        // today's date from DateLib instead.
        if (StringUtils.isBlank(recommendItem.ymd)) {
            ymdText.setText(DateLib.getInstance().getYearMonthDay());
        } else {
            ymdText.setText(recommendItem.ymd);
        }

        ymdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date dialog is handed ymdText itself, so whatever it writes there is the
                // date save later sends.
                DialogLib.getInstance().showDateDialog(context, ymdText);
            }
        });

        // Each field is filled only when the item has a non-blank value, leaving the layout's own
        // default text in place otherwise.
        if (!StringUtils.isBlank(recommendItem.stock1)) {
            stockEdit1.setText(recommendItem.stock1);
        }

        if (!StringUtils.isBlank(recommendItem.stock2)) {
            stockEdit2.setText(recommendItem.stock2);
        }

        if (!StringUtils.isBlank(recommendItem.stock3)) {
            stockEdit3.setText(recommendItem.stock3);
        }

        if (!StringUtils.isBlank(recommendItem.stock4)) {
            stockEdit4.setText(recommendItem.stock4);
        }

        if (!StringUtils.isBlank(recommendItem.stock5)) {
            stockEdit5.setText(recommendItem.stock5);
        }

        if (!StringUtils.isBlank(recommendItem.memo)) {
            memoEdit.setText(recommendItem.memo);
        }
    }

    private void showConfirm() {
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
        // The cancel button has an empty handler and only closes the dialog, so nothing is sent
        // unless the save button is pressed.
        alert_confirm.setMessage("등록하시겠습니까?").setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton("저장", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                save();
            }
        });

        AlertDialog alert = alert_confirm.create();
        alert.show();
    }

    private void save() {
        // Values are read from the views at the moment of saving, so edits made after the screen
        // opened are what get submitted.
        String ymd = ymdText.getText().toString();
        String stock1 = stockEdit1.getText().toString();
        String stock2 = stockEdit2.getText().toString();
        String stock3 = stockEdit3.getText().toString();
        String stock4 = stockEdit4.getText().toString();
        String stock5 = stockEdit5.getText().toString();
        String memo = memoEdit.getText().toString();

        RemoteService server = ServiceGenerator.createService(RemoteService.class);
        // One update call carries every field together with the item's seq and the device id, and
        // the same call is used whether the form started from a passed item or an empty one.
        Call<ResponseBody> updateStockRecommendCall = server.updateStockRecommend(recommendItem.seq, MainActivity.DEVICE_ID, ymd, stock1, stock2, stock3, stock4, stock5, memo);
        updateStockRecommendCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 2xx status counts as saved; other statuses show a retry toast and keep
                // the form open with its text intact.
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());

                    MyToast.s(context, "저장되었습니다.");
                    // The flag lets the list fragment know on its next onResume that it should
                    // reload page 0.
                    MainActivity.IS_CHANGED_STOCK_RECOMMEND = true;
                    finish();
                } else {
                    MyToast.s(context, "나중에 다시 시도해주세요");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure is logged and shown with the same retry toast as an error
                // status, and the screen stays open so the user can save again.
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "나중에 다시 시도해주세요");
            }
        });
    }
}
