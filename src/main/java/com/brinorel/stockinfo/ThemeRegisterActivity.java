/*
 * An edit form that creates or updates a theme. onCreate takes a ThemeItem from the "THEME_ITEM"
 * extra, or a fresh one when none is passed, and setView copies its fields into five inputs. The
 * toolbar save button opens a confirm dialog, and only its positive button calls save. save checks
 * the name and stock list, parses the bold count, and sends every field with the device id and the
 * item's seq through updateTheme. A success raises a flag on MainActivity and closes the screen;
 * any other outcome shows a toast and leaves the form open.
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

import com.brinorel.stockinfo.item.ThemeItem;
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

public class ThemeRegisterActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    Context context;

    /**
     * Supplies the initial field values and the seq sent on save; a fresh ThemeItem lets the same
     * save path serve a new theme with whatever seq it holds.
     */
    ThemeItem themeItem;

    EditText nameEdit, itemsEdit, boldCntEdit, tagEdit, memoEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_register);
        context = this;
        
        themeItem = (ThemeItem)Parcels.unwrap(getIntent().getParcelableExtra("THEME_ITEM"));
        if(themeItem == null) {
            themeItem = new ThemeItem();
        }

        setView();
    }

    private void setView() {
        ImageView backBtn = (ImageView) findViewById(R.id.toolbarBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView saveBtn = (TextView) findViewById(R.id.toolbarSave);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirm();
            }
        });

        nameEdit = findViewById(R.id.name);
        itemsEdit = findViewById(R.id.items);
        boldCntEdit = findViewById(R.id.boldCnt);
        tagEdit = findViewById(R.id.tag);
        memoEdit = findViewById(R.id.memo);
        // Blank text values leave the field as the layout defines it instead of writing an empty
        // or null string.
        if(!StringUtils.isBlank(themeItem.name)) nameEdit.setText(themeItem.name);
        if(!StringUtils.isBlank(themeItem.items)) itemsEdit.setText(themeItem.items);
        // The count is always written; appending "" makes it a string, since setText(int) would
        // treat the number as a string resource id.
        boldCntEdit.setText(themeItem.boldCnt + "");
        if(!StringUtils.isBlank(themeItem.tag)) tagEdit.setText(themeItem.tag);
        if(!StringUtils.isBlank(themeItem.memo)) memoEdit.setText(themeItem.memo);
    }

    private void showConfirm() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        // The negative button's handler is empty, so cancelling only closes the dialog.
        alertBuilder.setMessage("등록하시겠습니까?")
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("저장", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        save();

                    }
                }).create();
        alertBuilder.show();
    }

    private void save() {
        String name = nameEdit.getText().toString();
        String items = itemsEdit.getText().toString();
        String tag = tagEdit.getText().toString();
        String memo = memoEdit.getText().toString();
        String boldCntStr = boldCntEdit.getText().toString();

        // The name is checked before the stock list, so only the first missing field gets a toast,
        // and no request is sent while either is blank.
        if(StringUtils.isBlank(name)) {
            MyToast.s(context, "테마 제목을 등록해야 합니다.");

        } else if(StringUtils.isBlank(items)) {
            MyToast.s(context, "종목을 등록해야 합니다.");

        } else {
            int boldCnt = 0;
            // Any text parseInt rejects sends 0 as the bold count: "" or "3a" become 0, while "3"
            // stays 3.
            try {
                boldCnt = Integer.parseInt(boldCntStr);
            } catch (Exception e) {
            }

            RemoteService remoteService = ServiceGenerator.createService(RemoteService.class);
            // DEVICE_ID is a static field of MainActivity, so the request uses whatever value it
            // holds at save time.
            Call<ResponseBody> call = remoteService.updateTheme(MainActivity.DEVICE_ID, themeItem.seq, name, items, boldCnt, tag, memo);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        MyLog.d(TAG, "success " + response.body().toString());
                        MyToast.s(context, "저장되었습니다.");
                        // The static flag is raised before finish so that it is already set when
                        // this screen closes.
                        MainActivity.IS_CHANGED_STOCK_RECOMMEND = true;
                        finish();

                    } else {
                        MyToast.s(context, "나중에 다시 시도해주세요");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure is logged, a toast is shown and the form stays open.
                    MyLog.d(TAG, "no internet connectivity");
                    MyLog.d(TAG, t.toString());
                    MyToast.s(context, "나중에 다시 시도해주세요");
                }
            });
        }
    }

}
