/*
 * Hosts the app's main screen with a bottom navigation bar, and acts as a hub of public static
 * state that other screens read and write: change flags, the current member, ad items and the
 * keyword list. onCreate reads notification extras to open one or more detail screens, may launch
 * daily vote screens, and starts asynchronous loads of keywords and ads. onResume fetches the
 * member from the server while none with a nonzero seq is cached. That response copies
 * subscription dates into preferences, syncs the FCM token and moves locally stored keyword
 * settings to the server. It can also end the activity for a service message or a required
 * upgrade.
 */
package com.brinorel.stockinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brinorel.stockinfo.item.AdItem;
import com.brinorel.stockinfo.item.AdUserBannerItem;
import com.brinorel.stockinfo.item.KeywordItem;
import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.item.StockEventItem;
import com.brinorel.stockinfo.item.TalkItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.FcmLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ImageLib;
import com.brinorel.stockinfo.lib.KeywordLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class MainActivity extends AppCompatActivity {
    /**
     * Computed from the runtime class, so a subclass would log under its own name; used as the tag
     * in the asynchronous callbacks below.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * None of these flags are read or written in this class; as public statics they live for the
     * whole process and are shared with other screens.
     */
    public static boolean IS_CHANGED_KEYWORDLIST;
    public static boolean IS_CHANGED_KEYWORDCNTLISTVIEW_PERMISSION;
    public static boolean IS_CHANGED_EXCEPT_KEYWORDLIST;
    public static boolean IS_CHANGED_MAX_ALARM_KEYWORD_DATE;
    public static boolean IS_CHANGED_MAX_POPUP_KEYWORD_DATE;
    public static boolean IS_CHANGED_NEWS_PICK_DATE;
    public static boolean IS_CHANGED_NEWS_PICK_REAL_DATE;
    public static boolean IS_CHANGED_STOCK_RECOMMEND;
    public static boolean IS_CHANGED_MAX_PACKAGE_DATE;
    public static boolean IS_CHANGED_MAX_PRO_PACKAGE_DATE;
    public static boolean IS_CHANGED_MAX_AUTO_PLAY_DATE;
    public static boolean IS_CHANGED_MAX_PRO_AUTO_PLAY_DATE;
    public static boolean IS_CHANGED_NOAD_DATE;
    public static boolean IS_CHANGED_MY_STOCKS;
    public static boolean IS_CHANGED_ALARM_VOTE_STOCK;
    public static boolean IS_CHANGED_ALARM_VOTE_AFTER;
    public static boolean IS_CHANGED_DART_KEYWORDLIST;
    public static boolean IS_CHANGED_POINT;
    public static boolean IS_CHANGED_STOCKEVENT_MY;
    public static boolean IS_REFRESH;
    public static boolean IS_CHANGED_NEWS_WRITER;
    public static boolean IS_CHANGED_KEYWORD_CNT;


    public static int CURRENT_FRONT_AD_CNT = 0;

    public static int NEWS_LIKE_SEQ;
    public static boolean NEWS_IS_LIKE;

    public static String CHANGED_KEYWORD = "";
    public static int CURRENT_FREE_POINT_CNT = 0;
    public static int EVENT_QUIZ_SEQ;
    public static int EVENT_APP_SEQ;
    public static int EVENT_ADV_SEQ;

    /**
     * Filled in onCreate; onResume and getDeviceId fetch it again only when it is null, so any
     * non-null value is kept.
     */
    public static String DEVICE_ID = "";
    public static String DEVICE_ID2 = "";

    /**
     * Replaced as a whole by the listKeyword callback rather than mutated, and stays empty until
     * that request answers.
     */
    public static ArrayList<String> keywordList = new ArrayList<>();
    /**
     * Private so outside code goes through getMemberItem and setMemberItem; it is set to null
     * before the activity finishes so a later resume fetches it again.
     */
    private static MemberItem memberItem;

    public static StockEventItem myEventItem;
    public static AdItem adItem;
    public static AdItem adPayRoomItem;
    public static AdUserBannerItem adUserBannerItem;
    public static TalkItem talkItem;

    PrefLib prefLib;
    MyApplication myApp;
    Context context;
    AdView adView;
    /**
     * These sequence fields come from notification extras with a default of zero, and only a
     * positive value triggers navigation in onCreate.
     */
    int newsSeq;
    int noticeSeq;
    int newsTodaySeq;
    int stocknewsSeq;
    int lectureSeq;
    int stockRecommendSeq;
    int reportTodaySeq;
    boolean isNewApp;

    /**
     * Created during construction on the main thread, so its messages run there and setAdItem may
     * touch views safely.
     */
    UpdateHandler handler = new UpdateHandler();
    BottomNavigationView navView;
    String newsUrl;
    String newsTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // ADMOB initialize
        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        context = this;
        myApp = (MyApplication) getApplicationContext();
        // The AdView belongs to the application and can be shared with other screens, which is why
        // setAdView detaches it from any earlier parent.
        adView = myApp.getAdView();

        newsSeq = getIntent().getIntExtra("NOTI_TYPE_NEWS_SEQ", 0);
        // getStringExtra returns null when the extra is absent, so the title and URL are only
        // reliable when a news seq was sent.
        newsTitle = getIntent().getStringExtra("NOTI_TYPE_NEWS_TITLE");
        newsUrl = getIntent().getStringExtra("NOTI_TYPE_NEWS_URL");
        noticeSeq = getIntent().getIntExtra("NOTI_TYPE_NOTICE_SEQ", 0);
        stocknewsSeq = getIntent().getIntExtra("NOTI_TYPE_STOCK_NEWS_SEQ", 0);
        lectureSeq = getIntent().getIntExtra("NOTI_TYPE_LECTURE_SEQ", 0);
        newsTodaySeq = getIntent().getIntExtra("NOTI_TYPE_NEWS_TODAY_SEQ", 0);
        stockRecommendSeq = getIntent().getIntExtra("NOTI_TYPE_STOCK_RECOMMEND_SEQ", 0);
        reportTodaySeq = getIntent().getIntExtra("NOTI_TYPE_REPORT_TODAY_SEQ", 0);

        isNewApp = getIntent().getBooleanExtra("NOTI_TYPE_NEW_APP", false);

        prefLib = new PrefLib(context);

        // Both IDs are set before listKeyword and selectAd run, because those requests send
        // DEVICE_ID.
        DEVICE_ID = EtcLib.getInstance().getDeviceId(context);
        DEVICE_ID2 = EtcLib.getInstance().getDeviceId2();

        navView = findViewById(R.id.nav_view);
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);

        // ADMOB initialize
        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Both calls are asynchronous; keywordList and adItem are filled later, when the responses
        // arrive.
        listKeyword();
        selectAd();

        MyLog.d("=========== DateLib.getInstance().getYearMonthDay()" + DateLib.getInstance().getYearMonthDay());
        MyLog.d("=========== new PrefLib(context).getSettingDate()" + new PrefLib(context).getSettingDate());
        MyLog.d("=========== id " + DEVICE_ID);
        MyLog.d("=========== id2 " + DEVICE_ID2);
        MyLog.d("=========== reportTodaySeq " + reportTodaySeq);

        // 관심종목 설문: 평일 하루 한 번
        if (prefLib.getAlarmVoteStockEnabled()
            && !prefLib.getAlarmVoteStockYmd().equals(DateLib.getInstance().getYearMonthDay())
            && DateLib.getInstance().isBusinessDay(DateLib.getInstance().getYoil(DateLib.getInstance().getYearMonthDay())))
        {
            // Runs only when the option is enabled, the stored date is not today and today counts
            // as a business day. Today's date is stored right after launch, so the screen shows
            // once per day even if the user leaves it at once.
            GoLib.getInstance().goVoteStockActivity(context, DateLib.getInstance().getYearMonthDay());
            prefLib.setAlarmVoteStockYmd(DateLib.getInstance().getYearMonthDay());
        }
        // 시장 반응 설문: 평일 12시 이후 하루 한 번
        if (prefLib.getAlarmVoteAfterEnabled()
            && !prefLib.getAlarmVoteAfterYmd().equals(DateLib.getInstance().getYearMonthDay())
            && DateLib.getInstance().isBusinessDay(DateLib.getInstance().getYoil(DateLib.getInstance().getYearMonthDay()))
            && DateLib.getInstance().getHour() >= 12)
        {
            // Adds an hour check to the same rule: at hour 11 nothing happens and the stored date
            // stays unchanged, so a later onCreate at hour 12 or after still shows the screen that
            // day.
            GoLib.getInstance().goVoteAfterActivity(context, DateLib.getInstance().getYearMonthDay());
            prefLib.setAlarmVoteAfterYmd(DateLib.getInstance().getYearMonthDay());
        }

        if (newsSeq > 0) {
            // News whose title starts with the "[광고]" prefix opens its URL in a browser; any other
            // news opens the in-app news view.
            if (newsTitle.startsWith("[광고]")) {
                GoLib.getInstance().goWeb(context, newsUrl);
            } else {
                GoLib.getInstance().goNewsViewActivity(context, newsSeq, newsTitle, newsUrl);
            }
        }
        // Each check is independent, so several positive extras start several screens in turn, and
        // the last one started ends up on top.
        if (noticeSeq > 0) {
            GoLib.getInstance().goActivity(context, NoticeListActivity.class);
        }
        if (stocknewsSeq > 0) {
            GoLib.getInstance().goActivity(context, StockNewsListActivity.class);
        }
        if (lectureSeq > 0) {
            GoLib.getInstance().goActivity(context, LectureListActivity.class);
        }
        if (newsTodaySeq > 0) {
            GoLib.getInstance().goActivity(context, NewsTodayActivity.class);
        }
        if (stockRecommendSeq > 0) {
            GoLib.getInstance().goActivity(context, StockRecommendListActivity.class);
        }
        if (reportTodaySeq > 0) {
            GoLib.getInstance().goActivity(context, ReportTodayListActivity.class);
        }

        if (isNewApp) {
            GoLib.getInstance().goPlayStore(context, context.getApplicationContext().getPackageName());
            // finish does not return from onCreate, so the permission request below still runs
            // before the activity closes.
            finish();
        }

        // The listener methods are empty, so the user's answer to the notification permission
        // prompt is not acted on here.
        Dexter.withActivity(this)
                .withPermissions(
                        "android.permission.POST_NOTIFICATIONS"
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                    }
                })
                .check();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DEVICE_ID == null) {
            DEVICE_ID = EtcLib.getInstance().getDeviceId(context);
        }
        // A cached member with seq 0 counts as missing, so the fetch repeats on every resume until
        // a member with a nonzero seq is stored.
        if (memberItem == null || memberItem.seq == 0) {
            selectMember(DEVICE_ID);
        }

        // Called on every resume so the banner follows the current no-ad state and is moved back
        // into this layout after another screen used it.
        setAdView();
    }

    /**
     * Never returns null, but the empty MemberItem it falls back to is not stored, so changes made
     * to that object are lost.
     */
    public static MemberItem getMemberItem() {
        if (memberItem == null) {
            return new MemberItem();
        } else {
            return memberItem;
        }
    }

    public static String getDeviceId(Context context) {
        if (DEVICE_ID == null) {
            DEVICE_ID = EtcLib.getInstance().getDeviceId(context);
        }
        return DEVICE_ID;
    }

    private void setAdView() {
        FrameLayout adLayout = findViewById(R.id.adLayout);
        if (CommonLib.getInstance().isNoAd(context)) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);

            // A View that already has a parent cannot be added to another ViewGroup; adding it
            // would throw, so the shared banner is detached first.
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adLayout.addView(adView);
            adView.loadAd(myApp.getAdRequest());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the latest tab, and only asks to exit when that tab is already
        // selected.
        if (navView.getSelectedItemId() == R.id.navigation_latest) {
            showFinishDialog(context);
        } else {
            navView.setSelectedItemId(R.id.navigation_latest);
        }
    }

    public static void setMemberItem(MemberItem item) {
        memberItem = item;
    }

    public void showFinishDialog(final Context context) {
        View dialogView = View.inflate(this, R.layout.layout_app_finish, null);

        // Taken as a local so the click listener uses the same item that filled the dialog, even
        // if the static field changes later.
        final AdItem adItem = MainActivity.adItem;

        View myAdLayout = (View) dialogView.findViewById(R.id.myAdLayout);

        if (adItem != null) {
            ImageView ad_image = (ImageView) dialogView.findViewById(R.id.ad_image);
            TextView ad_title = (TextView) dialogView.findViewById(R.id.ad_title);
            TextView ad_summary = (TextView) dialogView.findViewById(R.id.ad_summary);

            myAdLayout.setVisibility(View.VISIBLE);
            ad_title.setText(adItem.title);
            ad_summary.setText(adItem.summary);
            ImageLib.getInstance().setAdAppImage(context, adItem.imageUrl, ad_image);
        }

        // The listener is attached even when adItem is null, so goAdItem may receive null.
        myAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonLib.getInstance().goAdItem(context, adItem);
            }
        });

        ImageView imageView = dialogView.findViewById(R.id.image);
        // Math.random is in [0,1), so the product is in [0,2) and the cast gives 0 or 1; for
        // example 0.73 becomes 1.46, then 1, so fileNum is 2 and the drawable name is
        // "bg_banner_2".
        int fileNum = 1 + (int) (Math.random() * 2);
        imageView.setImageResource(context.getResources().getIdentifier("bg_banner_" + fileNum, "drawable", context.getPackageName()));


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        // The negative button does nothing beyond the dialog's default dismiss.
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the cached member makes the next resume fetch it from the server again.
                MainActivity.memberItem = null;
                finish();
            }
        });

        builder.show();
    }


    /**
     * Token retrieval is asynchronous, while the topic subscription at the end runs at once
     * without waiting for the token.
     */
    private void setFcmToken(MemberItem item) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String newToken = task.getResult();
                        MyLog.d(TAG, "=============== newToken " + newToken);

                        // The token is sent to the server and saved locally when there is no
                        // member or the member's stored token differs; a matching token causes no
                        // write.
                        if (item == null || (item != null && !item.fcmToken.equals(newToken))) {
                            FcmLib.getInstance().updateFcmToken(DEVICE_ID, newToken);
                            new PrefLib(context).setMemberFcmToken(newToken);
                        }
                    }
                });
        FcmLib.getInstance().subscribeToTopicAll();
    }

    private void listKeyword() {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        retrofit2.Call<ArrayList<KeywordItem>> call = service.listKeyword(DEVICE_ID);
        call.enqueue(new retrofit2.Callback<ArrayList<KeywordItem>>() {
            @Override
            public void onResponse(retrofit2.Call<ArrayList<KeywordItem>> call, retrofit2.Response<ArrayList<KeywordItem>> response) {
                ArrayList<KeywordItem> items = response.body();
                // isSuccessful is checked first, so size() is only read from a successful body; an
                // empty list or an error falls back to the default keywords.
                if (response.isSuccessful() && items.size() > 0) {
                    keywordList = KeywordLib.getInstance().getKeywordList(items);
                } else {
                    keywordList = KeywordLib.getInstance().getKeywordDefaultList();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<KeywordItem>> call, Throwable t) {
                MyLog.d(TAG, "listKeyword 인터넷 연결을 확인해주세요!");
                MyLog.d(TAG, t.toString());

                // A network failure also falls back to the defaults, so keywordList is never left
                // empty after a response or a failure.
                keywordList = KeywordLib.getInstance().getKeywordDefaultList();
            }
        });

    }

    private void checkMemberItem(MemberItem item) {
        if (item == null) {
            return;
        }

        // A blank deviceId2 on the server is filled in with this device's second ID.
        if (StringUtils.isBlank(item.deviceId2)) {
            updateMemberDeviceId2(DEVICE_ID2);
        }

        // 로컬에만 저장된 제외 키워드를 서버로 옮김
        if (!StringUtils.isBlank(prefLib.getKeywordExcept()) && StringUtils.isBlank(item.keywordExcept)) {
            // This runs only when the server value is blank, and the local copy is cleared
            // afterwards, so the move happens once; when both exist, the server value wins.
            item.keywordExcept = prefLib.getKeywordExcept();
            RemoteLib.getInstance().updateMemberKeywordExcept(DEVICE_ID, item.keywordExcept);
            prefLib.setKeywordExcept("");
        }

        if (!StringUtils.isBlank(prefLib.getDartKeyword()) && StringUtils.isBlank(item.dartKeyword)) {
            // Unlike the excluded keywords, the local DART keyword is not cleared here.
            item.dartKeyword = prefLib.getDartKeyword();
            RemoteLib.getInstance().updateMemberDartKeyword(DEVICE_ID, item.dartKeyword);
        }

        // Runs on every call, so preferences end up mirroring the server value, or the value just
        // moved there.
        prefLib.setDartKeyword(item.dartKeyword);
    }

    private void selectMember(String id) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        // Sends today's date, the app version code, the device model and an emulator flag along
        // with the ID in one request.
        retrofit2.Call<MemberItem> call = service.selectMember(id, DateLib.getInstance().getYearMonthDay(), "" + EtcLib.getInstance().getVersionCode(context), Build.MODEL, EtcLib.getInstance().isEmulator());
        call.enqueue(new retrofit2.Callback<MemberItem>() {
            @Override
            public void onResponse(retrofit2.Call<MemberItem> call, retrofit2.Response<MemberItem> response) {
                MemberItem item = response.body();
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "selectMember " + item.toString());
                    memberItem = item;

                    // Subscription dates are copied into preferences before the checks below, so
                    // CommonLib and later screens can read them without the member object.
                    prefLib.setMaxNoAdDate(memberItem.maxNoAdDate);
                    prefLib.setMaxPackageDate(memberItem.maxPackageDate);
                    prefLib.setMaxProPackageDate(memberItem.maxProPackageDate);
                    prefLib.setAlarmKeywordDate(memberItem.maxAlarmKeywordDate);
                    prefLib.setPopupKeywordDate(memberItem.maxAlarmKeywordPopupDate);

                    setFcmToken(item);
                    checkMemberItem(item);

                    // A non-package member gets the app guide turned back on, which controls
                    // whether selectAd fetches the main ad on the next onCreate.
                    if (!CommonLib.getInstance().isPackageMember(context)) {
                        prefLib.setAppGuideEnabled(true);
                    }

                    // 서비스에 이상이 있는경우
                    if (!StringUtils.isBlank(item.stateMessage)) {
                        GoLib.getInstance().goStateMessageActivity(context, item.stateMessage);
                        memberItem = null;
                        finish();
                    }
                    // This check runs even after a state message, so both screens can start when
                    // both conditions hold.
                    if (item.isUpgrade(context)) {
                        GoLib.getInstance().goActivity(context, UpgradeActivity.class);
                        memberItem = null;
                        finish();
                    }

                } else {
                    // An unsuccessful response still syncs the token, and with a null member the
                    // token is always sent.
                    setFcmToken(null);
                }

            }

            @Override
            public void onFailure(retrofit2.Call<MemberItem> call, Throwable t) {
                MyLog.d(TAG, "selectMember 인터넷 연결을 확인해주세요!");
                t.printStackTrace();
                MyLog.d(TAG, t.toString());

            }
        });
    }

    private void selectAd() {
        // The main ad is requested only while the app guide is enabled, and its result comes back
        // through handler to setAdItem.
        if (prefLib.getAppGuideEnabled()) {
            RemoteLib.getInstance().selectAd(DEVICE_ID, handler);
        }

        // The pay-room ad is always requested, with no handler, so no UI update follows its result
        // here.
        RemoteLib.getInstance().selectAdPayRoom(DEVICE_ID, null);
    }

    /**
     * The message content is ignored; any message triggers setAdItem.
     */
    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setAdItem();
        }
    }

    private void setAdItem() {
        // The date is captured once, so closing the ad saves the day on which it was shown.
        final String ymd = DateLib.getInstance().getYearMonthDay();
        final AdItem adItem = MainActivity.adItem;

        final View mainAd = (View) findViewById(R.id.main_ad);

        // The ad shows only when one was loaded, the guide is enabled and the user has not closed
        // it today.
        if (adItem != null && prefLib.getAppGuideEnabled() && !prefLib.getAppGuideAdDate().equals(ymd)) {
            mainAd.setVisibility(View.VISIBLE);

            ImageView ad_image = (ImageView) findViewById(R.id.ad_image);
            TextView ad_title = (TextView) findViewById(R.id.ad_title);
            TextView ad_summary = (TextView) findViewById(R.id.ad_summary);
            View myAdLayout = (View) findViewById(R.id.myAdLayout);

            ad_title.setText(adItem.title);
            ad_summary.setText(adItem.summary);
            ImageLib.getInstance().setAdImage(context, adItem.imageUrl, ad_image);

            myAdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonLib.getInstance().goAdItem(context, adItem);
                }
            });

            findViewById(R.id.main_ad_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving today's date hides the ad for the rest of the day; it returns on the
                    // first setAdItem call on a later date.
                    prefLib.setAppGuideAdDate(ymd);
                    mainAd.setVisibility(View.GONE);
                }
            });

        } else {
            mainAd.setVisibility(View.GONE);

        }

    }

    /**
     * The outcome is only logged; a failed update is not retried here, but checkMemberItem sends
     * it again whenever the server still reports a blank value.
     */
    private void updateMemberDeviceId2(String deviceId2) {
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        retrofit2.Call<ResponseBody> call = service.updateMemberDeviceId2(DEVICE_ID, deviceId2);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                }

            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
            }
        });

    }
}
