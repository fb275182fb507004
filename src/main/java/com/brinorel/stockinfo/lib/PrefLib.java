/*
 * Wraps the app's default SharedPreferences so the rest of the app can read and write user
 * settings through typed getter and setter pairs. Each pair uses one key string; the setter opens
 * an editor, puts the value and calls apply(), and the getter reads the same key with a fixed
 * fallback for when nothing has been stored. apply() updates the in-memory store at once and
 * writes to disk in the background, so a getter called right after a setter already sees the new
 * value. Apart from the key names, the only state is the Context, so separate instances read and
 * write the same stored values.
 */
package com.brinorel.stockinfo.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinorel.stockinfo.Constant;

/**
 * Instances are cheap to create: every accessor looks up the default preferences again instead of
 * caching them, so a PrefLib can be built wherever a Context is at hand.
 */
public class PrefLib {

        /**
         * Every getter and setter resolves the default preferences from this context, so it must
         * be non-null before any accessor is called.
         */
        Context context;

        /**
         * Only keeps the context; nothing is read or written until an accessor runs.
         */
        public PrefLib(Context _ctx) {
                this.context = _ctx;
        }

        /**
         * These strings are the exact names written to storage. Renaming one leaves any value
         * saved under the old name stranded, and the matching getter then returns its default as
         * if nothing had been saved.
         */
        private String SETTING_DATE = "SETTING_DATE";//즐겨찾기 업데이트 시간
        private String FREE_POINT_AD_DATE = "FREE_POINT_AD_DATE";   // 무료포인트의 주기
        /**
         * The auto-play interval is the only setting stored as a float; its getter relies on that
         * type when it reads the value back.
         */
        private String AUTO_PLAY_MINUTES = "AUTO_PLAY_MINUTES";//자동 재생의 간격

        private String NEWS_KEYWORD_LIST = "NEWS_KEYWORD_LIST";//키워드 리스트 (앱으로 사용)
        private String NEWS_VIEW_MULTI = "NEWS_VIEW_MULTI";//멀터로 보기 설정

        /**
         * The value under this key is the on flag, not an off flag: setAlarmOnEnabled writes true
         * for on, and getAlarmOnEnabled reads it with a default of true.
         */
        private String ALARM_OFF = "ALARM_OFF";//전체 알람 켜기 여부
        private String ALARM_REMOVE = "ALARM_REMOVE";//차단 알람 끄기
        /**
         * Each per-category alarm below has its own boolean key, so turning one category off
         * leaves the others unchanged.
         */
        private String ALARM_NOTI_SPEED_NEWS = "ALARM_NOTI_SPEED_NEWS";//속보 알람 허용
        private String ALARM_NOTI_ONLY_NEWS = "ALARM_NOTI_ONLY_NEWS";//단독 알람 허용
        private String ALARM_NOTI_NEWS_KEYWORD = "ALARM_NOTI_NEWS_KEYWORD";//키워드 알람 허용
        private String ALARM_NOTI_NEWS_KEYWORD_POPUP = "ALARM_NOTI_NEWS_KEYWORD_POPUP";//키워드POPUP 알람 허용
        private String ALARM_NOTI_NEWS_DISCLOSURE = "ALARM_NOTI_NEWS_DISCLOSURE";//공시 알람 허용
        private String ALARM_NOTI_SPECIAL = "ALARM_NOTI_SPECIAL";//특징주 알람 허용
        private String ALARM_NOTI_CHECK = "ALARM_NOTI_CHECK";//체크 알람 허용
        private String ALARM_NOTI_GOV_EVENT = "ALARM_NOTI_GOV_EVENT";//정부정책 알람 허용
        private String ALARM_NOTI_ETC = "ALARM_NOTI_ETC";//기타 알람 허용


        /**
         * Each vote alarm pairs an enable flag with a separate YMD string. The string is kept
         * exactly as the caller passes it, with no date parsing or format check in this class.
         */
        private String ALARM_VOTE_STOCK = "ALARM_VOTE_STOCK";				//장중투표 알람 허용
        private String ALARM_VOTE_STOCK_YMD = "ALARM_VOTE_STOCK_YMD";		//장중투표 알람 날짜

        private String ALARM_VOTE_AFTER = "ALARM_VOTE_AFTER";				//장마감투표 알람 허용
        private String ALARM_VOTE_AFTER_YMD = "ALARM_VOTE_AFTER_YMD";			//장마감투표 알람 날짜

