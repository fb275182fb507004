/*
 * Handles a tap on a push notification by reading its extras from the launching intent and
 * starting the screen that each extra names, then closing itself. It never sets a layout, so it
 * only routes to other screens. Each extra is checked on its own, so one intent that carries
 * several positive sequence numbers starts several activities, one after another in the order of
 * the checks. Every navigation goes through GoLib.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.MyLog;

import org.parceler.apache.commons.lang.StringUtils;

public class AlarmActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    Context context;
    public static String DEVICE_ID = "";

    /**
     * Each sequence number defaults to 0 when its extra is absent, so only a positive value leads
     * to a screen.
     */
    int newsSeq, noticeSeq, stocknewsSeq, lectureSeq, newsTodaySeq, stockRecommendSeq, reportTodaySeq;
    String newsTitle, newsUrl, stockMentorDeviceId;
    boolean isNewApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        newsSeq = getIntent().getIntExtra("NOTI_TYPE_NEWS_SEQ", 0);
        newsTitle = getIntent().getStringExtra("NOTI_TYPE_NEWS_TITLE");
        newsUrl = getIntent().getStringExtra("NOTI_TYPE_NEWS_URL");
        noticeSeq = getIntent().getIntExtra("NOTI_TYPE_NOTICE_SEQ", 0);
        stocknewsSeq = getIntent().getIntExtra("NOTI_TYPE_STOCK_NEWS_SEQ", 0);
        lectureSeq = getIntent().getIntExtra("NOTI_TYPE_LECTURE_SEQ", 0);
        newsTodaySeq = getIntent().getIntExtra("NOTI_TYPE_NEWS_TODAY_SEQ", 0);
        stockMentorDeviceId = getIntent().getStringExtra("NOTI_TYPE_STOCK_MENTOR_DEVICE_ID");
        stockRecommendSeq = getIntent().getIntExtra("NOTI_TYPE_STOCK_RECOMMEND_SEQ", 0);
        reportTodaySeq = getIntent().getIntExtra("NOTI_TYPE_REPORT_TODAY_SEQ", 0);
        isNewApp = getIntent().getBooleanExtra("NOTI_TYPE_NEW_APP", false);

        MyLog.d("AlarmActivity=========== reportTodaySeq " + reportTodaySeq);

        // A news notification whose title starts with the "[광고]" prefix opens newsUrl directly
        // through goWeb. Any other title opens the news viewer with its sequence, title and URL.
        if(newsSeq > 0) {
            if(newsTitle.startsWith("[광고]")){
                GoLib.getInstance().goWeb(context, newsUrl);
            }else {
                GoLib.getInstance().goNewsViewActivity(context, newsSeq, newsTitle, newsUrl);
            }
        }

        // These checks are not exclusive. For example, noticeSeq 3 and lectureSeq 7 start both the
        // notice list and the lecture list.
        if(noticeSeq > 0) {
            GoLib.getInstance().goActivity(context, NoticeListActivity.class);
        }
        if(stocknewsSeq > 0) {
            GoLib.getInstance().goActivity(context, StockNewsListActivity.class);
        }
        if(lectureSeq > 0) {
            GoLib.getInstance().goActivity(context, LectureListActivity.class);
        }
        if(newsTodaySeq > 0) {
            GoLib.getInstance().goActivity(context, NewsTodayActivity.class);
        }
        if(stockRecommendSeq > 0) {
            GoLib.getInstance().goActivity(context, StockRecommendListActivity.class);
        }
        if(reportTodaySeq > 0) {
            GoLib.getInstance().goActivity(context, ReportTodayListActivity.class);
        }
        // isBlank treats null, empty and whitespace-only IDs the same, so the mentor intro opens
        // only for a real ID.
        if (!StringUtils.isBlank(stockMentorDeviceId)) {
            GoLib.getInstance().goMentorIntroActivity(context, stockMentorDeviceId);
        }

        // The package name is taken from the application context, so goPlayStore targets this
        // app's own store page.
        if (isNewApp) {
            GoLib.getInstance().goPlayStore(context, context.getApplicationContext().getPackageName());
        }
        // finish runs after all starts have been requested, which removes this routing screen from
        // the back stack.
        finish();
    }
}
