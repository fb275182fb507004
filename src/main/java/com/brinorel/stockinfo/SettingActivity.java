/*
 * Shows and edits the member's app settings: membership period labels, point balance, notification
 * switches, spinners for the auto-play interval and news-pick filters, ringtone and vibration
 * choice, quiet hours, and many shortcuts to other screens. onCreate loads stored values into
 * fields, and then setView builds every widget from those fields, from PrefLib and from the static
 * member item on MainActivity. Each listener writes its change straight back through PrefLib.
 * Other screens raise static IS_CHANGED_* flags on MainActivity, and onResume checks them, clears
 * most of them and repaints only the labels they affect. The talk, ad and member-count panels fill
 * in after setView: the talk panel through a Handler signal, and the member count through a
 * Retrofit callback.
 */
package com.brinorel.stockinfo;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.ads.AdView;
import com.brinorel.stockinfo.item.AdItem;
import com.brinorel.stockinfo.item.TalkItem;
import com.brinorel.stockinfo.lib.CommonLib;
import com.brinorel.stockinfo.lib.DateLib;
import com.brinorel.stockinfo.lib.DialogLib;
import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.GoLib;
import com.brinorel.stockinfo.lib.ImageLib;
import com.brinorel.stockinfo.lib.MyLog;
import com.brinorel.stockinfo.lib.MyToast;
import com.brinorel.stockinfo.lib.PrefLib;
import com.brinorel.stockinfo.lib.RemoteLib;
import com.brinorel.stockinfo.lib.ShareLib;
import com.brinorel.stockinfo.lib.SoundLib;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import okhttp3.ResponseBody;

import org.parceler.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the one click listener and spinner listener for most widgets, so onClick and
 * onItemSelected branch on the view id. A new row registered with setOnClickListener(this) in
 * setView needs a matching branch in onClick, or tapping it does nothing.
 */
