/*
 * Receives push messages and, when alarms are switched on in PrefLib, turns the data payload into
 * a system notification that opens AlarmActivity. sendNotification reads the payload and runs a
 * chain of filters: exact title repeats, similar news titles, per-type settings and membership
 * checks, exclusion keywords and a writer list. Each filter can end the call early. A message that
 * gets through may open a news view for popup keywords, may play a sound when messages are spaced
 * out, is posted under a rotating id, and may also show as a heads-up or over the lock screen. The
 * static fields isDoing, preMillis, curMillis and notification_id are shared by all instances,
 * while the two title lists belong to one service instance.
 */
package com.brinorel.stockinfo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.KeywordLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.SoundLib;
import com.brinorel.stockinfo.lib.StringLib;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Rebuilt for each message in onMessageReceived; sendNotification reads it throughout, so it
     * must be set before that call.
     */
    PrefLib prefLib;

    private int NOTIFICATION_DEFAULT_ID = 1;
    private int NOTIFICATION_RECOMMEND_ID = 2;
    /**
     * Advanced before each post: it starts at 1, so the first id used is 2; from 50 it wraps to 1.
     * Posting again under an id already in use replaces that notification, so at most 50 of them
     * stay on screen.
     */
    private static int notification_id = 1;

    /**
     * preTitleList holds the last 50 notification titles for exact repeat checks. titleList holds
     * the last 100 news titles for the similarity check.
     */
    ArrayList<String> preTitleList = new ArrayList<>();
    ArrayList<String> titleList = new ArrayList<>();

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        Log.e(TAG, "Notification data Body: " + remoteMessage.getData().toString());

        // Created before the enabled check, which reads it; sendNotification relies on this same
        // instance.
        prefLib = new PrefLib(getApplicationContext());

        if (prefLib.getAlarmOnEnabled()) {
            sendNotification(remoteMessage);
        }
    }

    /**
     * curMillis is stamped when sendNotification starts, and preMillis keeps the previous stamp;
     * together they decide whether a sound plays.
     */
    static long preMillis;
    static long curMillis;

    /**
     * Set on entry and cleared on every exit path. While it is true, a new message returns at once
     * and is dropped rather than queued.
     */
    private static boolean isDoing = false;
    private void sendNotification(RemoteMessage remoteMessage) {

        if (isDoing) return;
        isDoing = true;

        curMillis = System.currentTimeMillis();

        String notiTitleStr = "";
        String notiBodyStr = "";
        int newsSeq = 0;
        String newsTypeStr = "";
        String newsTitleStr = "";
        String newsSummaryStr = "";
        String newsWritingStr = "";
        String newsUrlStr = "";
        int noticeSeq = 0;
        int stockNewsSeq = 0;
        int lectureSeq = 0;
        int newsTodaySeq = 0;
        int reportTodaySeq = 0;
        int stockRecommendSeq = 0;
        String recommendDeviceId = "";
        boolean isNewApp = false;

        // With an empty payload, every value keeps its default: blank strings and sequence numbers
        // of 0. The filters below then run on those defaults.
        if(remoteMessage.getData().size() > 0) {

            notiTitleStr = remoteMessage.getData().get("NOTI_TYPE_TITLE");
            notiBodyStr = remoteMessage.getData().get("NOTI_TYPE_BODY");

            // Exact repeat of a recent notification title. Once a 51st title is added, the oldest
            // is removed, so the window stays at 50.
            if(preTitleList.contains(notiTitleStr)) {
                isDoing = false;
                return;
            } else {
                preTitleList.add(notiTitleStr);
                if(preTitleList.size() > 50) preTitleList.remove(0);
            }

            String newsSeqStr = remoteMessage.getData().get("NOTI_TYPE_NEWS_SEQ");
            newsTypeStr = remoteMessage.getData().get("NOTI_TYPE_NEWS_TYPE");
            newsTitleStr = remoteMessage.getData().get("NOTI_TYPE_NEWS_TITLE");
            newsSummaryStr = remoteMessage.getData().get("NOTI_TYPE_NEWS_SUMMARY");
            newsWritingStr = remoteMessage.getData().get("NOTI_TYPE_NEWS_WRITING");
            newsUrlStr = remoteMessage.getData().get("NOTI_TYPE_NEWS_URL");

            // Only the news type is defaulted from null, so the equals checks on it below never
            // meet a null.
            if(newsTypeStr == null) newsTypeStr = "";

            String noticeSeqStr = remoteMessage.getData().get("NOTI_TYPE_NOTICE_SEQ");
            String stockNewsSeqStr = remoteMessage.getData().get("NOTI_TYPE_STOCK_NEWS_SEQ");
            String lectureSeqStr = remoteMessage.getData().get("NOTI_TYPE_LECTURE_SEQ");
            String newsTodaySeqStr = remoteMessage.getData().get("NOTI_TYPE_NEWS_TODAY_SEQ");
            String reportTodaySeqStr = remoteMessage.getData().get("NOTI_TYPE_REPORT_TODAY_SEQ");
            String stockRecommendSeqStr = remoteMessage.getData().get("NOTI_TYPE_STOCK_RECOMMEND_SEQ");
            recommendDeviceId = remoteMessage.getData().get("NOTI_TYPE_STOCK_MENTOR_DEVICE_ID");
            String isNewAppStr = remoteMessage.getData().get("NOTI_TYPE_NEW_APP");

            MyLog.d("================ NOTI_TYPE_NEWS_SEQ " + newsSeqStr);
            MyLog.d("================ NOTI_TYPE_NEWS_TYPE " + newsTypeStr);
            MyLog.d("================ NOTI_TYPE_NEWS_TITLE " + newsTitleStr);
            MyLog.d("================ NOTI_TYPE_NEWS_SUMMARY " + newsSummaryStr);
            MyLog.d("================ NOTI_TYPE_NEWS_URL " + newsUrlStr);
            MyLog.d("================ NOTI_TYPE_NEWS_WRITING " + newsWritingStr);
            MyLog.d("================ NOTI_TYPE_NOTICE_SEQ " + noticeSeqStr);
            MyLog.d("================ NOTI_TYPE_STOCK_NEWS_SEQ " + stockNewsSeqStr);
            MyLog.d("================ NOTI_TYPE_LECTURE_SEQ " + lectureSeqStr);
            MyLog.d("================ NOTI_TYPE_NEWS_TODAY_SEQ " + newsTodaySeqStr);
            MyLog.d("================ NOTI_TYPE_REPORT_TODAY_SEQ " + reportTodaySeqStr);
            MyLog.d("================ NOTI_TYPE_STOCK_MENTOR_DEVICE_ID " + recommendDeviceId);

            MyLog.d("================ Build.VERSION.SDK_INT < Build.VERSION_CODES.O " + Build.VERSION.SDK_INT + " < " + Build.VERSION_CODES.O);


            // Runs only when removal of duplicates is on and a news title exists. The new title is
            // reduced with getVeryPlainText and scored against titleList; a rate above 50 drops
            // the message, and otherwise the title is added to the list.
            if(prefLib.getAlarmRemoveEnabled() && !StringUtils.isBlank(newsTitleStr)) {

                int rate = CommonLib.getInstance().getTitleDuplicateRate(titleList, StringLib.getInstance().getVeryPlainText(newsTitleStr));

                if(rate > 50) {

                    MyLog.d("titleList  except  -------------------------------------" + titleList.size());
                    isDoing = false;
                    return;
                } else {
                    titleList.add(newsTitleStr);

                    if(titleList.size() > 100) titleList.remove(0);

                    MyLog.d("titleList   -------------------------------------" + titleList.size());
                }
            }

            // A missing or unparsable number leaves 0. Later checks treat only values above 0 as
            // present.
            if(!StringUtils.isBlank(newsSeqStr)) {
                try {
                    newsSeq = Integer.parseInt(newsSeqStr);
                } catch (Exception e) {}
            }

            if(!StringUtils.isBlank(noticeSeqStr)) {
                try {
                    noticeSeq = Integer.parseInt(noticeSeqStr);
                } catch (Exception e) {}
            }

            if(!StringUtils.isBlank(stockNewsSeqStr)) {
                try {
                    stockNewsSeq = Integer.parseInt(stockNewsSeqStr);
                } catch (Exception e) {}
            }

            if(!StringUtils.isBlank(lectureSeqStr)) {
                try {
                    lectureSeq = Integer.parseInt(lectureSeqStr);
                } catch (Exception e) {}
            }

            if(!StringUtils.isBlank(newsTodaySeqStr)) {
                try {
                    newsTodaySeq = Integer.parseInt(newsTodaySeqStr);
                } catch (Exception e) {}
            }

            if(!StringUtils.isBlank(reportTodaySeqStr)) {
                try {
                    reportTodaySeq = Integer.parseInt(reportTodaySeqStr);
                } catch (Exception e) {}
            }

            if(!StringUtils.isBlank(stockRecommendSeqStr)) {
                try {
                    stockRecommendSeq = Integer.parseInt(stockRecommendSeqStr);
                } catch (Exception e) {}
            }

            // Only the exact string "1" counts as true; blank, null or any other value gives
            // false.
            isNewApp = !StringUtils.isBlank(isNewAppStr) && isNewAppStr.equals("1");
        }

        // From here on, every early return must reset isDoing, or all later messages would be
        // dropped. The per-type checks tie each setting to newsSeq > 0: a "속보" message with
        // newsSeq 0 passes even when that setting is off.
        MyLog.d("================ STEP 0 ");
        MyLog.d("================ prefLib.getAlarmNotiNewsKeywordEnabled() " + prefLib.getAlarmNotiNewsKeywordEnabled());

        // 단독, 속보, 특징주 설정 보고 flag setting
        if(newsTypeStr.equals("단독") && (!CommonLib.getInstance().isPackageMember(this) || (!prefLib.getAlarmNotiOnlyNewsEnabled() && newsSeq > 0)))  {
            // For "단독", and for "특징주" below, a user for whom isPackageMember is false is dropped
            // whatever newsSeq holds.
            isDoing = false;
            return;
        }

        if(newsTypeStr.equals("속보") && !prefLib.getAlarmNotiSpeedNewsEnabled() && newsSeq > 0) {
            isDoing = false;
            return;
        }

        if(newsTypeStr.equals("특징주") && (!CommonLib.getInstance().isPackageMember(this) || (!prefLib.getAlarmNotiSpecialEnabled() && newsSeq > 0)))  {
            isDoing = false;
            return;
        }

        if(newsTypeStr.equals("공시") && !prefLib.getAlarmNotiDisclosureEnabled() && newsSeq > 0)  {
            isDoing = false;
            return;
        }

        if(newsTypeStr.equals("체크") && !prefLib.getAlarmNotiCheckEnabled() && newsSeq > 0)  {
            isDoing = false;
            return;
        }

        if(newsTypeStr.equals("정부일정") && !prefLib.getAlarmNotiGovEventEnabled() && newsSeq > 0)  {
            isDoing = false;
            return;
        }

        if(newsTypeStr.equals("키워드") && (!prefLib.getAlarmNotiNewsKeywordEnabled() && !CommonLib.getInstance().isNewsAlarmKeyword(this) && !CommonLib.getInstance().isPackageMember(this) && newsSeq > 0))  {
            // "키워드" is dropped only when all four hold: the setting is off, isNewsAlarmKeyword is
            // false, isPackageMember is false and newsSeq is above 0. Any one of them failing lets
            // it pass.
            isDoing = false;
            return;
        }

        if (!prefLib.getAlarmNotiEtcEnabled() && (stockNewsSeq > 0 || lectureSeq > 0 || newsTodaySeq > 0 || reportTodaySeq > 0)) {
            // One setting covers four kinds of message: if any of the four sequence numbers is
            // present while the setting is off, the message is dropped.
            isDoing = false;
            return;
        }

        if(newsTypeStr.equals("공시") && !KeywordLib.getInstance().isDartKeyword(this, newsTitleStr)) {
            // A "공시" message that got past its setting check still has to pass isDartKeyword on
            // its title.
            isDoing = false;
            return;
        }


        // The exclusion list is one string split on "@". For example, "ab@cd" gives "ab" and "cd",
        // and any title containing either one is dropped.
        String newsKeywordExcept = MainActivity.getMemberItem().keywordExcept;

        if(!StringUtils.isBlank(newsTitleStr) && !StringUtils.isBlank(newsKeywordExcept)) {
            String [] arrayKeywordExcept = newsKeywordExcept.split("@");

            boolean isExcept = false;

            for (int i = 0; i < arrayKeywordExcept.length; i++) {
                // an empty entry would match every title
                if (!StringUtils.isBlank(arrayKeywordExcept[i]) && newsTitleStr.contains(arrayKeywordExcept[i])) {
                    isExcept = true;
                    break;
                }
            }

            if(isExcept) {
                isDoing = false;
                return;
            }
        }





        // Applies only to "속보" and "키워드", and only when both the stored list and the writer are
        // non-blank; otherwise the message passes. The writer is wrapped in single quotes before
        // the search, so only a whole entry matches: with a list of "'ab','cd'", the writer "a"
        // looks for "'a'" and is dropped.
        String myWriter = prefLib.getMyNewsWriter();

        MyLog.d("================ newsTypeStr " + newsTypeStr);
        MyLog.d("================ myWriter " + myWriter);
        MyLog.d("================ newsWritingStr " + newsWritingStr);

        if(newsTypeStr.equals("속보") || newsTypeStr.equals("키워드")) {
            if(!StringUtils.isBlank(myWriter) && !StringUtils.isBlank(newsWritingStr)) {
                if (myWriter.indexOf("'" + newsWritingStr + "'") >= 0) {
                } else {
                    MyLog.d("================ 제외 newsTitleStr newsWritingStr " + newsTitleStr + " " + newsWritingStr);
                    isDoing = false;
                    return;
                }
            }
        }

        // Opens the news view directly, on top of the notification posted below. This needs a
        // title, the popup setting on, and either isNewsAlarmKeywordPopup or isProPackageMember.
        // The "@"-separated keywords are matched against the title or, when present, the summary.
        if(!StringUtils.isBlank(newsTitleStr) && prefLib.getAlarmNotiNewsKeywordPopupEnabled() && (CommonLib.getInstance().isNewsAlarmKeywordPopup(this) || CommonLib.getInstance().isProPackageMember(this))) {

            String newsKeywordPopup = prefLib.getNewsKeywordPopup();


            String [] arrayKeywordPopup = newsKeywordPopup.split("@");

            boolean isInclude = false;

            for(int i = 0; i < arrayKeywordPopup.length; i++) {
                if(!StringUtils.isBlank(arrayKeywordPopup[i]) && (newsTitleStr.contains(arrayKeywordPopup[i]) || (newsSummaryStr != null && newsSummaryStr.contains(arrayKeywordPopup[i])))) {
                    isInclude = true;
                    break;
                }
            }

            if(isInclude) {
                // A failure to open the view is caught, so the notification is still posted.
                try {
                    GoLib.getInstance().goNewsViewActivity(getApplicationContext(), newsSeq, newsTitleStr, newsUrlStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // The extras carry the parsed values to AlarmActivity; numbers that were absent arrive as
        // 0.
        Intent intent = new Intent(this, AlarmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("NOTI_TYPE_NEWS_SEQ", newsSeq);
        intent.putExtra("NOTI_TYPE_NEWS_TITLE", newsTitleStr);
        intent.putExtra("NOTI_TYPE_NEWS_URL", newsUrlStr);
        intent.putExtra("NOTI_TYPE_NOTICE_SEQ", noticeSeq);
        intent.putExtra("NOTI_TYPE_STOCK_NEWS_SEQ", stockNewsSeq);
        intent.putExtra("NOTI_TYPE_LECTURE_SEQ", lectureSeq);
        intent.putExtra("NOTI_TYPE_NEWS_TODAY_SEQ", newsTodaySeq);
        intent.putExtra("NOTI_TYPE_REPORT_TODAY_SEQ", reportTodaySeq);
        intent.putExtra("NOTI_TYPE_STOCK_RECOMMEND_SEQ", stockRecommendSeq);
        intent.putExtra("NOTI_TYPE_STOCK_MENTOR_DEVICE_ID", recommendDeviceId);
        intent.putExtra("NOTI_TYPE_NEW_APP", isNewApp);

        // The long is cast to int first, then reduced modulo 10000, so the code's magnitude stays
        // below 10000. Messages at different moments therefore usually get separate PendingIntents
        // with their own extras.
        int requestCode = (int) System.currentTimeMillis() % 10000;

        PendingIntent pendingIntent = null;

        // From Android 12 (S) a mutability flag is required, so FLAG_IMMUTABLE is used. Below
        // that, FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The channel is created on first need and then fetched again; the builder below needs its
        // id.
        NotificationChannel notificationChannel = EtcLib.getInstance().getNotificationChannel(getApplicationContext());

        if(notificationChannel == null) {
            EtcLib.getInstance().setNotificationChannel(getApplicationContext());
            notificationChannel = EtcLib.getInstance().getNotificationChannel(getApplicationContext());
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, notificationChannel.getId());

        // Defaults are cleared, so the sound comes only from the SoundLib call below, not from the
        // notification itself.
        notificationBuilder.setDefaults(0);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setVibrate(new long[]{-1});
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);



        // Sound plays only when a stored timestamp exists and is more than 5000 ms old. preMillis
        // is updated on every message, and the first message is always silent. For example,
        // with messages at 0 and then 3000 ms both silent, the next one plays only after 8000 ms.
        if (preMillis != 0 && curMillis - preMillis > 5000) {
            SoundLib.getInstance().playNotiSound(this, newsTypeStr);
        }
        preMillis = curMillis;




        // The large icon is chosen by news type; the small icon and color are fixed.
        int drawableLargeIconId = CommonLib.getInstance().getHeadupNotiLargeIcon(newsTypeStr);



        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), drawableLargeIconId))
                .setSmallIcon((R.drawable.ic_noti))
                .setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setContentTitle(notiTitleStr)
                .setContentText(notiBodyStr)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notiBodyStr))
                .setAutoCancel(true).setContentIntent(pendingIntent);

        if(++notification_id > 50) notification_id = 1;

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // A failure to post is caught and clears isDoing. The heads-up step below still runs.
        try {
            notificationManager.notify(notification_id /* ID of notification */, notificationBuilder.build());
        } catch (Exception e) {
            isDoing = false;
        }



        // start heads up notification
        if (!StringUtils.isBlank(newsTitleStr) && prefLib.getNotiFrontEnabled() && !SoundLib.getInstance().isAlarmNotTime(getApplicationContext())) {
            // Requires a title, front notifications switched on, and isAlarmNotTime false. It is
            // shown in addition to the posted notification and reuses the same intent. The heads-up
            // is not shown on a locked screen, so there the news shows over the lock screen.
            if (EtcLib.getInstance().isDeviceLock(getApplicationContext())) {
                GoLib.getInstance().goFrontMessageActivity(getApplicationContext(), newsSeq, newsTypeStr, newsTitleStr, newsUrlStr);
            } else {
                CommonLib.getInstance().showFrontNoti(getApplicationContext(), intent, notiTitleStr, newsTypeStr);
            }

        }
        // Normal exit; clears the flag so the next message is handled.
        isDoing = false;
    }



}
