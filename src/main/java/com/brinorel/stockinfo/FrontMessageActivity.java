/*
 * Pops up a notice over the lock screen showing a news type and title from the notification
 * intent. Tapping the title opens the news view for that item and closes this screen. Otherwise a
 * Timer closes it after four seconds, and onDestroy cancels that Timer.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.lib.GoLib;

import java.util.Timer;
import java.util.TimerTask;

public class FrontMessageActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    Context context;
    String type;
    String title;
    String url;
    int newsSeq;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front_message);
        // Lets the notice show over the keyguard, dismiss it, wake the screen and keep it on while
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;

        // newsSeq falls back to 0 when the extra is missing.
        newsSeq = getIntent().getIntExtra("NOTI_TYPE_NEWS_SEQ", 0);
        type = getIntent().getStringExtra("NOTI_TYPE_NEWS_TYPE");
        title = getIntent().getStringExtra("NOTI_TYPE_NEWS_TITLE");
        url = getIntent().getStringExtra("NOTI_TYPE_NEWS_URL");
        
        setView();
    }

    private void setView() {
        TextView typeText = findViewById(R.id.type);
        TextView titleText = findViewById(R.id.title);

        typeText.setText(type);
        titleText.setText(title);

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goNewsViewActivity(context, newsSeq, title, url);
                finish();
            }
        });
        timer = new Timer();
        // The TimerTask runs on the Timer's background thread and calls finish from there after
        // 4000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        // Stops the pending close task, for example when the title was tapped before the four
        // seconds ran out.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
