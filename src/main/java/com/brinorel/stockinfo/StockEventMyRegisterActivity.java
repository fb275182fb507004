/*
 * Edits the user's own event note for a single date and sends it to the remote service. eventItem
 * is the state shared across the screen. It comes from the "STOCK_EVENT_ITEM" intent extra when
 * one is given; otherwise it starts as a blank item for today and is then fetched from the server
 * for that date, and picking another date resets and fetches it the same way. setItem copies the
 * item into the four views, and save copies the views back before validating and uploading. A
 * successful save sets MainActivity's change flag and myEventItem, which the list screens read in
 * onResume, and then closes the screen.
 */
package com.brinorel.stockinfo;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.item.StockEventItem;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.Calendar;

import okhttp3.ResponseBody;

import org.parceler.Parcels;
import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 한국 증시 일정 >> 나만의 정보 등록
 */
public class StockEventMyRegisterActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    /** 컨텍스트 */
    Context context;
    /** 상세 정보 */
    StockEventItem eventItem;
    /** 선택 일자 */
    TextView ymdText, yoilText;
    /** 상장 종목 */
    EditText itemsEdit;
    /** 일정 */
    EditText eventEdit;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_event_my_register);

        context = this;

        progressBar = findViewById(R.id.progressBar);

        // If no item was passed in, the screen starts a new entry for today.
        eventItem = Parcels.unwrap(getIntent().getParcelableExtra("STOCK_EVENT_ITEM"));

        if(eventItem == null) {
            eventItem = new StockEventItem();

            // 현재 일자 yyyy-mm-dd
            eventItem.ymd = DateLib.getInstance().getYearMonthDay();
            // 요일
            eventItem.yoil = DateLib.getInstance().getYoil(eventItem.ymd);

            // The fetch is asynchronous, so setView first shows the blank item for today; when the
            // reply arrives, it replaces eventItem and is written into the views through setItem.
            selectStockEventMy(MainActivity.DEVICE_ID, eventItem.ymd);
        }

        // This must run after eventItem is non-null, because setItem reads its fields.
        setView();
    }

    /**
     * 화면 구성
     */
    private void setView() {
        // 이전
        ((ImageView)findViewById(R.id.toolbarBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 등록
        ((TextView)findViewById(R.id.toolbarSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirm();
            }
        });

        ymdText = (TextView) findViewById(R.id.ymd);
        yoilText = (TextView) findViewById(R.id.yoil);
        itemsEdit = (EditText) findViewById(R.id.items);
        eventEdit = (EditText) findViewById(R.id.event);

        setItem(eventItem);

        ymdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateYoilDialog(context, ymdText, yoilText);
            }
        });
    }

    /**
     * 날짜 선택
     * @param context 컨텍스트
     * @param dateText 선택 일자를 표시할 뷰
     * @param yoilText 요일을 표시할 뷰
     */
    public void showDateYoilDialog(Context context, final TextView dateText, final TextView yoilText) {
        // The picker always opens on today's date, not on the date currently shown in ymdText.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // 날짜 선택 다이얼로그 출력
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String _month = "", _dayOfMonth = "";
                // monthOfYear is zero-based, hence the +1; monthOfYear 2 and dayOfMonth 5 give
                // "03" and "05" after the zero padding below.
                _month = "" + (monthOfYear + 1);
                _dayOfMonth = "" + dayOfMonth;
                //한자리수일경우 0을 채워준다.
                if ((monthOfYear + 1) < 10) {
                    _month = "0" + _month;
                }
                if (dayOfMonth < 10) {
                    _dayOfMonth = "0" + _dayOfMonth;
                }
                //yyyy-mm-dd 형식
                String ymd = year + "-" + _month + "-" + _dayOfMonth;
                dateText.setText(ymd);

                //요일을 구한다.
                yoilText.setText(DateLib.getInstance().getYoil(ymd));

                // The previous entry no longer applies to the picked date.
                eventItem = new StockEventItem();

                // The fetch then replaces the blank item either with the server's entry for that
                // date or with a new item carrying only the date and its weekday.
                selectStockEventMy(MainActivity.DEVICE_ID, ymd);
            }
        }, year, month, day);
        dialog.show();
    }

    /**
     * 데이터 화면에 셋팅
     * @param item 표시할 정보
     */
    private void setItem(StockEventItem item) {
        // This overwrites whatever the user has typed into the two edit fields.
        ymdText.setText(item.ymd);
        yoilText.setText(item.yoil);
        itemsEdit.setText(item.myItems);
        eventEdit.setText(item.myEvent);
    }

    /**
     * 저장 여부 Confirm
     */
    private void showConfirm() {
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
        alert_confirm.setMessage("등록하시겠습니까?").setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton("저장",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save();
                    }
                });
        AlertDialog alert = alert_confirm.create();
        alert.show();
    }

    /**
     * 저장
     */
    private void save() {
        // The views are copied back first, so typed text and a picked date reach the request even
        // after a fetch has replaced eventItem.
        eventItem.myItems = itemsEdit.getText().toString();
        eventItem.myEvent = eventEdit.getText().toString();
        eventItem.ymd = ymdText.getText().toString();
        eventItem.yoil = yoilText.getText().toString();

        // Empty or whitespace-only event text stops the save with a toast and sends no request;
        // the stock-items field may be left blank.
        if(StringUtils.isBlank(eventItem.myEvent)) {
            MyToast.s(context, "일정 내용을 등록해야 합니다.");
            return;
        }

        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        // mySeq is whatever the current item holds: a value loaded from the intent or the server,
        // or a new item's default.
        Call<ResponseBody> call = service.updateStockEventMy(MainActivity.DEVICE_ID, eventItem.mySeq, eventItem.ymd, eventItem.yoil, eventItem.myItems, eventItem.myEvent);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                    MyToast.s(context, "저장되었습니다.");

                    // Both shared fields are set before finish, so the list screen's onResume can
                    // see them when it comes back.
                    MainActivity.IS_CHANGED_STOCKEVENT_MY = true;
                    MainActivity.myEventItem = eventItem;

                    finish();
                } else {
                    // An unsuccessful reply keeps the screen open with the input intact.
                    MyToast.s(context, "나중에 다시 시도해주세요");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the screen stays open with the input kept, and a message is
                // shown.
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "나중에 다시 시도해주세요");
            }
        });
    }

    /**
     * 데이터 조회
     * @param deviceId 디바이스 ID
     * @param ymd 조회 일자 yyyy-mm-dd
     */
    private void selectStockEventMy(String deviceId, final String ymd) {
        // The bar is hidden in both callbacks.
        progressBar.setVisibility(View.VISIBLE);

        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<StockEventItem> call = service.selectStockEventMy(deviceId, ymd);        // 디바이스 ID
        call.enqueue(new Callback<StockEventItem>() {
            @Override
            public void onResponse(Call<StockEventItem> call, Response<StockEventItem> response) {
                StockEventItem item = response.body();
                // An unsuccessful reply leaves eventItem and the views unchanged; only the
                // progress bar is hidden.
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "selectStockEventMy " + item);

                    if(item != null) {
                        eventItem = item;

                        setItem(eventItem);
                    } else {
                        eventItem = new StockEventItem();
                        eventItem.ymd = ymd;
                        eventItem.yoil = DateLib.getInstance().getYoil(ymd);

                        setItem(eventItem);
                    }
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<StockEventItem> call, Throwable t) {
                progressBar.setVisibility(View.GONE);

                // On a network failure the form falls back to a blank item for the requested date,
                // so the date the user picked stays visible.
                eventItem = new StockEventItem();
                eventItem.ymd = ymd;
                eventItem.yoil = DateLib.getInstance().getYoil(ymd);

                setItem(eventItem);
            }
        });
    }

}