        /**
         * Quiet hours use five keys: one on/off flag and two hour/minute pairs, suffixed 1 and 2,
         * each read back with its own default.
         */
        private String ALARM_NOT_TIME = "ALARM_NOT_TIME";//알림금지시간 설정 on
        private String ALARM_NOT_TIME_HOUR1 = "ALARM_NOT_TIME_HOUR1";//알림금지시간 시간
        private String ALARM_NOT_TIME_MINUTES1 = "ALARM_NOT_TIME_MINUTES1";//알림금지시간 분
        private String ALARM_NOT_TIME_HOUR2 = "ALARM_NOT_TIME_HOUR2";//알림금지시간 시간
        private String ALARM_NOT_TIME_MINUTES2 = "ALARM_NOT_TIME_MINUTES2";//알림금지시간 분

        /**
         * These keys hold free-form strings. Any list structure inside them, such as separators
         * between entries, is decided by the callers, not here.
         */
        private String MY_NEWS_WRITER = "MY_NEWS_WRITER";//나만 제공 기자
        private String KEYWORD_EXCEPT = "KEYWORD_EXCEPT";//예외 제외 키워드
        private String DART_KEYWORD = "DART_KEYWORD";
        private String MY_STOCKS = "MY_STOCKS";//나만의 주시(쏟아지는 터미널용)
        private String NEWS_ALARM_KEYWORD = "NEWS_ALARM_KEYWORD";//키워드 알람 설정한 것들
        private String NEWS_KEYWORD_POPUP = "NEWS_KEYWORD_POPUP";//키워드 팝업 설정한 것들

        /**
         * The plain writer string and its check flag are stored under separate keys, so setting
         * one does not touch the other.
         */
        private String PAXNET_WRITER = "PAXNET_WRITER";//팍스넷제공 기자
        private String PAXNET_WRITER_CHECK = "PAXNET_WRITER_CHECK";//팍스넷제공 기자 Check
        private String PAXNET_WARN_WRITER = "PAXNET_WARN_WRITER";//팍스넷제공 위험 기자

        /**
         * The TTS flag and the front-notification flags are independent keys, and each getter
         * supplies its own default.
         */
        private String NEWS_TTS = "NEWS_TTS";							//Tts 알람 허용
        private String NOTI_FRONT = "NOTI_FRONT";//뉴스 전면 알림
        private String NOTI_FRONT_LENGTH = "NOTI_FRONT_LENGTH";//뉴스 전면 알림 - 길게 보여주기
        private String NOTI_FRONT_POSITION = "NOTI_FRONT_POSITION";//뉴스 전면 알림 position

        private String NEWS_ONLY_TITLE = "NEWS_ONLY_TITLE";//속보 케시지 숨기기
        private String NEWS_IMAGE = "NEWS_IMAGE";//뉴스 등록 자료 표시
        private String NOTICE_PREVIEW = "NOTICE_PREVIEW";//공지 미리보기
        private String APP_GUIDE = "APP_GUIDE";

        private String APP_GUIDE_AD_DATE = "APP_GUIDE_AD_DATE";//앱 가이드 광고 시간

        /**
         * These ad and pass dates are stored and returned as plain strings; nothing in this class
         * compares them with the current time.
         */
        private String AD_USER_CLICK_DATE = "AD_USER_CLICK_DATE";//사용자 클릭
        private String MAX_NO_AD_DATE = "MAX_NO_AD_DATE";//최대한 광고 박지 않기 이용권
        private String MAX_PACKAGE_DATE = "MAX_PACKAGE_DATE";
        private String MAX_PRO_PACKAGE_DATE = "MAX_PRO_PACKAGE_DATE";//Pro버전 이용권

        private String ALARM_KEYWORD_DATE = "ALARM_KEYWORD_DATE";//키워드 알람 등록 포인트
        private String POPUP_KEYWORD_DATE = "POPUP_KEYWORD_DATE";//키워드 팝업 등록 포인트

        /**
         * The sound index and vibration strength are stored as ints with no range check here;
         * their getters supply the defaults.
         */
        private String RINGTONE_SOUND_INDEX = "RINGTONE_SOUND_INDEX";//사운드
        private String VIBRATE_AMPLITUDE = "VIBRATE_AMPLITUDE";//진동의 세기

        private String NEWS_READING_SUMMARY_ON = "NEWS_READING_SUMMARY_ON"; // 요약뉴스 사용선택