public class SettingActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * getClass().getSimpleName() gives the runtime class name, so a subclass would log under its
     * own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Application object cast from getApplicationContext(). It owns the shared AdView and the ad
     * request that setAdView uses.
     */
    MyApplication myApp;
    Context context;

    /**
     * onItemSelected reads the chosen auto-play text from this adapter, so it must belong to the
     * spinner currently shown. setAutoPlaySpinner replaces it each time it rebuilds the list.
     */
    ArrayAdapter spinnerAdapter;
    /**
     * The category and bold-level spinners use these adapters for display only, because
     * onItemSelected reads their choices from the resource arrays by position. The arrays and
     * adapters must therefore list entries in the same order.
     */
    ArrayAdapter spinnerNewsPickTypeListAdapter;
    ArrayAdapter spinnerNewsPickBoldListAdapter;
    /**
     * Start and end labels of the quiet period. Their view ids also tell setSettingTime which pair
     * of preferences to write.
     */
    TextView timeText1;
    TextView timeText2;

    PrefLib prefLib;
    /**
     * Working copies of stored values. The initial values here last only until onCreate reads
     * PrefLib, and onCreate must read them before setView so the spinners can preselect them.
     * autoPlayMinutes is a float so it can hold fractional minutes.
     */
    float autoPlayMinutes = 1;
    int newsPickBoldLevel = 1;
    String newsPickType = "전체";
    TextView nameText;
    TextView pointText;
    TextView soundNameText;
    /**
     * Index into Constant.RINGTONE_SOUND_NAMES. showSoundDialog changes it live while the user
     * previews sounds and puts it back on close or cancel, so it matches the stored index except
     * while that dialog is open.
     */
    int soundIndex;

    EditText notiFrontPositionEdit;
    /**
     * Built by the field initialiser, so the no-argument Handler binds to the looper of the thread
     * that constructs the activity. It is handed to RemoteLib.selectTalk in onCreate, and any
     * message it receives triggers setTalkItem.
     */
    TalkUpdateHandler talkHandler = new TalkUpdateHandler();

    /**
     * The same banner instance comes from MyApplication and can be shared with other screens. For
     * that reason setAdView detaches it from its old parent before adding it here, and onDestroy
     * removes it only if it still sits in this screen.
     */
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = this;

        myApp = (MyApplication) getApplicationContext();
        // The AdView is fetched before setView, but it is attached to the layout only later, in
        // setAdView, once the layout exists.
        adView = myApp.getAdView();
        prefLib = new PrefLib(context);
        // Order matters here. prefLib and these three fields are filled before setView, because
        // setView's spinners preselect from them and its switches read PrefLib. The ad panels come
        // after setView because they look up views in the inflated layout.
        autoPlayMinutes = prefLib.getAutoPlayMinutes();
        newsPickBoldLevel = prefLib.getNewsPickBoldLevel();
        newsPickType = prefLib.getNewsPickType();

        setView();

        setAdItem();
        setAdPayRoomItem();
        setAdView();

        // Requests the talk item asynchronously. The result arrives later through talkHandler,
        // which calls setTalkItem, so the talk panel keeps its layout default until then.
        RemoteLib.getInstance().selectTalk(MainActivity.DEVICE_ID,talkHandler);

        // The member count is requested only for admin accounts. For any other member, the
        // memberCnt view is never made visible by this code.
        if(MainActivity.getMemberItem().isAdmin) {
            selectMemberCnt();
        }
    }

    /**
     * 광고 셋팅
     */
    private void setAdView() {
        FrameLayout adLayout = (FrameLayout) findViewById(R.id.adLayout);

        // When the member has no-ad rights, the whole container is hidden and the shared AdView is
        // neither attached nor loaded.
        if(CommonLib.getInstance().isNoAd(context)){
            adLayout.setVisibility(View.GONE);

        }else{
            adLayout.setVisibility(View.VISIBLE);
            // An Android View can have only one parent, and addView throws IllegalStateException
            // if the child already has one. The shared AdView is therefore first pulled out of
            // whichever layout held it last.
            if(adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adLayout.addView(adView);
            // A fresh ad request, built by the application object, is loaded each time this screen
            // is created.
            adView.loadAd(myApp.getAdRequest());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A seq of 0 is treated as no signed-in member. The screen closes at once instead of
        // rendering settings from an empty member item, and the return skips every refresh below.
        if (MainActivity.getMemberItem().seq == 0) {
            finish();
            return;
        }

        // Each flag is a static on MainActivity, raised by the screens this one opens. Reading and
        // then resetting it here limits the repaint to the labels that changed while the user was
        // away.
        if (MainActivity.IS_CHANGED_POINT) {
            MainActivity.IS_CHANGED_POINT = false;
            setPoint();
        }
        if (MainActivity.IS_CHANGED_KEYWORD_CNT) {
            MainActivity.IS_CHANGED_KEYWORD_CNT = false;
            setKeywordCnt();
        }
        // Single-feature purchases repaint with type 0, the same colour code used for members
        // without a package, and show the feature's own date rather than a package date.
        if (MainActivity.IS_CHANGED_NOAD_DATE) {
            MainActivity.IS_CHANGED_NOAD_DATE = false;
            setNoAdDate(MainActivity.getMemberItem().maxNoAdDate,0);
        }
        if (MainActivity.IS_CHANGED_NEWS_PICK_DATE) {
            MainActivity.IS_CHANGED_NEWS_PICK_DATE = false;
            setNewsPickDate(MainActivity.getMemberItem().maxNewsPickDate,0);
        }
        if (MainActivity.IS_CHANGED_MAX_ALARM_KEYWORD_DATE) {
            MainActivity.IS_CHANGED_MAX_ALARM_KEYWORD_DATE = false;
            setMaxAlarmKeywordDate(MainActivity.getMemberItem().maxAlarmKeywordDate,0);
        }
        if (MainActivity.IS_CHANGED_MAX_POPUP_KEYWORD_DATE) {
            MainActivity.IS_CHANGED_MAX_POPUP_KEYWORD_DATE = false;
            setMaxPopupKeywordDate(MainActivity.getMemberItem().maxAlarmKeywordPopupDate,0);
        }
        // A basic package change refreshes the labels that the basic branch of setView covers,
        // using the package date and type 1. It then rebuilds the auto-play spinner and the
        // keyword caps, because their contents depend on package status.
        if (MainActivity.IS_CHANGED_MAX_PACKAGE_DATE) {
            MainActivity.IS_CHANGED_MAX_PACKAGE_DATE = false;
            setMaxPackageDate(MainActivity.getMemberItem().maxPackageDate);
            setMaxAlarmKeywordDate(MainActivity.getMemberItem().maxPackageDate,1);
            setNoAdDate(MainActivity.getMemberItem().maxPackageDate,1);
            setAutoPlaySpinner();
            setKeywordCnt();
        }
        // A pro package change repaints every period label with the pro date and type 2, mirroring
        // the pro branch of setView. It also rebuilds the auto-play list so the pro interval list
        // replaces the current one.
        if (MainActivity.IS_CHANGED_MAX_PRO_PACKAGE_DATE) {
            MainActivity.IS_CHANGED_MAX_PRO_PACKAGE_DATE = false;
            setMaxProPackageDate(MainActivity.getMemberItem().maxProPackageDate);
            setMaxAlarmKeywordDate(MainActivity.getMemberItem().maxProPackageDate,2);
            setMaxPopupKeywordDate(MainActivity.getMemberItem().maxProPackageDate,2);
            setNoAdDate(MainActivity.getMemberItem().maxProPackageDate,2);
            setNewsPickDate(MainActivity.getMemberItem().maxProPackageDate,2);
            setAutoPlaySpinner();
            setKeywordCnt();
        }

        // The two vote flags are read but not reset here. While either flag stays set, its switch
        // is re-synced from PrefLib on each resume.
        if (MainActivity.IS_CHANGED_ALARM_VOTE_STOCK) {
            setAlarmVoteStock();
        }
        if (MainActivity.IS_CHANGED_ALARM_VOTE_AFTER) {
            setAlarmVoteAfter();
        }

        // Runs on every resume, whatever IS_CHANGED_POINT holds, so the balance label always
        // matches the member item when the screen comes back.
        setPoint();
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause, so a typed position is kept however the user leaves: back
        // arrow, system back, home, or opening another screen.
        saveNotiFrontPosition();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The AdView is removed only if its parent is still this screen's adLayout. If another
        // screen has already moved it into its own layout, removing it here would strip the banner
        // from that screen.
        if(adView != null && adView.getParent() != null && adView.getParent() == findViewById(R.id.adLayout)) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        super.onDestroy();
    }

    /**
     * Parses the field as a whole number of pixels and stores it. Any parse failure falls back to
     * 1000: empty text, a decimal such as 12.5, letters, or a value beyond int range. For example
     * "350" stores 350, "-20" stores -20 unchanged, and "abc" stores 1000.
     */
    private void saveNotiFrontPosition(){
        String notiFrontPositionText = notiFrontPositionEdit.getText().toString();
        int notiFrontPositionPx = 1000;
        try {
            notiFrontPositionPx = Integer.parseInt(notiFrontPositionText);
        }catch(Exception e){}
        prefLib.setNotiFrontPosition(notiFrontPositionPx);
    }

    /**
     * Builds the whole screen in one pass: header actions, name and balance, period labels by
     * membership tier, spinners, click registrations, preference switches, ringtone, vibration and
     * quiet hours. It must run once from onCreate, after prefLib and the working fields are set,
     * because later methods and onPause use the views and fields it assigns.
     */
    public void setView() {

        // The back arrow only calls finish(). onPause still runs on the way out, so the
        // front-notification position is saved anyway.
        ImageView toolbarBack = (ImageView) findViewById(R.id.toolbarBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 이벤트 보기
        findViewById(R.id.toolbarEvent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, EventListActivity.class);
            }
        });

        // 도움말
        findViewById(R.id.fabHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goWebViewActivity(context, "주식뉴스앱 FAQ", "https://blog.example/helpdesk/222125165492");
            }
        });

        // 투표 보기
        findViewById(R.id.fabVote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogLib.getInstance().showVoteSelector(context);
            }
        });

        // These two rows open their pages with GoLib.goWeb, whereas the help row above uses
        // goWebViewActivity with a title.
        findViewById(R.id.pcpro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goWeb(context, "http://www.appsite.example/etc/pc");
            }
        });

        findViewById(R.id.stockpick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goWeb(context, "https://play.google.com/store/apps/details?id=com.example.stockpick");
            }
        });

        // 닉네임
        nameText = (TextView) findViewById(R.id.name);
        // StringUtils.isBlank treats null, empty and whitespace-only names the same way, so any of
        // them shows the prompt asking the user to register a nickname.
        if(StringUtils.isBlank(MainActivity.getMemberItem().name)) {
            nameText.setText("닉네임을 등록해주세요!");
        }else{
            nameText.setText(MainActivity.getMemberItem().name);
        }

        // 스탁
        pointText = (TextView) findViewById(R.id.point);
        setPoint();

        // 이용 기간 (광고제거 / 키워드 알림 / 키워드 팝업 / 뉴스픽)
        if(CommonLib.getInstance().isProPackageMember(context)){
            setNoAdDate(MainActivity.getMemberItem().maxProPackageDate,2);
            setMaxAlarmKeywordDate(MainActivity.getMemberItem().maxProPackageDate,2);
            setMaxPopupKeywordDate(MainActivity.getMemberItem().maxProPackageDate,2);
            setNewsPickDate(MainActivity.getMemberItem().maxProPackageDate,2);

        }else if(CommonLib.getInstance().isBasicPackageMember(context)){
            setNoAdDate(MainActivity.getMemberItem().maxPackageDate,1);
            setMaxAlarmKeywordDate(MainActivity.getMemberItem().maxPackageDate,1);
            setMaxPopupKeywordDate(MainActivity.getMemberItem().maxAlarmKeywordPopupDate,0);
            setNewsPickDate(MainActivity.getMemberItem().maxNewsPickDate,0);

        }else{
            setNoAdDate(MainActivity.getMemberItem().maxNoAdDate,0);
            setMaxAlarmKeywordDate(MainActivity.getMemberItem().maxAlarmKeywordDate,0);
            setMaxPopupKeywordDate(MainActivity.getMemberItem().maxAlarmKeywordPopupDate,0);
            setNewsPickDate(MainActivity.getMemberItem().maxNewsPickDate,0);
        }
        // Both package labels are set whatever the tier, showing the stored date, or the none text
        // when the date is blank.
        setMaxPackageDate(MainActivity.getMemberItem().maxPackageDate);
        setMaxProPackageDate(MainActivity.getMemberItem().maxProPackageDate);

        // 검색 키워드 개수
        setKeywordCnt();

        // 벨소리 이름
        soundNameText = (TextView) findViewById(R.id.soundName);

        // Spinner setup needs the working fields loaded in onCreate, because each spinner
        // preselects the stored value. The auto-play list is also re-run from onResume after
        // package changes.
        setAutoPlaySpinner();
        setNewsPickTypeList();
        setNewsPickLevelList();

        // 이름
        findViewById(R.id.nameLayout).setOnClickListener(this);
        // 구매하기
        findViewById(R.id.buyLayout).setOnClickListener(this);
        // 패키지
        findViewById(R.id.packageDateTitle).setOnClickListener(this);
        // The title row and the value row of each package register the same listener, and onClick
        // sends both ids to one purchase screen.
        findViewById(R.id.packageDate).setOnClickListener(this);
        // 프로패키지
        findViewById(R.id.proPackageDateTitle).setOnClickListener(this);
        findViewById(R.id.proPackageDate).setOnClickListener(this);
        // 자동 조회 기능 개선
        findViewById(R.id.autoPlayDate).setOnClickListener(this);
        findViewById(R.id.proAutoPlayDate).setOnClickListener(this);
        // 키워드
        findViewById(R.id.keyword).setOnClickListener(this);
        findViewById(R.id.keywordCnt).setOnClickListener(this);
        findViewById(R.id.keywordCntListView).setOnClickListener(this); // 키워드 순위 조회 권한
        // 제외 키워드
        findViewById(R.id.keywordExcept).setOnClickListener(this);
        findViewById(R.id.keywordExceptCnt).setOnClickListener(this);
        // 광고제거
        findViewById(R.id.viewAdFreeBanner).setOnClickListener(this);   // 무료 배너 게시
        findViewById(R.id.noad).setOnClickListener(this);
        findViewById(R.id.noadDate).setOnClickListener(this);

        // 뉴스픽 도움말
        findViewById(R.id.newsPickHelp).setOnClickListener(this);
        // 뉴스픽
        findViewById(R.id.newsPick).setOnClickListener(this);       // 전체뉴스보기
        findViewById(R.id.newsPickDate).setOnClickListener(this);
        findViewById(R.id.newsPickRealDate).setOnClickListener(this); // 뉴스픽 R
        findViewById(R.id.newsPickMember).setOnClickListener(this); // 기자별 뉴스픽 리스트
        findViewById(R.id.newsPickCategory).setOnClickListener(this); // 카테고리별 뉴스픽 리스트
        findViewById(R.id.newsPickOverView).setOnClickListener(this);

        // 알림받기
        findViewById(R.id.type1).setOnClickListener(this);
        findViewById(R.id.type2).setOnClickListener(this);
        findViewById(R.id.type4).setOnClickListener(this);
        findViewById(R.id.type5).setOnClickListener(this);
        findViewById(R.id.type6).setOnClickListener(this);
        findViewById(R.id.alarmVoteStock).setOnClickListener(this);
        findViewById(R.id.alarmVoteAfter).setOnClickListener(this);

        // 전자공시 알림
        findViewById(R.id.alarmNewsDisclosure).setOnClickListener(this);
        findViewById(R.id.alarmNewsDisclosureCnt).setOnClickListener(this);

        // 알림설정
        findViewById(R.id.alarmKeyword).setOnClickListener(this);
        findViewById(R.id.alarmKeywordRegister).setOnClickListener(this);
        findViewById(R.id.alarmKeywordDate).setOnClickListener(this);
        findViewById(R.id.popupKeywordRegister).setOnClickListener(this);
        findViewById(R.id.popupKeywordDate).setOnClickListener(this);

        // 전면 알림 관련
        findViewById(R.id.notiFront).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed position is stored before the test notification is requested, so
                // PrefLib already holds the value that is in the edit field.
                saveNotiFrontPosition();
                CommonLib.getInstance().showFrontNoti(context,null,"전면 알림 테스트 메시지입니다.","속보");
            }
        });

        findViewById(R.id.notiFrontGuide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide opens inside the app's web view with a fixed title, unlike the test
                // row above, which triggers a notification directly.
                GoLib.getInstance().goWebViewActivity(context,"전면 알림 무음 설정하기","http://www.appsite.example/etc/guide1");
            }
        });

        findViewById(R.id.mentorRegister).setOnClickListener(this);

        // 무료 게시물
        findViewById(R.id.adUserBannerList).setOnClickListener(this);

        // 속보 / 단독
        findViewById(R.id.stocknews).setOnClickListener(this);

        findViewById(R.id.newsKorea).setOnClickListener(this);
        findViewById(R.id.newsSearch).setOnClickListener(this);

        // 증권사리포트
        findViewById(R.id.reportToday).setOnClickListener(this);
        findViewById(R.id.stockReport).setOnClickListener(this);
        findViewById(R.id.naverReport).setOnClickListener(this);

        // 기사 순위
        findViewById(R.id.rankingNaver).setOnClickListener(this);
        findViewById(R.id.rankingDaum).setOnClickListener(this);
        findViewById(R.id.rankingNate).setOnClickListener(this);

        // 증권 뉴스
        findViewById(R.id.today).setOnClickListener(this);
        // 강의
        findViewById(R.id.lecture).setOnClickListener(this);
        // 토킹
        findViewById(R.id.talk).setOnClickListener(this);
        // 카페
        findViewById(R.id.cafe).setOnClickListener(this);
        // Q&A 게시판
        findViewById(R.id.board).setOnClickListener(this);
        // 신문 사설
        findViewById(R.id.newspaper).setOnClickListener(this);
        // 방송
        findViewById(R.id.tv).setOnClickListener(this);
        // 전자공시시스템
        findViewById(R.id.dart).setOnClickListener(this);
        findViewById(R.id.dartSearch).setOnClickListener(this);
        // 의약품 임상
        findViewById(R.id.drug).setOnClickListener(this);
        // 감사보고서 미제출 기업
        findViewById(R.id.audit).setOnClickListener(this);
        // 커뮤니티
        findViewById(R.id.connect).setOnClickListener(this);
        // 멀티 브라우저
        findViewById(R.id.multi).setOnClickListener(this);
        // 콘텐츠 출처 안내
        findViewById(R.id.from).setOnClickListener(this);
        // 회원이동
        findViewById(R.id.moveFrom).setOnClickListener(this);
        findViewById(R.id.moveTo).setOnClickListener(this);
        // 공지사항
        findViewById(R.id.notice).setOnClickListener(this);
        // 플레이스토어
        findViewById(R.id.playstore).setOnClickListener(this);
        // 추천하기
        findViewById(R.id.inviteApp).setOnClickListener(this);
        findViewById(R.id.shareApp).setOnClickListener(this);

        // 자주하는 질문
        findViewById(R.id.faq).setOnClickListener(this);
        // 앱 건의하기
        findViewById(R.id.suggest1).setOnClickListener(this);
        findViewById(R.id.suggest2).setOnClickListener(this);
        findViewById(R.id.mycafe).setOnClickListener(this);
        TextView versionTextView = (TextView) findViewById(R.id.shareAppTitle);
        // Appends the version name to the title text taken from the layout. Because the current
        // text is read first, this must run only once per inflation, or the suffix would repeat.
        String versionText = versionTextView.getText().toString() + " [버전 " +EtcLib.getInstance().getVersionName(context) +"]";
        versionTextView.setText(versionText);

        //////////////////////////////////////////////////////////////////////
        // 스위치 명령
        SwitchCompat alarmOnSwitch = (SwitchCompat) findViewById(R.id.alarmOnSwitch);
        // Each switch is set from PrefLib before its listener is attached, so restoring the stored
        // state neither writes to PrefLib nor shows a toast. After that, the listener saves every
        // user toggle immediately.
        alarmOnSwitch.setChecked(prefLib.getAlarmOnEnabled());
        alarmOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAlarmOnEnabled(check);
                // Only this switch and the duplicate-removal switch below confirm the change with
                // a toast. Every other switch on the screen saves silently.
                String msg = "알림 수신을 허용합니다.";
                if(check == false){
                    msg = "알림 수신을 중지합니다.";
                }
                MyToast.s(context,msg);
            }
        });

        // 스위치 명령
        SwitchCompat alarmRemoveSwitch = (SwitchCompat) findViewById(R.id.alarmRemoveSwitch);
        alarmRemoveSwitch.setChecked(prefLib.getAlarmRemoveEnabled());
        alarmRemoveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAlarmRemoveEnabled(check);
                String msg = "알림 중복 제거를 허용합니다.";
                if(check == false){
                    msg = "알림 중복 제거를 중지합니다.";
                }
                MyToast.s(context,msg);
            }
        });

        // 스위치 명령
        SwitchCompat newsSpeedSwitch = (SwitchCompat) findViewById(R.id.alarmNewsSpeedSwitch);
        newsSpeedSwitch.setChecked(prefLib.getAlarmNotiSpeedNewsEnabled());
        newsSpeedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAlarmNotiSpeedNewsEnabled(check);
            }
        });

        // 중요 뉴스 / 단독 뉴스만 알림 받기
        SwitchCompat newsOnlySwitch = (SwitchCompat) findViewById(R.id.alarmNewsOnlySwitch);
        newsOnlySwitch.setChecked(prefLib.getAlarmNotiOnlyNewsEnabled());
        newsOnlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAlarmNotiOnlyNewsEnabled(check);
            }
        });


        // 키워드 알림
        SwitchCompat keywordAlarmSwitch = (SwitchCompat) findViewById(R.id.keywordAlarmSwitch);
        keywordAlarmSwitch.setChecked(prefLib.getAlarmNotiNewsKeywordEnabled());
        keywordAlarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAlarmNotiNewsKeywordEnabled(check);
            }
        });

        // 키워드 팝업
        SwitchCompat keywordPopupSwitch = (SwitchCompat) findViewById(R.id.keywordPopupSwitch);
        keywordPopupSwitch.setChecked(prefLib.getAlarmNotiNewsKeywordPopupEnabled());
        keywordPopupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAlarmNotiNewsKeywordPopupEnabled(check);
            }
        });

        // 뉴스 멀티로 보기
        SwitchCompat newsViewSwitch = (SwitchCompat) findViewById(R.id.newsViewMultiSwitch);
        newsViewSwitch.setChecked(prefLib.getNewsViewMultiEnabled());
        newsViewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setNewsViewMultiEnabled(check);
            }
        });

        // 뉴스 타이틀만 보이기
        SwitchCompat newsOnlyTitleSwitch = (SwitchCompat) findViewById(R.id.newsOnlyTitleSwitch);
        newsOnlyTitleSwitch.setChecked(prefLib.getNewsOnlyTitleEnabled());
        newsOnlyTitleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setNewsOnlyTitleEnabled(check);
            }
        });

        // 이미지 보이기
        SwitchCompat newsImageSwitch = (SwitchCompat) findViewById(R.id.newsImageSwitch);
        newsImageSwitch.setChecked(prefLib.getNewsImageEnabled());
        newsImageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setNewsImageEnabled(check);
            }
        });

        // 공지사항 미리보기
        SwitchCompat noticePreviewSwitch = (SwitchCompat) findViewById(R.id.noticePreviewSwitch);
        noticePreviewSwitch.setChecked(prefLib.getNoticePreviewEnabled());
        noticePreviewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setNoticePreviewEnabled(check);
            }
        });

        // 앱 가이드 보이기 (정액권 회원만 변경 가능)
        SwitchCompat appGuideSwitch = (SwitchCompat) findViewById(R.id.appGuideSwitch);
        appGuideSwitch.setChecked(prefLib.getAppGuideEnabled());
        // Members without a package see the stored state but cannot change it. The switch is
        // disabled after setChecked, so the stored value still shows.
        if(CommonLib.getInstance().isPackageMember(context) == false){
            appGuideSwitch.setEnabled(false);
        }
        appGuideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAppGuideEnabled(check);
            }
        });


        // 전자공시 알림
        SwitchCompat alarmNewsDisclosureSwitch = (SwitchCompat) findViewById(R.id.alarmNewsDisclosureSwitch);
        alarmNewsDisclosureSwitch.setChecked(prefLib.getAlarmNotiDisclosureEnabled());
        alarmNewsDisclosureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAlarmNotiDisclosureEnabled(check);
            }
        });


        // 스페셜 알림
        SwitchCompat alarmSpecialSwitch = (SwitchCompat) findViewById(R.id.alarmSpecialSwitch);
        alarmSpecialSwitch.setChecked(prefLib.getAlarmNotiSpecialEnabled());
        alarmSpecialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAlarmNotiSpecialEnabled(check);
            }
        });

        // 체크 알림
        SwitchCompat alarmCheckSwitch = (SwitchCompat) findViewById(R.id.alarmCheckSwitch);
        alarmCheckSwitch.setChecked(prefLib.getAlarmNotiCheckEnabled());
        alarmCheckSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAlarmNotiCheckEnabled(check);
            }
        });

        // 정부일정 알림
        SwitchCompat alarmGovEventSwitch = (SwitchCompat) findViewById(R.id.alarmGovEventSwitch);
        alarmGovEventSwitch.setChecked(prefLib.getAlarmNotiGovEventEnabled());
        alarmGovEventSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAlarmNotiGovEventEnabled(check);
            }
        });


        // 기타 알림
        SwitchCompat etcSwitch = (SwitchCompat) findViewById(R.id.alarmEtcSwitch);
        etcSwitch.setChecked(prefLib.getAlarmNotiEtcEnabled());
        etcSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAlarmNotiEtcEnabled(check);
            }
        });

        // 종목 투표 알림
        setAlarmVoteStock();

        // 투표 후 알림
        setAlarmVoteAfter();

        // 뉴스 음성 듣기
        SwitchCompat newsTtsSwitch = (SwitchCompat) findViewById(R.id.newsTtsSwitch);
        newsTtsSwitch.setChecked(prefLib.getNewsTtsEnabled());
        newsTtsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setNewsTtsEnabled(check);
            }
        });


        // 전면 알림
        SwitchCompat notiFrontSwitch = (SwitchCompat) findViewById(R.id.notiFrontSwitch);
        notiFrontSwitch.setChecked(prefLib.getNotiFrontEnabled());
        notiFrontSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setNotiFrontEnabled(check);
            }
        });


        // Like the other switches, the length option only stores a flag. This screen does not read
        // it back except to restore the switch.
        SwitchCompat notiFrontLengthSwitch = (SwitchCompat) findViewById(R.id.notiFrontLengthSwitch);
        notiFrontLengthSwitch.setChecked(prefLib.getNotiFrontLengthEnabled());
        notiFrontLengthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setNotiFrontLengthEnabled(check);
            }
        });


        notiFrontPositionEdit = (EditText) findViewById(R.id.notiFrontPostionEdit);
        // notiFrontPositionEdit is assigned here, and onPause reads it, so setView has to run in
        // onCreate before the activity can pause.
        notiFrontPositionEdit.setText(""+prefLib.getNotiFrontPosition());

        // 벨소리 다이얼로그 설정
        // 저장된 인덱스를 불러온다. 기본은 0
        soundIndex = new PrefLib(context).getRingtoneSoundIndex();
        // A negative stored index, for example -1, becomes 0 before it is used to look up
        // RINGTONE_SOUND_NAMES and as the dialog's checked item.
        if(soundIndex < 0) {
            soundIndex = 0;
        }
        setSoundNameText(Constant.RINGTONE_SOUND_NAMES[soundIndex]);

        // Both the row title and the name label open the same chooser.
        findViewById(R.id.sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSoundDialog();
            }
        });
        findViewById(R.id.soundName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSoundDialog();
            }
        });

        // 진동 설정
        final View seekLayout = findViewById(R.id.vibrateSeekLayout);
        findViewById(R.id.vibrate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the vibrate row toggles the amplitude slider between visible and gone.
                if (seekLayout.getVisibility() == View.VISIBLE) {
                    seekLayout.setVisibility(View.GONE);
                } else {
                    seekLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        SeekBar vibrateSeek = (SeekBar) findViewById(R.id.vibrateSeek);
        // The slider starts at the stored amplitude. SeekBar clamps setProgress to its own range.
        vibrateSeek.setProgress(prefLib.getVibrateAmplitude());
        vibrateSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Nothing happens while the user drags. On release, the chosen amplitude is played
                // once as a preview and then saved, so intermediate positions never reach PrefLib.
                SoundLib.getInstance().playVibrate(context, seekBar.getProgress());
                prefLib.setVibrateAmplitude(seekBar.getProgress());
            }
        });

        // 알림 받지 않는 시간 설정
        SwitchCompat alarmNotTimeSwitch = (SwitchCompat) findViewById(R.id.alarmNotTimeSwitch);
        alarmNotTimeSwitch.setChecked(prefLib.getAlarmNotTimeEnabled());
        // The time rows follow the stored flag when the screen is built, and then follow the
        // switch through the listener below.
        setAlarmNotTimeLayout(prefLib.getAlarmNotTimeEnabled());
        alarmNotTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAlarmNotTimeEnabled(check);
                setAlarmNotTimeLayout(check);

            }
        });
        timeText1 = (TextView) findViewById(R.id.alarmNotTime1);
        timeText2 = (TextView) findViewById(R.id.alarmNotTime2);
        // The labels show the stored quiet-period bounds, and taps go through onClick to
        // showTimeDialog.
        setTime(timeText1, prefLib.getAlarmNotTimeHour1(), prefLib.getAlarmNotTimeMinutes1());
        setTime(timeText2, prefLib.getAlarmNotTimeHour2(), prefLib.getAlarmNotTimeMinutes2());
        timeText1.setOnClickListener(this);
        timeText2.setOnClickListener(this);

    }

    /**
     * 종목 투표 알림 셋팅
     */
    private void setAlarmVoteStock() {
        // 종목 투표 알림
        SwitchCompat alarmVoteStockSwitch = (SwitchCompat) findViewById(R.id.alarmVoteStockSwitch);
        // Called from setView and again from onResume while the vote-stock flag is set, so the
        // switch picks up changes made on the vote screen. Each call attaches a new listener in
        // place of the old one.
        alarmVoteStockSwitch.setChecked(prefLib.getAlarmVoteStockEnabled());
        alarmVoteStockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAlarmVoteStockEnabled(check);
            }
        });
    }

    /**
     * 투표 후 알림 셋팅
     */
    private void setAlarmVoteAfter() {
        // Same pattern as setAlarmVoteStock, for the after-vote alarm. It is re-run from onResume
        // while its flag is set.
        SwitchCompat alarmVoteAfterSwitch = (SwitchCompat) findViewById(R.id.alarmVoteAfterSwitch);
        alarmVoteAfterSwitch.setChecked(prefLib.getAlarmVoteAfterEnabled());
        alarmVoteAfterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                prefLib.setAlarmVoteAfterEnabled(check);
            }
        });
    }


    /**
     * Chooses the interval list by entitlement, rebuilds the spinner with it and preselects the
     * stored interval. The four checks run in order and a later match overrides an earlier one.
     * Any active pro date therefore yields autoPlayListPro; otherwise an active basic package or
     * auto-play date yields autoPlayList2; otherwise the default list stays. Blank dates are
     * skipped before DateLib.isInDate sees them.
     */
    private void setAutoPlaySpinner() {

        // 자동듣기 설정
        int selectList = R.array.autoPlayList;
        if(StringUtils.isBlank(MainActivity.getMemberItem().maxPackageDate) == false && DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxPackageDate)){
            selectList = R.array.autoPlayList2;
        }
        if(StringUtils.isBlank(MainActivity.getMemberItem().maxAutoPlayDate) == false && DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxAutoPlayDate)){
            selectList = R.array.autoPlayList2;
        }
        if(StringUtils.isBlank(MainActivity.getMemberItem().maxProAutoPlayDate) == false && DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxProAutoPlayDate)){
            selectList = R.array.autoPlayListPro;
        }
        if(StringUtils.isBlank(MainActivity.getMemberItem().maxProPackageDate) == false && DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxProPackageDate)){
            selectList = R.array.autoPlayListPro;
        }
        Spinner autoPlayListSpinner = (Spinner) findViewById(R.id.autoPlayList);
        // A new adapter is created on every call and kept in spinnerAdapter, where onItemSelected
        // reads the chosen text.
        spinnerAdapter = ArrayAdapter.createFromResource(context, selectList, R.layout.item_text);
        autoPlayListSpinner.setAdapter(spinnerAdapter);
        // Android reports a spinner's initial selection to onItemSelected once the spinner is laid
        // out, so whichever entry ends up selected here is written back through PrefLib.
        autoPlayListSpinner.setOnItemSelectedListener(this);

        // 설정 불러와서 선택
        String[] autoPlayList = getResources().getStringArray(selectList);
        // Matching compares text. Above 0.5 the value is cast to int first, so 3.0 matches "3" and
        // 2.7 also matches "2". At 0.5 or below, the float's own text is used, so 0.5 matches
        // "0.5". The loop does not stop at a match, so the last matching entry wins, and with no
        // match the spinner stays at position 0.
        for(int i=0;i<autoPlayList.length;i++){
            if(autoPlayMinutes > 0.5 && autoPlayList[i].equals(""+(int)autoPlayMinutes)){
                autoPlayListSpinner.setSelection(i);

            }else if(autoPlayList[i].equals(""+autoPlayMinutes)){
                autoPlayListSpinner.setSelection(i);
            }
        }
    }


    /**
     * 뉴스픽 카테고리 리스트 설정
     */
    private void setNewsPickTypeList() {

        Spinner spinner = (Spinner) findViewById(R.id.newsPickTypeList);
        spinnerNewsPickTypeListAdapter = ArrayAdapter.createFromResource(context, R.array.newsPickTypeList, R.layout.item_text_green);
        spinner.setAdapter(spinnerNewsPickTypeListAdapter);
        spinner.setOnItemSelectedListener(this);

        // 설정 불러와서 선택
        String[] pickTypes = getResources().getStringArray(R.array.newsPickTypeList);
        // Selects the entry whose text equals the stored newsPickType. A stored value missing from
        // the array leaves the first entry selected.
        for(int i=0;i<pickTypes.length;i++){
            if(pickTypes[i].equals(newsPickType)){
                spinner.setSelection(i);
            }
        }
    }


    /**
     * 뉴스픽 레벨 리스트 설정
     */
    private void setNewsPickLevelList() {

        Spinner spinner = (Spinner) findViewById(R.id.newsPickBoldLevelList);
        spinnerNewsPickBoldListAdapter = ArrayAdapter.createFromResource(context, R.array.newsPickBoldLevelTextList, R.layout.item_text_green);
        spinner.setAdapter(spinnerNewsPickBoldListAdapter);
        spinner.setOnItemSelectedListener(this);

        // 설정 불러와서 선택
        int[] boldLevels = getResources().getIntArray(R.array.newsPickBoldLevelList);
        // The spinner shows labels from newsPickBoldLevelTextList, but the stored level is matched
        // against the int array newsPickBoldLevelList. Both resources must have the same length
        // and order; for example, a stored level equal to the third int selects the third label.
        for(int i=0;i<boldLevels.length;i++){
            if(boldLevels[i] == newsPickBoldLevel){
                spinner.setSelection(i);
            }
        }
    }

    /**
     * The balance comes from the in-memory member item, not from the server. The label changes
     * only when this runs again, which onResume always does.
     */
    private void setPoint() {
        // 보유 스탁
        pointText.setText(MainActivity.getMemberItem().getPoint() + " 스탁");
    }

    /**
     * Package members get fixed caps of 60 keywords, 10 excluded keywords and 20 disclosure
     * keywords, coloured by tier. Everyone else sees the per-member caps from the member item, and
     * their text colour is left as it is. A package member who is neither pro nor basic by these
     * checks keeps colour level 0.
     */
    private void setKeywordCnt() {
        final TextView keywordCntView = (TextView) findViewById(R.id.keywordCnt);
        final TextView keywordExceptCntView = (TextView) findViewById(R.id.keywordExceptCnt);
        final TextView dartCntView = (TextView) findViewById(R.id.alarmNewsDisclosureCnt);
        if(CommonLib.getInstance().isPackageMember(context)){
            int packageLevel = 0;
            if(CommonLib.getInstance().isProPackageMember(context)){
                packageLevel = 2;
            }else if (CommonLib.getInstance().isBasicPackageMember(context)) {
                packageLevel = 1;
            }
            keywordCntView.setTextColor(CommonLib.getInstance().getPackageColor(context,packageLevel));
            keywordExceptCntView.setTextColor(CommonLib.getInstance().getPackageColor(context,packageLevel));
            dartCntView.setTextColor(CommonLib.getInstance().getPackageColor(context,packageLevel));

            keywordCntView.setText("최대 60개");
            keywordExceptCntView.setText("최대 10개");
            dartCntView.setText("(최대 20개)");

        }else {
            keywordCntView.setText("최대 " + MainActivity.getMemberItem().maxKeywordCnt + "개");
            keywordExceptCntView.setText("최대 " + MainActivity.getMemberItem().maxKeywordExceptCnt + "개");
            dartCntView.setText("(최대 " + MainActivity.getMemberItem().maxDartKeywordCnt + "개)");
        }
    }

    /**
     * type is the colour code passed to CommonLib.setDateTextColor. Callers use 0 for individually
     * bought periods, 1 for the basic package and 2 for the pro package. A blank date shows the
     * none text; otherwise the date string is shown exactly as given, without parsing.
     */
    private void setNoAdDate(String maxNoAdDate,int type) {
        // 광고제거 기간
        final TextView noadDateView = (TextView) findViewById(R.id.noadDate);
        CommonLib.getInstance().setDateTextColor(context,noadDateView,type);
        if (StringUtils.isBlank(maxNoAdDate)) {
            noadDateView.setText("없음");
        } else {
            noadDateView.setText(maxNoAdDate);
        }
    }

    /**
     * Same rule as setNoAdDate, for the news-pick label: type picks the colour, and a blank date
     * shows none.
     */
    private void setNewsPickDate(String maxNewsPickDate,int type) {
        // 뉴스픽
        final TextView newsPickDateView = (TextView) findViewById(R.id.newsPickDate);
        CommonLib.getInstance().setDateTextColor(context,newsPickDateView,type);
        if (StringUtils.isBlank(maxNewsPickDate)) {
            newsPickDateView.setText("없음");
        } else {
            newsPickDateView.setText(maxNewsPickDate);
        }
    }

    /**
     * Same rule, for the keyword alarm period. onResume passes the basic or pro package date here
     * when either package changes.
     */
    private void setMaxAlarmKeywordDate(String maxAlarmKeywordDate,int type) {
        // 키워드 알림 기간
        final TextView alarmKeywordDateView = (TextView) findViewById(R.id.alarmKeywordDate);
        CommonLib.getInstance().setDateTextColor(context,alarmKeywordDateView,type);
        if (StringUtils.isBlank(maxAlarmKeywordDate)) {
            alarmKeywordDateView.setText("없음");
        } else {
            alarmKeywordDateView.setText(maxAlarmKeywordDate);
        }
    }

    /**
     * Same rule, for the keyword popup period. Only the pro branches pass a package date here; the
     * basic branch keeps the popup's own date.
     */
    private void setMaxPopupKeywordDate(String maxPopupKeywordDate,int type) {
        // 키워드 팝업 기간
        final TextView popupKeywordDateView = (TextView) findViewById(R.id.popupKeywordDate);
        CommonLib.getInstance().setDateTextColor(context,popupKeywordDateView,type);
        if (StringUtils.isBlank(maxPopupKeywordDate)) {
            popupKeywordDateView.setText("없음");
        } else {
            popupKeywordDateView.setText(maxPopupKeywordDate);
        }
    }

    /**
     * Unlike the per-feature labels, the two package labels get no tier colour; only their text
     * changes.
     */
    private void setMaxPackageDate(String maxPackageDate) {
        // 패키지 기간
        final TextView packageDateView = (TextView) findViewById(R.id.packageDate);
        if (StringUtils.isBlank(maxPackageDate)) {
            packageDateView.setText("없음");
        } else {
            packageDateView.setText(maxPackageDate);
        }
    }

    private void setMaxProPackageDate(String maxProPackageDate) {
        // 프로 패키지 기간
        final TextView proPackageDateView = (TextView) findViewById(R.id.proPackageDate);
        if (StringUtils.isBlank(maxProPackageDate)) {
            proPackageDateView.setText("없음");
        } else {
            proPackageDateView.setText(maxProPackageDate);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden time rows take up no space in the layout.
     */
    private void setAlarmNotTimeLayout(boolean isEnabled) {
        View alarmNotTimeLayout = findViewById(R.id.alarmNotTimeLayout);
        if (isEnabled) {
            alarmNotTimeLayout.setVisibility(View.VISIBLE);
        } else {
            alarmNotTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the morning or afternoon word from the 24-hour value but still prints the hour in
     * 24-hour form, and the text begins with a space. For example, hour 13 and minute 5 give " 오후
     * 13:05", and hour 0 and minute 0 give " 오전 00:00".
     */
    private void setTime(TextView tv, int hour, int minute) {
        String amPm = " 오전";
        if (hour >= 12 && hour < 24) {
            amPm = " 오후";
        }
        tv.setText(amPm + " " + String.format("%02d:%02d", hour, minute));
    }

    private void setSoundNameText(String message) {
        soundNameText.setText(message);
    }

    /**
     * Previews each choice by assigning soundIndex and playing the sound, while savedIndex keeps
     * the value from when the dialog opened. Close and cancel (back or an outside tap) restore
     * that value, and only the set button stores soundIndex through PrefLib and updates the label.
     * Without the restore, a previewed but unconfirmed sound would be the checked item the next
     * time the dialog opens.
     */
    private void showSoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("알림소리 선택");
        final int savedIndex = soundIndex;

        // 다이얼로그 생성
        builder.setSingleChoiceItems(Constant.RINGTONE_SOUND_NAMES, soundIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // 라디오 버튼 클릭시 발생
                // 인덱스로 판단
                soundIndex = which;
                SoundLib.getInstance().playNotiSoundIndex(context, soundIndex);
            }
        });

        // 나가기 버튼
        builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                soundIndex = savedIndex;
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                soundIndex = savedIndex;
            }
        });

        // 설정 버튼
        builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // 설정
                new PrefLib(context).setRingtoneSoundIndex(soundIndex);
                // 이름 설정
                setSoundNameText(Constant.RINGTONE_SOUND_NAMES[soundIndex]);
            }
        });

        // 다이얼로그 보여주기~
        builder.show();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One handler serves all three spinners, told apart by the parent's id. The auto-play text
        // is parsed as a float, so "0.5" stores 0.5f and "3" stores 3.0f. The two news-pick cases
        // index the resource arrays by position.
        if (parent.getId() == R.id.autoPlayList) {
            String minutes = (String) spinnerAdapter.getItem(position);
            autoPlayMinutes = Float.parseFloat(minutes);
            // autoPlayMinutes is updated as well, so that when onResume rebuilds the spinner it
            // preselects the latest choice rather than the value loaded in onCreate.
            prefLib.setAutoPlayMinutes(autoPlayMinutes);

        } else if (parent.getId() == R.id.newsPickTypeList) {
            String[] items = getResources().getStringArray(R.array.newsPickTypeList);
            String item = items[position];
            prefLib.setNewsPickType(item);

        }else if (parent.getId() == R.id.newsPickBoldLevelList) {
            // The position from the text spinner indexes the int array to get the level that is
            // stored.
            int[] items = getResources().getIntArray(R.array.newsPickBoldLevelList);
            int item = items[position];
            prefLib.setNewsPickBoldLevel(item);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    // 클릭 처리
    @Override
    public void onClick(View v) {
        // Dispatches every view registered with setOnClickListener(this) by its id. Most branches
        // open another screen or a web page through GoLib. Screens opened here may set
        // MainActivity's IS_CHANGED_* flags, which onResume reads when the user returns.
        int id = v.getId();
        if (id == R.id.nameLayout) {
            showNameInput();

        } else if (id == R.id.buyLayout) {
            GoLib.getInstance().goActivity(context, BuyPointActivity.class);

        } else if (id == R.id.packageDateTitle || id == R.id.packageDate) {
            // The title and value rows share this target, so tapping either one opens the same
            // purchase screen.
            GoLib.getInstance().goActivity(context, MaxBasicPackageDateUpActivity.class);

        } else if (id == R.id.proPackageDateTitle || id == R.id.proPackageDate) {
            GoLib.getInstance().goActivity(context, MaxProPackageDateUpActivity.class);

        } else if (id == R.id.keyword) {
            GoLib.getInstance().goActivity(context, KeywordRegisterActivity.class);

        } else if (id == R.id.keywordCnt) {
            GoLib.getInstance().goActivity(context, KeywordCntUpActivity.class);

        } else if (id == R.id.keywordCntListView) {
            GoLib.getInstance().goActivity(context, KeywordCntListViewBuyActivity.class);

        } else if (id == R.id.keywordExcept) {
            GoLib.getInstance().goActivity(context, KeywordExceptRegisterActivity.class);

        } else if (id == R.id.keywordExceptCnt) {
            GoLib.getInstance().goActivity(context, KeywordExceptCntUpActivity.class);

        } else if (id == R.id.alarmKeyword) {
            GoLib.getInstance().goActivity(context, NewsAlarmKeyworListActivity.class);

        } else if (id == R.id.alarmKeywordRegister) {
            GoLib.getInstance().goActivity(context, NewsAlarmKeywordRegisterActivity.class);

        } else if (id == R.id.alarmKeywordDate) {
            GoLib.getInstance().goActivity(context, NewsAlarmKeywordDateUpActivity.class);

        } else if (id == R.id.popupKeywordRegister) {
            GoLib.getInstance().goActivity(context, NewsAlarmKeywordPopupRegisterActivity.class);

        } else if (id == R.id.popupKeywordDate) {
            GoLib.getInstance().goActivity(context, NewsAlarmKeywordPopupDateUpActivity.class);

        } else if (id == R.id.type1) {
            GoLib.getInstance().goNewsNotiActivity(context, "속보");

        } else if (id == R.id.type2) {
            GoLib.getInstance().goNewsNotiActivity(context, "단독");

        } else if (id == R.id.type4) {
            GoLib.getInstance().goNewsNotiActivity(context, "특징주");

        } else if (id == R.id.type5) {
            GoLib.getInstance().goNewsNotiActivity(context, "체크");

        } else if (id == R.id.type6) {
            GoLib.getInstance().goNewsNotiActivity(context, "정부일정");

        } else if (id == R.id.autoPlayDate) {
            GoLib.getInstance().goActivity(context, MaxAutoPlayDateUpActivity.class);

        } else if (id == R.id.proAutoPlayDate) {
            GoLib.getInstance().goActivity(context, MaxProAutoPlayDateUpActivity.class);

        } else if (id == R.id.alarmVoteStock) {
            GoLib.getInstance().goActivity(context,VoteStockActivity.class);

        } else if (id == R.id.alarmVoteAfter) {
            GoLib.getInstance().goActivity(context, VoteAfterActivity.class);

        } else if (id == R.id.viewAdFreeBanner) {
            GoLib.getInstance().goActivity(context, AdViewFreeBannerActivity.class);

        } else if (id == R.id.noad) {
            GoLib.getInstance().goActivity(context, NoAdDateUpActivity.class);
        } else if (id == R.id.noadDate) {
            GoLib.getInstance().goActivity(context, NoAdDateUpActivity.class);

        // 뉴스픽 도움말
        } else if (id == R.id.newsPickHelp) {
            GoLib.getInstance().goWebViewActivity(context, "뉴스픽 서비스 소개", "https://blog.example/helpdesk/222174848624");
        } else if (id == R.id.newsPick) {
            GoLib.getInstance().goActivity(context, NewsPickRealListActivity.class);

        } else if (id == R.id.newsPickDate) {
            // The news-pick date row does not open a purchase screen; it only shows an error
            // toast.
            MyToast.e(context, "뉴스픽 개별 구매를 지원하지 않습니다. 프로 정액권을 이용해주세요!");

        } else if (id == R.id.newsPickRealDate) {
            GoLib.getInstance().goActivity(context, NewsPickRealDateUpActivity.class);

        } else if (id == R.id.newsPickMember) {
            GoLib.getInstance().goActivity(context, NewsPickMemberListActivity.class);

        } else if (id == R.id.newsPickCategory) {
            GoLib.getInstance().goActivity(context, NewsPickCategoryListActivity.class);

        } else if (id == R.id.newsPickOverView) {
            CommonLib.getInstance().openNewsPickOverView(context);

        // 전자공시 알림
        } else if (id == R.id.alarmNewsDisclosure) {
            GoLib.getInstance().goActivity(context, DartListActivity.class);

        } else if (id == R.id.alarmNewsDisclosureCnt) {
            GoLib.getInstance().goActivity(context, DartKeywordRegisterActivity.class);

        } else if (id == R.id.mentorRegister) {
            GoLib.getInstance().goActivity(context, MentoRegisterActivity.class);

        // 알림 받지 않는 시간 설정
        } else if (id == R.id.alarmNotTime1) {
            // Each quiet-time label opens its own picker. The label passed in decides later which
            // preference pair is written.
            showTimeDialog(timeText1);
        } else if (id == R.id.alarmNotTime2) {
            showTimeDialog(timeText2);
        } else if (id == R.id.adUserBannerList) {
            GoLib.getInstance().goActivity(context, AdUserBannerListActivity.class);

        // 속보 / 단독
        } else if (id == R.id.stocknews) {
            GoLib.getInstance().goActivity(context, StockNewsListActivity.class);

        } else if (id == R.id.newsKorea) {
            GoLib.getInstance().goActivity(context, NewsKoreaActivity.class);

        } else if (id == R.id.newsSearch) {
            GoLib.getInstance().goSearchActivity(context);

        } else if (id == R.id.reportToday) {
            GoLib.getInstance().goActivity(context, ReportTodayListActivity.class);

        } else if (id == R.id.stockReport) {
            GoLib.getInstance().goActivity(context, StockReportListActivity.class);

        } else if (id == R.id.naverReport) {
            GoLib.getInstance().goWebViewActivity(context, "네이버 리포트&컬럼", "https://m.stock.naver.com/research/research.nhn");

        } else if (id == R.id.rankingNaver) {
            GoLib.getInstance().goWebViewActivity(context, "랭킹뉴스:네이버", "https://m.news.naver.com/rankingList.nhn");

        } else if (id == R.id.rankingDaum) {
            GoLib.getInstance().goWebViewActivity(context, "랭킹뉴스:다음", "https://news.daum.net/ranking/popular");

        } else if (id == R.id.rankingNate) {
            GoLib.getInstance().goWebViewActivity(context, "랭킹뉴스:네이트", "https://m.news.nate.com/rank/list?mid=m2001");

        // 증권 뉴스
        } else if (id == R.id.today) {
            GoLib.getInstance().goActivity(context, NewsTodayActivity.class);

        // 강의
        } else if (id == R.id.lecture) {
            GoLib.getInstance().goActivity(context, LectureListActivity.class);

        // 토킹
        } else if (id == R.id.talk) {
            GoLib.getInstance().goActivity(context, TalkListActivity.class);

        // 카페
        } else if (id == R.id.cafe) {
            GoLib.getInstance().goActivity(context, CafeListActivity.class);

        // Q&A 게시판
        } else if (id == R.id.board) {
            GoLib.getInstance().goActivity(context, BoardListActivity.class);

        // 신문 사설
        } else if (id == R.id.newspaper) {
            GoLib.getInstance().goActivity(context, NewsPaperListActivity.class);

        // 방송
        } else if (id == R.id.tv) {
            GoLib.getInstance().goActivity(context, TvListActivity.class);

        // 전자공시시스템
        } else if (id == R.id.dart) {
            GoLib.getInstance().goWebViewActivity(context, "전자공시시스템(DART)", "http://dart.fss.or.kr/dsab007/main.do");

        } else if (id == R.id.dartSearch) {
            // The keyword is read at click time, so the current field text is used. For example,
            // "a b" is sent as a%20b, and an empty field sends an empty keyword.
            TextView dartKeywordView = (TextView) findViewById(R.id.dartKeyword);
            // The text from the dartKeyword field is encoded and added to the query.
            GoLib.getInstance().goWebViewActivity(context, "전자공시시스템(DART)", "http://dart.fss.or.kr/dsab007/main.do?keyword="+Uri.encode(dartKeywordView.getText().toString()));

        // 의약품 임상
        } else if (id == R.id.drug) {
            GoLib.getInstance().goActivity(context, DrugClinicListActivity.class);

        // 감사보고서 미제출 기업
        } else if (id == R.id.audit) {
            GoLib.getInstance().goWebViewActivity(context, "감사보고서미제출기업", "https://kind.krx.co.kr/common/stockschedule.do?method=StockScheduleMain&index=11");

        // 커뮤니티
        } else if (id == R.id.connect) {
            GoLib.getInstance().goActivity(context, WebConnectActivity.class);

        // 멀티 브라우저
        } else if (id == R.id.multi) {
            GoLib.getInstance().goActivity(context, MultiActivity.class);

        // from
        } else if (id == R.id.from) {
            GoLib.getInstance().goWebViewActivity(context, "콘텐츠(정보) 출처 안내", "http://www.appsite.example/etc/from");

        // 회원 이동
        } else if(id == R.id.moveFrom){
            GoLib.getInstance().goActivity(context, MemberMoveFromActivity.class);
        } else if(id == R.id.moveTo){
            GoLib.getInstance().goActivity(context, MemberMoveToActivity.class);

        // 공지사항
        } else if (id == R.id.notice) {
            GoLib.getInstance().goActivity(context, NoticeListActivity.class);

         // 추천하기
        } else if (id == R.id.shareApp) {
            ShareLib.getInstance().shareAppForKeywordCnt(context, MainActivity.DEVICE_ID);

        // 초대 코드 이벤트
        } else if (id == R.id.inviteApp) {
            GoLib.getInstance().goActivity(context, EventInviteCodeActivity.class);

        // 구글 플레이
        } else if (id == R.id.playstore) {
            // Passes this app's own package name, so the store page shown is the page for this
            // app.
            GoLib.getInstance().goPlayStore(context, context.getApplicationContext().getPackageName());

        // 자주하는 질문
        } else if (id == R.id.faq) {
            GoLib.getInstance().goWebViewActivity(context, "주요 질문 및 답변", "https://blog.example/helpdesk/222125165492");

        // 앱 건의하기
        } else if (id == R.id.suggest1) {
            String url = "https://chat.example/o/suggest";
            GoLib.getInstance().goWeb(context,url);

        // 앱 개선하기
        } else if (id == R.id.suggest2) {
            GoLib.getInstance().goActivity(context, TalkListActivity.class);

        // mycafe
        } else if (id == R.id.mycafe) {
            GoLib.getInstance().goWeb(context, "https://cafe.example/community");
        }
    }


    /**
     * Opens the picker at 00:00 in 12-hour layout (the last argument is false), not at the saved
     * time. A confirmed time goes to setSettingTime, and cancelling changes nothing.
     */
    private void showTimeDialog(final TextView textView) {
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                setSettingTime(textView, hourOfDay, minute);
            }
        }, 0, 0, false);
        dialog.show();
    }

    /**
     * The label's id decides which pair is saved. alarmNotTime1 writes hour1 and minutes1, and
     * alarmNotTime2 writes hour2 and minutes2; for example, 22:30 on the first label stores 22 and
     * 30. Any other view saves nothing, though its text is still redrawn.
     */
    private void setSettingTime(TextView tv, int hour, int minute) {
        if (tv.getId() == R.id.alarmNotTime1) {
            prefLib.setAlarmNotTimeHour1(hour);
            prefLib.setAlarmNotTimeMinutes1(minute);

        } else if (tv.getId() == R.id.alarmNotTime2) {
            prefLib.setAlarmNotTimeHour2(hour);
            prefLib.setAlarmNotTimeMinutes2(minute);
        }

        // 화면 갱신
        setTime(tv, hour, minute);
    }

    /**
     * 닉네임
     */
    private void showNameInput() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the dialog supplies the container. The field is
        // prefilled with the current name.
        View nameView = inflater.inflate(R.layout.dialog_member_name, null);

        // edittext 초기화
        final EditText nameEdit = (EditText) nameView.findViewById(R.id.name);
        nameEdit.setText(MainActivity.getMemberItem().name);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(nameView)
            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // close
                }
            })
            .setPositiveButton("등록(변경)", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // 입력한 닉네임으로 변경
                    String editText = nameEdit.getText().toString();
                    // The raw text goes to updateMemberName untrimmed, and the blank check happens
                    // there.
                    updateMemberName(editText);
                }
            })
            .create();
        builder.show();
    }

    /**
     * 닉네임 변경 요청
     */
    private void updateMemberName(String name) {

        // Blank input (null, empty or whitespace) is rejected locally with a toast, and no request
        // is sent.
        if (StringUtils.isBlank(name)) {
            MyToast.s(context, "닉네임을 입력해주세요!");
            return;
        }

        // 보낸다.
        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<ResponseBody> call = service.updateMemberName(MainActivity.DEVICE_ID, name);
        // enqueue runs the request off the main thread. Retrofit on Android delivers onResponse
        // and onFailure on the main thread, which is why the callbacks can update nameText
        // directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 2xx response updates the in-memory member name and the label. A non-2xx
                // status or a network failure leaves both unchanged and shows a try-again toast.
                if (response.isSuccessful()) {
                    // 화면과 회원 정보 갱신
                    MainActivity.getMemberItem().name = name;
                    nameText.setText(name);
                    MyLog.d(TAG, "success " + response.body().toString());
                    MyToast.s(context, "등록(변경)되었습니다.");

                } else {
                    MyToast.s(context, "나중에 다시 시도해주세요");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
                MyToast.s(context, "나중에 다시 시도해주세요");
            }
        });
    }

    /**
     * 가입 회원 수
     */
    public void selectMemberCnt() {

        RemoteService service = ServiceGenerator.createService(RemoteService.class);
        Call<Integer> call = service.selectMemberCnt();
        // Fetches the total member count asynchronously. A successful response passes the body to
        // setMemberCnt, an error status shows a toast, and a network failure is only logged.
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.isSuccessful()) {
                    Integer cnt = response.body();
                    setMemberCnt(cnt);

                } else {
                    MyToast.s(context, "정상적인 코드가 아닙니다.");
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    /**
     * Reveals the count view, which stays hidden unless this runs, and makes it open the member
     * count list. For example, a cnt of 1523 shows 1523 followed by the person counter.
     */
    private void setMemberCnt(int cnt) {
        TextView memberCntView = (TextView) findViewById(R.id.memberCnt);
        memberCntView.setVisibility(View.VISIBLE);
        memberCntView.setText(cnt + "명");
        memberCntView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoLib.getInstance().goActivity(context, MemberCntListActivity.class);
            }
        });
    }

    /**
     * 광고 셋팅
     */
    private void setAdItem() {

        // Reads the ad cached on MainActivity. The item is captured as final, so a tap opens the
        // ad that was displayed even if MainActivity.adItem changes later.
        final AdItem adItem = MainActivity.adItem;

        View myAdLayout = findViewById(R.id.myAdLayout);
        // The panel shows only when an ad exists and the app-guide preference is on; otherwise it
        // is set to GONE.
        if(adItem!=null && prefLib.getAppGuideEnabled()){
            ImageView imageView = (ImageView) myAdLayout.findViewById(R.id.ad_image);
            TextView titleView = (TextView) myAdLayout.findViewById(R.id.ad_title);
            TextView summaryView = (TextView) myAdLayout.findViewById(R.id.ad_summary);

            myAdLayout.setVisibility(View.VISIBLE);
            titleView.setText(adItem.title);
            summaryView.setText(adItem.summary);
            ImageLib.getInstance().setAdImage(context, adItem.imageUrl, imageView);

            // 광고 보기
            myAdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 광고 상세 보기
                    CommonLib.getInstance().goAdItem(context, adItem);
                }
            });
        }else{
            myAdLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 유료방 광고 셋팅
     */
    private void setAdPayRoomItem() {

        // Unlike setAdItem, this panel ignores the app-guide preference and shows whenever an item
        // exists. The membership check happens at click time instead, so non-pro members see the
        // panel but get an error toast rather than the detail.
        final AdItem adItem = MainActivity.adPayRoomItem;

        View myAdPayRoomLayout = findViewById(R.id.myAdPayRoomLayout);
        if(adItem!=null){
            ImageView imageView = (ImageView) myAdPayRoomLayout.findViewById(R.id.ad_image);
            TextView titleView = (TextView) myAdPayRoomLayout.findViewById(R.id.ad_title);
            TextView summaryView = (TextView) myAdPayRoomLayout.findViewById(R.id.ad_summary);

            myAdPayRoomLayout.setVisibility(View.VISIBLE);
            titleView.setText(adItem.title);
            summaryView.setText(adItem.summary);
            ImageLib.getInstance().setAdImage(context, adItem.imageUrl, imageView);

            // 광고 보기 (프로 정액권 회원만)
            myAdPayRoomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(CommonLib.getInstance().isProPackageMember(context)){
                        // 광고 상세 보기
                        CommonLib.getInstance().goAdItem(context, adItem);
                    }else{
                        MyToast.e(context,"프로정액권 사용자만 입장 가능합니다!");
                    }
                }
            });
        }else{
            myAdPayRoomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 토크 셋팅
     */
    private void setTalkItem() {

        // Runs when talkHandler receives a message after RemoteLib.selectTalk. Visibility follows
        // the same rule as setAdItem, using MainActivity.talkItem. The image is loaded only for a
        // non-blank URL, so a talk without one leaves the image view as laid out. A tap passes
        // talkItem.url to GoLib.goWeb.
        final TalkItem talkItem = MainActivity.talkItem;

        View talkLayout = findViewById(R.id.talkLayout);
        if(talkItem!=null && prefLib.getAppGuideEnabled()){
            ImageView imageView = (ImageView) findViewById(R.id.image);
            TextView titleView = (TextView) findViewById(R.id.title);
            TextView summaryView = (TextView) findViewById(R.id.summary);

            talkLayout.setVisibility(View.VISIBLE);
            titleView.setText(talkItem.title);
            summaryView.setText(talkItem.summary);

            if(!StringUtils.isBlank(talkItem.imageUrl)) {
                ImageLib.getInstance().setAdImage(context, talkItem.imageUrl, imageView);
            }

            // 토크 보기
            talkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoLib.getInstance().goWeb(context, talkItem.url);
                }
            });
        }else{
            talkLayout.setVisibility(View.GONE);
        }
    }

    //////////////////////////////////////////////////////////////////////
    // Handler

    class TalkUpdateHandler extends Handler {
        /**
         * The message content is ignored; any message re-reads MainActivity.talkItem and redraws
         * the panel. As a non-static inner class, the handler holds a reference to the activity.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            setTalkItem();
        }
    }
}
