/*
 * A started service that floats a draggable overlay window showing one news-pick headline and
 * refreshes it on a timer. onCreate reads the interval, bold level and pick type from PrefLib. It
 * inflates the overlay and adds it through WindowManager, wires the close button, and then starts
 * the countdown timer. On each timer tick while the screen is interactive, list fetches one item
 * through Retrofit, and setItem writes it into the text views with a click that opens that
 * article. Touches drag the window, and both the close button and onDestroy stop the timer and
 * remove the view, nulling onTopView so removal happens once.
 */
package com.brinorel.stockinfo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinorel.stockinfo.item.NewsPickItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsPickViewService extends Service implements View.OnTouchListener {
    private String TAG = "FloatingViewService";
    private WindowManager manager;
    private View onTopView;
    float xpos = 0;
    float ypos = 0;
    private CountDownTimer countDownTimer;
    /**
     * Multiplier that makes the timer's total length 1000 tick intervals.
     */
    private static final int MILLISINFUTURE_COUNT = 1000;

    /**
     * Tick interval in minutes, overwritten from preferences in onCreate; being static, it is
     * shared by every instance of the service.
     */
    private static float COUNT_DOWN_INTERVAL_MIN = 0.5f;

    TextView titleText;
    TextView dateText;
    Context context;

    int boldLevel;
    PrefLib prefLib;
    String pickType;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        prefLib = new PrefLib(context);

        COUNT_DOWN_INTERVAL_MIN = prefLib.getAutoPlayMinutes();
        boldLevel = prefLib.getNewsPickBoldLevel();
        pickType = prefLib.getNewsPickType();

        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        onTopView = mInflater.inflate(R.layout.layout_newspickview, null);
        onTopView.setOnTouchListener(this);

        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission. Not-focusable and
        // not-touch-modal let keys and touches outside the banner reach the app beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        // With top-left gravity, params.x and params.y are offsets from the screen's top-left
        // corner, which onTouch changes while dragging.
        params.gravity = Gravity.TOP | Gravity.LEFT;

        manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        manager.addView(onTopView, params);

        WindowManager windowsManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowsManager.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        titleText = onTopView.findViewById(R.id.title);
        // A minimum width equal to the screen width makes the banner span the display.
        titleText.setMinWidth(width);

        dateText = onTopView.findViewById(R.id.date);

        View closeButton = onTopView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                stopTimer();
                // Nulling onTopView after removal stops onDestroy, which follows stopSelf, from
                // removing the view a second time.
                manager.removeView(onTopView);
                onTopView = null;

                stopSelf();
            }
        });

        countDownTimer();
    }

    private void stopTimer(){
        // The catch absorbs the NullPointerException when the timer was already stopped and set to
        // null.
        try {
            countDownTimer.cancel();
        } catch (Exception e){}
        countDownTimer = null;
    }
    @Override
    public void onDestroy() {
        if (onTopView != null) {
            stopTimer();
            manager.removeView(onTopView);
            onTopView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null; // bind service by blank
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        WindowManager windowsManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowsManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int action = event.getAction();
        int pointerCount = event.getPointerCount();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only single-finger gestures record a start point or move the window.
                if (pointerCount == 1) {
                    xpos = event.getRawX();
                    ypos = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerCount == 1) {
                    WindowManager.LayoutParams root = (WindowManager.LayoutParams) view.getLayoutParams();
                    // The delta is previous minus current, so subtracting it moves the window with
                    // the finger: xpos 100 and rawX 130 give x = -30, so root.x grows by 30.
                    float x = xpos - event.getRawX();
                    float y = ypos - event.getRawY();
                    xpos = event.getRawX();
                    ypos = event.getRawY();
                    root.x -= x;
                    root.y -= y;

                    manager.updateViewLayout(view, root);
                    // Move events are consumed. Down returns false so that clicks on the title and
                    // close button still work.
                    return true;
                }
            default:
                break;
        }
        return false;
    }

    // 자동 실행
    public void countDownTimer(){
        // With the default 0.5 minutes, the interval is 30,000 ms and the total is 1000 × 30,000 =
        // 30,000,000 ms, about 8.3 hours. The first tick comes right after start, so a headline
        // loads at once, and onFinish does nothing, so updates stop after the last tick.
        countDownTimer = new CountDownTimer((long)(MILLISINFUTURE_COUNT * COUNT_DOWN_INTERVAL_MIN * 60 * 1000),(long)(COUNT_DOWN_INTERVAL_MIN * 60 * 1000)) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks while the screen is off skip the network request entirely.
                if( isScreenOn() ) {
                    list();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    private boolean isScreenOn() {
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        return pm.isInteractive();
    }

    /**
     * 작성한 화면에 목록 데이터 설정
     *
     */
    private void setItem(final NewsPickItem item) {
        titleText.setText(item.title);
        dateText.setText(item.newsDate);
        titleText.setTextColor(CommonLib.getInstance().getNewsPickTickerTitleColor(context, item));

        // The listener is replaced on every update, so a tap opens the item currently shown.
        titleText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goNewsViewActivity(context, item.seq, item.title, item.url);
            }
        });
    }

    /**
     * 뉴스픽 한 건 불러오기
     */
    private void list() {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<NewsPickItem> call = service.listNewsPickOne(
                MainActivity.DEVICE_ID,
                pickType,
                boldLevel);
        call.enqueue(new Callback<NewsPickItem>() {
            @Override
            public void onResponse(Call<NewsPickItem> call, Response<NewsPickItem> response) {
                NewsPickItem item = response.body();
                // A failed or empty response leaves the previous headline on screen.
                if (response.isSuccessful() && item != null) {
                    setItem(item);
                }
            }
            @Override
            public void onFailure(Call<NewsPickItem> call, Throwable t) {
                MyLog.d(TAG, "listNewsPickOne 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());
            }
        });
    }

}