        /**
         * The news-pick settings pair on/off flags with their data keys. For example, the
         * filter-keyword text and the flag that enables it are read separately, so a caller needs
         * both to decide whether filtering applies.
         */
        private String NEWSPICK_BOLD_LEVEL = "NEWSPICK_BOLD_LEVEL";//뉴스픽 속보 보기 레벨
        private String NEWSPICK_TYPE = "NEWSPICK_TYPE";//뉴스픽 보여지는 종목 타입
        private String NEWSPICK_TYPE_LIST = "NEWSPICK_TYPE_LIST";//뉴스픽 알람 받는건 종목 타입 리스트
        private String NEWSPICK_NEWS_TYPE_LIST = "NEWSPICK_NEWS_TYPE_LIST";//뉴스픽 보여지는 뉴스 타입 리스트
        private String NEWSPICK_FILTER_KEYWORD = "NEWSPICK_FILTER_KEYWORD";//뉴스픽 키워드 필터링
        private String NEWSPICK_IS_FILTER_KEYWORD = "NEWSPICK_IS_FILTER_KEYWORD";//키워드 필터 유무
        private String NEWSPICK_EXCEPT_KEYWORD = "NEWSPICK_EXCEPT_KEYWORD";//뉴스픽 제외 키워드
        private String NEWSPICK_IS_EXCEPT_KEYWORD = "NEWSPICK_IS_EXCEPT_KEYWORD";//제외 키워드 사용 유무
        private String NEWSPICK_IS_DUPLICATE = "NEWSPICK_IS_DUPLICATE";//뉴스픽 유사뉴스 중복제거 유무
        private String NEWSPICK_DUPLICATE_RATE = "NEWSPICK_DUPLICATE_RATE";//뉴스픽 유사뉴스 중복제거 비율
        private String NEWSPICK_SPEAK = "NEWSPICK_SPEAK";//뉴스픽 스피커로 알람 유무 설정
        private String NEWSPICK_MEMBER_SPEAK = "NEWSPICK_MEMBER_SPEAK"; //  새마스터 스피커로 알람


        /**
         * The two multi-menu keys have different defaults, menu1 and menu3, so an unset pair reads
         * back as two different menu strings.
         */
        private String MULTI_MENU1 = "MULTI_MENU1";
        private String MULTI_MENU2 = "MULTI_MENU2";

        /**
         * Stores the string as given. Under Android's editor rules, putting null is the same as
         * removing the key, so the getter then returns its empty-string default.
         */
        public void setSettingDate(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(SETTING_DATE, value);
                edit.apply();
        }


