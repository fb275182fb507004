/*
 * Shows the stock events scheduled for one day in a vertical list, with the day picked from a
 * horizontal calendar strip. onCreate sets ymd to today's date from DateLib and calls setView.
 * setView wires the toolbar buttons and the calendar, attaches an empty adapter and makes the
 * first load. Each date picked on the calendar rewrites ymd and calls load again, which goes
 * through list to an asynchronous Retrofit request keyed by MainActivity.DEVICE_ID and ymd.
 * onResume hands any item left in MainActivity.myEventItem by the register screen to the adapter,
 * then clears that shared field.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinorel.stockinfo.adapter.StockEventListAdapter;
import com.brinorel.stockinfo.item.StockEventItem;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 한국 증시 일정
 */
public class StockEventListActivity extends AppCompatActivity {
    /**
     * Log tag used by the failure callback in list.
     */
    private final String TAG = this.getClass().getSimpleName();

    /** 컨텍스트 */
    private Context context;
    /** 일자  [yyyy-mm-dd] */
    private String ymd;
    /** 레이아웃 매니저 */
    private LinearLayoutManager layoutManager;
    /** 리스트 */
    private RecyclerView recyclerView;
    /** 리스트 어댑터 */
    private StockEventListAdapter listAdapter;
    /** 데이터 없을때 표시 */
    private View noData;
    /** 진행바 */
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_event_list);

        context = this;

        // Starting date for the first request; later calendar picks replace it with their own
        // yyyy-MM-dd text.
        ymd = DateLib.getInstance().getYearMonthDay();

        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The shared item is cleared only after an adapter has taken it; because setView builds
        // the adapter in onCreate, the adapter already exists by the time onResume runs.
        if (MainActivity.myEventItem != null) {
            if (listAdapter != null) {
                listAdapter.setItem(MainActivity.myEventItem);
                MainActivity.myEventItem = null;
            }
        }
    }

    /**
     * 화면 구성
     */
    public void setView() {

        noData = findViewById(R.id.noData);
        progressBar = findViewById(R.id.progressBar);

        // 이전
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 일정 검색
        findViewById(R.id.toolbarExpand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, StockEventSearchListActivity.class);
            }
        });

        // 이전, 다음 이동 되는 달력 설정
        Calendar startDate = Calendar.getInstance();
        // The calendar range runs from one month before today to two months after; a 15th of one
        // month gives the 15th of the previous month through the 15th of two months later.
        startDate.add(Calendar.MONTH, -1);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 2);

        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(startDate, endDate)
                .datesNumberOnScreen(5)
                .build();

        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                if(date != null) {
                    // The pattern matches the yyyy-MM-dd form used for ymd, so the request gets
                    // the same date format whether the date came from DateLib or from the
                    // calendar.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                    ymd = sdf.format(date.getTime());
                    load();
                }
            }
        });

        // 일정 리스트
        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created only once and starts empty; list fills it when a response
        // arrives.
        if (listAdapter == null) {
            listAdapter = new StockEventListAdapter(context, R.layout.item_stock_event, new ArrayList<StockEventItem>());
        }
        recyclerView.setAdapter(listAdapter);

        // First request, made for today's date.
        load();
    }

    /**
     * 데이터 다시 로드 요청
     */
    private void load() {
        list();
    }

    /**
     * 리스트 데이터 조회
     */
    private void list() {
        // The bar stays visible until one of the two callbacks below hides it.
        progressBar.setVisibility(View.VISIBLE);

        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ArrayList<StockEventItem>> call = service.listStockEventDay(MainActivity.DEVICE_ID, ymd);       // 디바이스 ID
        call.enqueue(new Callback<ArrayList<StockEventItem>>() {
            @Override
            public void onResponse(Call<ArrayList<StockEventItem>> call, Response<ArrayList<StockEventItem>> response) {
                ArrayList<StockEventItem> items = response.body();
                // The list is replaced only when the reply succeeds and has at least one event;
                // otherwise the no-data view is shown and the adapter is left as it was.
                if (response.isSuccessful() && items.size() > 0) {
                    noData.setVisibility(View.GONE);
                    listAdapter.setItemList(items);
                } else {
                    noData.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<StockEventItem>> call, Throwable t) {
                // On a network failure the no-data view is shown, the progress bar is hidden and
                // the error is written to the log.
                noData.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                MyLog.d(TAG, "listStockEvent 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }


}