        /**
         * Returns an empty string rather than null when no date has been saved, so callers can
         * test length without a null check.
         */
        public String getSettingDate() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(SETTING_DATE, "");


        }

        /**
         * Stores the free-point ad date string unchanged; pair with getFreePointAdDate, which
         * reads the same key.
         */
        public void setFreePointAdDate(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(FREE_POINT_AD_DATE, value);
                edit.apply();
        }


        /**
         * Returns an empty string when no free-point ad date has been saved.
         */
        public String getFreePointAdDate() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(FREE_POINT_AD_DATE, "");


        }

        /**
         * Writes with putFloat. getAutoPlayMinutes reads with getFloat, so writing this key with
         * any other type from elsewhere would send that getter into its catch branch.
         */
        public void setAutoPlayMinutes(float value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putFloat(AUTO_PLAY_MINUTES, value);
                edit.apply();
        }


        /**
         * Has two different fallbacks. It returns 3 when the key is absent, and 2 when getFloat
         * throws, which SharedPreferences does when a value of another type, such as an int, is
         * stored under the key.
         */
        public float getAutoPlayMinutes() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                try {
                        return pre.getFloat(AUTO_PLAY_MINUTES, 3f);
                } catch (Exception e) {
                        // The exception is only printed and not rethrown, so a type mismatch is
                        // invisible to the caller, who just receives 2.
                        e.printStackTrace();
                        return 2f;
                }
        }

        /**
         * Stores the multi-view flag; the getter treats an unset key as false.
         */
        public void setNewsViewMultiEnabled(boolean enabled) {


                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(NEWS_VIEW_MULTI, enabled);
                edit.apply();
        }
        /**
         * Defaults to false, so the multi view stays off until the user turns it on.
         */
        public boolean getNewsViewMultiEnabled() {

                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(NEWS_VIEW_MULTI, false);
        }



        /**
         * Unlike the other string getters, this one falls back to null rather than an empty
         * string, so callers must null-check the token before using it.
         */
        public String getMemberFcmToken() {


                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
                // The key is a string literal rather than a field. setMemberFcmToken must keep the
                // identical spelling, or the two methods stop sharing a value.
                String memberFcmToken = pre.getString("MEMBER_FCM_TOKEN",null);

                return memberFcmToken;
        }
        /**
         * Writes the token under the same literal key the getter reads. Passing null removes the
         * key, so the getter then returns null again.
         */
        public void setMemberFcmToken(String value ) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString("MEMBER_FCM_TOKEN", value);
                edit.apply();

        }





        /**
         * Writes the flag under the ALARM_OFF key. true means alarms are on, matching how
         * getAlarmOnEnabled reads it.
         */
        public void setAlarmOnEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(ALARM_OFF, enabled);
                edit.apply();
        }


        /**
         * Defaults to true, so a store with nothing saved reports alarms as on.
         */
        public boolean getAlarmOnEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(ALARM_OFF, true);
        }

        /**
         * Stores the remove-alarm flag under its own key, separate from the on flag.
         */
        public void setAlarmRemoveEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(ALARM_REMOVE, enabled);
                edit.apply();
        }


        /**
         * Defaults to true when the key has never been written.
         */
        public boolean getAlarmRemoveEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(ALARM_REMOVE, true);
        }

        /**
         * Writes the breaking-news alarm flag; it is independent of the overall on flag stored
         * under ALARM_OFF.
         */
        public void setAlarmNotiSpeedNewsEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(ALARM_NOTI_SPEED_NEWS, enabled);
                edit.apply();
        }


        /**
         * Defaults to true, like most of the per-category alarm flags.
         */
        public boolean getAlarmNotiSpeedNewsEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(ALARM_NOTI_SPEED_NEWS, true);
        }

        /**
         * Stores the exclusive-news alarm flag.
         */
        public void setAlarmNotiOnlyNewsEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(ALARM_NOTI_ONLY_NEWS, enabled);
                edit.apply();
        }


        /**
         * Defaults to true when unset.
         */
        public boolean getAlarmNotiOnlyNewsEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(ALARM_NOTI_ONLY_NEWS, true);
        }

        /**
         * Stores the keyword alarm flag; the keyword list itself is kept separately by
         * setNewsAlarmKeyword.
         */
        public void setAlarmNotiNewsKeywordEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(ALARM_NOTI_NEWS_KEYWORD, enabled);
                edit.apply();
        }


        /**
         * Defaults to true, so keyword alarms are on before the user changes anything.
         */
        public boolean getAlarmNotiNewsKeywordEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(ALARM_NOTI_NEWS_KEYWORD, true);
        }


        /**
         * Stores the keyword popup flag; it is separate from the keyword alarm flag, so either can
         * be on without the other.
         */
        public void setAlarmNotiNewsKeywordPopupEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(ALARM_NOTI_NEWS_KEYWORD_POPUP, enabled);
                edit.apply();
        }


        /**
         * Defaults to false, unlike the keyword alarm flag, so popups stay off until enabled.
         */
        public boolean getAlarmNotiNewsKeywordPopupEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(ALARM_NOTI_NEWS_KEYWORD_POPUP, false);
        }


        /**
         * Stores the disclosure alarm flag.
         */
        public void setAlarmNotiDisclosureEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(ALARM_NOTI_NEWS_DISCLOSURE, enabled);
                edit.apply();
        }


        /**
         * One of the two category flags whose default is false; the other is the keyword popup
         * flag. Disclosure alarms stay off until the user turns them on.
         */
        public boolean getAlarmNotiDisclosureEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(ALARM_NOTI_NEWS_DISCLOSURE, false);
        }


        /**
         * Stores the featured-stock alarm flag.
         */
        public void setAlarmNotiSpecialEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(ALARM_NOTI_SPECIAL, enabled);
                edit.apply();
        }


        /**
         * Defaults to true when unset.
         */
        public boolean getAlarmNotiSpecialEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(ALARM_NOTI_SPECIAL, true);
        }


        /**
         * Stores the check alarm flag.
         */
        public void setAlarmNotiCheckEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(ALARM_NOTI_CHECK, enabled);
                edit.apply();
        }


        /**
         * Defaults to true when unset.
         */
        public boolean getAlarmNotiCheckEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(ALARM_NOTI_CHECK, true);
        }


        /**
         * Stores the government-policy alarm flag.
         */
        public void setAlarmNotiGovEventEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(ALARM_NOTI_GOV_EVENT, enabled);
                edit.apply();
        }


        /**
         * Defaults to true when unset.
         */
        public boolean getAlarmNotiGovEventEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(ALARM_NOTI_GOV_EVENT, true);
        }


        /**
         * Stores the catch-all alarm flag for categories without a key of their own.
         */
        public void setAlarmNotiEtcEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(ALARM_NOTI_ETC, enabled);
                edit.apply();
        }


        /**
         * Defaults to true when unset.
         */
        public boolean getAlarmNotiEtcEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(ALARM_NOTI_ETC, true);
        }


        /**
         * Stores the intraday vote alarm flag; its date is kept separately under
         * ALARM_VOTE_STOCK_YMD.
         */
        public void setAlarmVoteStockEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(ALARM_VOTE_STOCK, enabled);
                edit.apply();
        }


        /**
         * Defaults to true when unset.
         */
        public boolean getAlarmVoteStockEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(ALARM_VOTE_STOCK, true);
        }



        /**
         * Stores the intraday vote YMD string exactly as passed, with no format check.
         */
        public void setAlarmVoteStockYmd(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(ALARM_VOTE_STOCK_YMD, value);
                edit.apply();
        }


        /**
         * Returns an empty string when no intraday vote date has been saved.
         */
        public String getAlarmVoteStockYmd() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(ALARM_VOTE_STOCK_YMD, "");
        }



        /**
         * Stores the after-close vote alarm flag; its date is under ALARM_VOTE_AFTER_YMD.
         */
        public void setAlarmVoteAfterEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(ALARM_VOTE_AFTER, enabled);
                edit.apply();
        }


        /**
         * Defaults to true when unset.
         */
        public boolean getAlarmVoteAfterEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(ALARM_VOTE_AFTER, true);
        }



        /**
         * Stores the after-close vote YMD string unchanged.
         */
        public void setAlarmVoteAfterYmd(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(ALARM_VOTE_AFTER_YMD, value);
                edit.apply();
        }


        /**
         * Returns an empty string when no after-close vote date has been saved.
         */
        public String getAlarmVoteAfterYmd() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(ALARM_VOTE_AFTER_YMD, "");
        }






        /**
         * Stores the text-to-speech alarm flag.
         */
        public void setNewsTtsEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(NEWS_TTS, enabled);
                edit.apply();
        }


        /**
         * Defaults to true, so speech is on before the user changes the setting.
         */
        public boolean getNewsTtsEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(NEWS_TTS, true);
        }

        /**
         * Stores the front-notification flag; the length and position settings are separate keys.
         */
        public void setNotiFrontEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(NOTI_FRONT, enabled);
                edit.apply();
        }


        /**
         * Defaults to true when unset.
         */
        public boolean getNotiFrontEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(NOTI_FRONT, true);
        }
        /**
         * Stores whether the front notification is shown for longer.
         */
        public void setNotiFrontLengthEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(NOTI_FRONT_LENGTH, enabled);
                edit.apply();
        }
        /**
         * Defaults to false, so the longer display stays off until it is enabled.
         */
        public boolean getNotiFrontLengthEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(NOTI_FRONT_LENGTH, false);
        }

        /**
         * Stores any int as given, with no clamping or range check.
         */
        public void setNotiFrontPosition(int value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putInt(NOTI_FRONT_POSITION, value);
                edit.apply();
        }


        /**
         * Returns 220 when unset.
         */
        public int getNotiFrontPosition() {
                // getInt throws ClassCastException if a non-int is stored under this key; unlike
                // getAutoPlayMinutes, nothing here catches it.
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getInt(NOTI_FRONT_POSITION, 220);
        }




        /**
         * Stores the title-only flag for breaking news.
         */
        public void setNewsOnlyTitleEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(NEWS_ONLY_TITLE, enabled);
                edit.apply();
        }


        /**
         * Defaults to true when unset.
         */
        public boolean getNewsOnlyTitleEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(NEWS_ONLY_TITLE, true);
        }

        /**
         * Stores the news image display flag.
         */
        public void setNewsImageEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(NEWS_IMAGE, enabled);
                edit.apply();
        }


        /**
         * Defaults to true when unset.
         */
        public boolean getNewsImageEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(NEWS_IMAGE, true);
        }


        /**
         * Stores the notice preview flag.
         */
        public void setNoticePreviewEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(NOTICE_PREVIEW, enabled);
                edit.apply();
        }


        /**
         * Defaults to true when unset.
         */
        public boolean getNoticePreviewEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(NOTICE_PREVIEW, true);
        }



        /**
         * Stores the app guide flag.
         */
        public void setAppGuideEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(APP_GUIDE, enabled);
                edit.apply();
        }


        /**
         * Defaults to true, so the guide is enabled on a store with nothing saved.
         */
        public boolean getAppGuideEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(APP_GUIDE, true);
        }



        /**
         * Stores the app-guide ad date string unchanged.
         */
        public void setAppGuideAdDate(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(APP_GUIDE_AD_DATE, value);
                edit.apply();
        }


        /**
         * Returns an empty string when no app-guide ad date has been saved.
         */
        public String getAppGuideAdDate() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(APP_GUIDE_AD_DATE, "");
        }

        /**
         * Stores the ad click date string as given.
         */
        public void setAdUserClickDate(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(AD_USER_CLICK_DATE, value);
                edit.apply();
        }


        /**
         * Returns an empty string when no click date has been saved.
         */
        public String getAdUserClickDate() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(AD_USER_CLICK_DATE, "");
        }


        /**
         * Stores the no-ad pass date string; no expiry check happens here.
         */
        public void setMaxNoAdDate(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(MAX_NO_AD_DATE, value);
                edit.apply();
        }


        /**
         * Returns an empty string when no no-ad pass date has been saved.
         */
        public String getMaxNoAdDate() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(MAX_NO_AD_DATE, "");
        }


        /**
         * Stores the package date string as given.
         */
        public void setMaxPackageDate(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(MAX_PACKAGE_DATE, value);
                edit.apply();
        }


        /**
         * Returns an empty string when no package date has been saved.
         */
        public String getMaxPackageDate() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(MAX_PACKAGE_DATE, "");
        }


        /**
         * Stores the Pro pass date string; it is a separate key from MAX_PACKAGE_DATE.
         */
        public void setMaxProPackageDate(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(MAX_PRO_PACKAGE_DATE, value);
                edit.apply();
        }


        /**
         * Returns an empty string when no Pro pass date has been saved.
         */
        public String getMaxProPackageDate() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(MAX_PRO_PACKAGE_DATE, "");
        }





        /**
         * Stores the keyword alarm registration date string unchanged.
         */
        public void setAlarmKeywordDate(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(ALARM_KEYWORD_DATE, value);
                edit.apply();
        }


        /**
         * Returns an empty string when unset.
         */
        public String getAlarmKeywordDate() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(ALARM_KEYWORD_DATE, "");
        }


        /**
         * Stores the keyword popup registration date string; it is kept apart from the alarm one.
         */
        public void setPopupKeywordDate(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(POPUP_KEYWORD_DATE, value);
                edit.apply();
        }


        /**
         * Returns an empty string when unset.
         */
        public String getPopupKeywordDate() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(POPUP_KEYWORD_DATE, "");
        }




        /**
         * Replaces the whole stored writer string; nothing is merged with the previous value.
         */
        public void setMyNewsWriter(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(MY_NEWS_WRITER, value);
                edit.apply();
        }


        /**
         * Returns an empty string when no writer has been saved.
         */
        public String getMyNewsWriter() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(MY_NEWS_WRITER, "");
        }


        /**
         * Stores the except-keyword string whole; callers decide how entries are separated.
         */
        public void setKeywordExcept(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(KEYWORD_EXCEPT, value);
                edit.apply();
        }


        /**
         * Returns an empty string when unset.
         */
        public String getKeywordExcept() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(KEYWORD_EXCEPT, "");
        }

        /**
         * Stores the DART_KEYWORD string as given.
         */
        public void setDartKeyword(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(DART_KEYWORD, value);
                edit.apply();
        }


        /**
         * Returns an empty string when unset.
         */
        public String getDartKeyword() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(DART_KEYWORD, "");
        }


        //나만의 주시
        public void setMyStocks(String value) {
                // Overwrites the whole watched-stock string in one put.
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(MY_STOCKS, value);
                edit.apply();
        }

        /**
         * Returns an empty string when the user has no saved entries.
         */
        public String getMyStocks() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(MY_STOCKS, "");
        }

        /**
         * Stores the full set of keyword alarm entries as one string, replacing any earlier value.
         */
        public void setNewsAlarmKeyword(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(NEWS_ALARM_KEYWORD, value);
                edit.apply();
        }


        /**
         * Returns an empty string when no keyword alarms are saved.
         */
        public String getNewsAlarmKeyword() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(NEWS_ALARM_KEYWORD, "");
        }


        /**
         * Stores the keyword popup entries as one string, kept apart from the alarm keywords.
         */
        public void setNewsKeywordPopup(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(NEWS_KEYWORD_POPUP, value);
                edit.apply();
        }


        /**
         * Returns an empty string when unset.
         */
        public String getNewsKeywordPopup() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(NEWS_KEYWORD_POPUP, "");
        }




        /**
         * Stores a sound index with no bounds check against any list of sounds.
         */
        public void setRingtoneSoundIndex(int value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putInt(RINGTONE_SOUND_INDEX, value);
                edit.apply();
        }


        /**
         * Defaults to index 6 when no sound has been picked.
         */
        public int getRingtoneSoundIndex() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getInt(RINGTONE_SOUND_INDEX, 6);
        }

        /**
         * Stores the vibration strength as any int.
         */
        public void setVibrateAmplitude(int value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putInt(VIBRATE_AMPLITUDE, value);
                edit.apply();
        }


        /**
         * Falls back to Constant.VIBRATE_AMPLITUDE, so that value is shared with whatever else
         * reads the constant.
         */
        public int getVibrateAmplitude() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getInt(VIBRATE_AMPLITUDE, Constant.VIBRATE_AMPLITUDE);
        }






        /**
         * Stores the provided writer string whole.
         */
        public void setPaxnetWriter(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(PAXNET_WRITER, value);
                edit.apply();
        }


        /**
         * Returns an empty string when unset.
         */
        public String getPaxnetWriter() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(PAXNET_WRITER, "");
        }



        /**
         * Stores the writer check flag; this pair uses an is-prefixed getter rather than get.
         */
        public void setPaxnetWriterCheck(boolean value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(PAXNET_WRITER_CHECK, value);
                edit.apply();
        }


        /**
         * Defaults to false when unset.
         */
        public boolean isPaxnetWriterCheck() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(PAXNET_WRITER_CHECK, false);
        }


        /**
         * Stores the warn-writer string, separate from the plain writer key.
         */
        public void setPaxnetWarnWriter(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(PAXNET_WARN_WRITER, value);
                edit.apply();
        }


        /**
         * Returns an empty string when unset.
         */
        public String getPaxnetWarnWriter() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(PAXNET_WARN_WRITER, "");
        }




        /**
         * Stores the quiet-hours on/off flag; the hour and minute values are kept even while it is
         * off.
         */
        public void setAlarmNotTimeEnabled(boolean enabled) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(ALARM_NOT_TIME, enabled);
                edit.apply();
        }


        /**
         * Defaults to false, so quiet hours do not apply until they are enabled.
         */
        public boolean getAlarmNotTimeEnabled() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(ALARM_NOT_TIME, false);
        }


        /**
         * Stores the first hour as any int, with no 0 to 23 check.
         */
        public void setAlarmNotTimeHour1(int value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putInt(ALARM_NOT_TIME_HOUR1, value);
                edit.apply();
        }


        /**
         * Defaults to 22. With the other defaults the two pairs read as 22:00 and 08:00, so the
         * first time is later in the day than the second.
         */
        public int getAlarmNotTimeHour1() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getInt(ALARM_NOT_TIME_HOUR1, 22);
        }


        /**
         * Stores the first minute as any int.
         */
        public void setAlarmNotTimeMinutes1(int value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putInt(ALARM_NOT_TIME_MINUTES1, value);
                edit.apply();
        }


        /**
         * Defaults to 0 when unset.
         */
        public int getAlarmNotTimeMinutes1() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getInt(ALARM_NOT_TIME_MINUTES1, 0);
        }


        /**
         * Stores the second hour as any int.
         */
        public void setAlarmNotTimeHour2(int value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putInt(ALARM_NOT_TIME_HOUR2, value);
                edit.apply();
        }


        /**
         * Defaults to 8 when unset.
         */
        public int getAlarmNotTimeHour2() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getInt(ALARM_NOT_TIME_HOUR2, 8);
        }


        /**
         * Stores the second minute as any int.
         */
        public void setAlarmNotTimeMinutes2(int value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putInt(ALARM_NOT_TIME_MINUTES2, value);
                edit.apply();
        }


        /**
         * Defaults to 0 when unset.
         */
        public int getAlarmNotTimeMinutes2() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getInt(ALARM_NOT_TIME_MINUTES2, 0);
        }

        /**
         * Stores the summary-reading flag.
         */
        public void setNewsReadingSummaryOn(boolean value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(NEWS_READING_SUMMARY_ON, value);
                edit.apply();
        }
        /**
         * Defaults to true when unset.
         */
        public boolean getNewsReadingSummaryOn() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(NEWS_READING_SUMMARY_ON, true);
        }



        /**
         * Stores the bold level as any int.
         */
        public void setNewsPickBoldLevel(int value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putInt(NEWSPICK_BOLD_LEVEL, value);
                edit.apply();
        }
        /**
         * Defaults to level 0 when unset.
         */
        public int getNewsPickBoldLevel() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getInt(NEWSPICK_BOLD_LEVEL, 0);
        }

        /**
         * Stores the shown type label as a plain string.
         */
        public void setNewsPickType(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(NEWSPICK_TYPE, value);
                edit.apply();
        }
        /**
         * Falls back to the fixed label 전체 when nothing has been chosen.
         */
        public String getNewsPickType() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(NEWSPICK_TYPE, "전체");
        }


        /**
         * Stores the alarm type list as one string.
         */
        public void setNewsPickTypeList(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(NEWSPICK_TYPE_LIST, value);
                edit.apply();
        }
        /**
         * The default is five words separated by single spaces, so a caller that splits it on
         * spaces gets five entries.
         */
        public String getNewsPickTypeList() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(NEWSPICK_TYPE_LIST, "이슈 종목 정치 공시 임상");
        }


        /**
         * Stores the shown news type list as one string.
         */
        public void setNewsPickNewsTypeList(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(NEWSPICK_NEWS_TYPE_LIST, value);
                edit.apply();
        }
        /**
         * The default holds six space-separated words, so splitting on spaces gives six entries.
         */
        public String getNewsPickNewsTypeList() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(NEWSPICK_NEWS_TYPE_LIST, "뉴스 속보 단독 특징주 공시 임상");
        }


        /**
         * Takes a boxed Boolean. putBoolean unboxes it, so passing null throws
         * NullPointerException before anything is written.
         */
        public void setNewsPickIsFilterKeyword(Boolean value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(NEWSPICK_IS_FILTER_KEYWORD, value);
                edit.apply();
        }
        /**
         * Defaults to false, so the filter keyword is not applied until this flag is set.
         */
        public boolean getNewsPickIsFilterKeyword() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(NEWSPICK_IS_FILTER_KEYWORD, false);
        }

        /**
         * Stores the filter keyword text; whether it is used depends on the separate flag.
         */
        public void setNewsPickFilterKeyword(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(NEWSPICK_FILTER_KEYWORD, value);
                edit.apply();
        }
        /**
         * The extra null check makes sure callers get a non-null string they can call methods on
         * directly.
         */
        public String getNewsPickFilterKeyword() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                String result = pre.getString(NEWSPICK_FILTER_KEYWORD, "");

                if (result == null) {
                        result = "";
                }

                return result;
        }


        /**
         * Also takes a boxed Boolean, so passing null throws NullPointerException when it is
         * unboxed.
         */
        public void setNewsPickIsExceptKeyword(Boolean value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(NEWSPICK_IS_EXCEPT_KEYWORD, value);
                edit.apply();
        }
        /**
         * Defaults to false when unset.
         */
        public boolean getNewsPickIsExceptKeyword() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(NEWSPICK_IS_EXCEPT_KEYWORD, false);
        }

        /**
         * Stores the except-keyword text, which is read alongside the flag above.
         */
        public void setNewsPickExceptKeyword(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(NEWSPICK_EXCEPT_KEYWORD, value);
                edit.apply();
        }
        /**
         * Returns an empty string when unset.
         */
        public String getNewsPickExceptKeyword() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(NEWSPICK_EXCEPT_KEYWORD, "");
        }

        /**
         * Boxed parameter again; null throws NullPointerException on unboxing.
         */
        public void setNewsPickIsDuplicateRemove(Boolean value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(NEWSPICK_IS_DUPLICATE, value);
                edit.apply();
        }
        /**
         * Defaults to false, so duplicate removal is off until it is enabled.
         */
        public boolean getNewsPickIsDuplicateRemove() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(NEWSPICK_IS_DUPLICATE, false);
        }

        /**
         * Stores the duplicate rate as any int, with no range check.
         */
        public void setNewsPickDuplicateRate(int value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putInt(NEWSPICK_DUPLICATE_RATE, value);
                edit.apply();
        }
        /**
         * Defaults to 100 when unset; the rate is stored even while duplicate removal is off.
         */
        public int getNewsPickDuplicateRate() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getInt(NEWSPICK_DUPLICATE_RATE, 100);
        }
        /**
         * Stores the speaker alarm flag.
         */
        public void setNewsPickRealSpeak(boolean isSpeak) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean(NEWSPICK_SPEAK, isSpeak);
                edit.apply();
        }
        /**
         * Defaults to false when unset.
         */
        public boolean getNewsPickRealSpeak() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getBoolean(NEWSPICK_SPEAK, false);
        }

	/**
	 * Stores the member speaker flag, which is separate from NEWSPICK_SPEAK.
	 */
	public void setNewsPickMemberSpeak(boolean isSpeak) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
		SharedPreferences.Editor edit = pre.edit();
		edit.putBoolean(NEWSPICK_MEMBER_SPEAK, isSpeak);
		edit.apply();
	}
	/**
	 * Defaults to false when unset.
	 */
	public boolean getNewsPickMemberSpeak() {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
		return pre.getBoolean(NEWSPICK_MEMBER_SPEAK, false);
	}
        
        
        /**
         * Stores the first menu choice string.
         */
        public void setMultiMenu1(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(MULTI_MENU1, value);
                edit.apply();
        }
        /**
         * Defaults to menu1 when unset.
         */
        public String getMultiMenu1() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(MULTI_MENU1, "menu1");
        }

        /**
         * Stores the second menu choice; it is not checked against the first, so the two can end
         * up equal.
         */
        public void setMultiMenu2(String value) {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor edit = pre.edit();
                edit.putString(MULTI_MENU2, value);
                edit.apply();
        }
        /**
         * Defaults to menu3, so an unset pair reads back as two different menus.
         */
        public String getMultiMenu2() {
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.context);
                return pre.getString(MULTI_MENU2, "menu3");
        }




}
