/*
 * Holds shared constants: intent and notification extra keys, topic names, package levels, point
 * and keyword limits, and ringtone resource tables. Fields of an interface are implicitly public
 * static final, so classes read them as Constant.NAME.
 */
package com.brinorel.stockinfo;

public interface Constant {

    /**
     * The seven names match in count the seven entries of RINGTONE_SOUND_IDS; there, the first
     * four are raw sound resources and the last three are plain integers rather than resources.
     */
    String[] RINGTONE_SOUND_NAMES = {"스탁", "맑은벨소리1", "맑은벨소리2", "맑은벨소리3", "진동", "무음", "뉴스별음성"};

    int [] RINGTONE_SOUND_IDS = {
            R.raw.noti_bell_stock,
            R.raw.noti_bell_1,
            R.raw.noti_bell_2,
            R.raw.noti_bell_3,
            1,
            -9,
            -1,
    };
    /**
     * A table of raw voice clips kept apart from the bell table; its last entry reuses the same
     * resource as the fourth bell.
     */
    int [] RINGTONE_SOUND_VOICE_IDS = {
            R.raw.noti_news,
            R.raw.noti_speednews,
            R.raw.noti_onlynews,
            R.raw.noti_specialnews,
            R.raw.noti_announce,
            R.raw.noti_keyword,
            R.raw.noti_check,
            R.raw.noti_gov,
            R.raw.noti_bell_3,
    };

    /**
     * Each key from here to PARAM_2 has a value equal to its own name, so distinct names give
     * distinct keys.
     */
    String DEVICE_ID = "DEVICE_ID";

    String TOPIC_STOCKINFO = "STOCKINFO";
    String TOPIC_MENTOR = "MENTOR";

    String EVENT_ADV_ITEM = "EVENT_ADV_ITEM";
    String EVENT_APP_ITEM = "EVENT_APP_ITEM";
    String PAXNET_STOCK_ITEM = "PAXNET_STOCK_ITEM";
    String STOCK_RECOMMEND_ITEM = "STOCK_RECOMMEND_ITEM";
    String STOCK_NEWS_TITLE = "STOCK_NEWS_TITLE";
    String STOCK_NEWS_SEQ = "STOCK_NEWS_SEQ";
    String STOCK_NEWS_DESCRIPTION = "STOCK_NEWS_DESCRIPTION";
    String STOCK_EVENT_ITEM = "STOCK_EVENT_ITEM";
    String NOTICE_SEQ = "NOTICE_SEQ";
    String NOTICE_TITLE = "NOTICE_TITLE";
    String NOTICE_DESCRIPTION = "NOTICE_DESCRIPTION";
    String THEME_ITEM = "THEME_ITEM";
    String ACTION_ADD_NEWS = "ACTION_ADD_NEWS";
    String IS_NEWS_VIEW = "IS_NEWS_VIEW";
    String LECTURE_SEQ = "LECTURE_SEQ";
    String DATE_YMD = "DATE_YMD";
    String NEWS_SEQ = "NEWS_SEQ";
    String NEWS_WRITER = "NEWS_WRITER";
    String NEWS_TYPE = "NEWS_TYPE";
    String NEWS_LIKE = "NEWS_LIKE";
    String TYPE = "TYPE";
    String RECOMMEND_SEQ = "RECOMMEND_SEQ";
    String SEQ = "SEQ";
    String ITEM = "ITEM";
    String STR = "STR";
    String TITLE = "TITLE";
    String DESCRIPTION = "DESCRIPTION";
    String WEB_VIEW_URL = "WEB_VIEW_URL";
    String WEB_VIEW_TITLE = "WEB_VIEW_TITLE";
    String WEB_VIEW_CONTENT = "WEB_VIEW_CONTENT";
    String WEB_VIEW_NAME = "WEB_VIEW_NAME";
    String SEARCH = "SEARCH";
    String PARAM_1 = "PARAM_1";
    String PARAM_2 = "PARAM_2";

    /**
     * Package levels passed to CommonLib.getPackageBackgroundResource; DartKeywordCntUpActivity
     * passes PACKAGE_PRO and PACKAGE_BASIC.
     */
    int PACKAGE_NONE = 0;
    int PACKAGE_BASIC = 1;
    int PACKAGE_PRO = 2;

    /**
     * Appended after point amounts in on-screen text: a balance of 150 shows as 150, a space, then
     * this name.
     */
    String POINT_NAME = "스탁";

    int STOCK_ALARM_NEWS_KEYWORD_POPUP_DATE_UNIT = 1000; //키워드 방금 또다시 뜨지 않도록 하기 위함
    int STOCK_ALARM_NEWS_KEYWORD_DATE_UNIT = 2000; //키워드 방금 또다시 뜨지 않도록 하기 위함
    int STOCK_NO_AD_DATE_UNIT = 1000;
    int STOCK_MAX_AUTO_PLAY_DATE_UNIT = 1000;
    int STOCK_MAX_PRO_AUTO_PLAY_DATE_UNIT = 2000;
    int STOCK_MAX_PACKAGE_UNIT = 4000;
    int STOCK_MAX_PRO_PACKAGE_UNIT = 11000;
    int MAX_NEWS_BOLD_VIEW_CNT = 50; //중요 뉴스 보기 최대 개수
    int MAX_PAXNET_STOCK_BOLD_VIEW_CNT = 10; //시세 뉴스 보기 최대 개수
    int MAX_NEWS_VIEW_CNT = 20; //뉴스 보기 최대 개수
    int MAX_NEWS_VIEW_POINT = 100;
    int NEWS_PICK_REAL_DATE_UNIT = 5000; //중요한 이슈에 대한 뉴스 실시간 알람 최대 간격
    int MAX_POINT_FREE_AD_NORMAL = 5;
    int MAX_POINT_FREE_AD_MAX = 100;
    int MAX_POINT_FREE_GET = 3; //무료로 포인트 얻기 최대
    int AD_STEP_CNT = 15; //전면광고 뜨는 stepcount
    int POINT_FREE_AD = 10; //전면광고로 얻어지는 포인트
    int NEWS_PICK_DATE_UNIT = 6000; //중요한 이슈에 대한 뉴스 실시간 알람 최대 간격

    String NOTI_CHANNEL_NAME = "주식뉴스! 앱 알림";
    String NOTI_CHANNEL_ID = "STOCKINFO_NOTI_ID";
    String NOTI_TYPE_NOTICE_SEQ = "NOTI_TYPE_NOTICE_SEQ";
    String NOTI_TYPE_STOCK_NEWS_SEQ = "NOTI_TYPE_STOCK_NEWS_SEQ";
    String NOTI_TYPE_STOCK_RECOMMEND_SEQ = "NOTI_TYPE_STOCK_RECOMMEND_SEQ";
    String NOTI_TYPE_STOCK_MENTOR_DEVICE_ID = "NOTI_TYPE_STOCK_MENTOR_DEVICE_ID";
    String NOTI_TYPE_REPORT_TODAY_SEQ = "NOTI_TYPE_REPORT_TODAY_SEQ";
    String NOTI_TYPE_NEWS_TODAY_SEQ = "NOTI_TYPE_NEWS_TODAY_SEQ";
    String NOTI_TYPE_LECTURE_SEQ = "NOTI_TYPE_LECTURE_SEQ";
    String NOTI_TYPE_TITLE = "NOTI_TYPE_TITLE";
    String NOTI_TYPE_BODY = "NOTI_TYPE_BODY";
    String NOTI_TYPE_NEW_APP = "NOTI_TYPE_NEW_APP";
    String NOTI_TYPE_NEWS_TITLE = "NOTI_TYPE_NEWS_TITLE";
    String NOTI_TYPE_NEWS_SUMMARY = "NOTI_TYPE_NEWS_SUMMARY";
    String NOTI_TYPE_NEWS_URL = "NOTI_TYPE_NEWS_URL";
    String NOTI_TYPE_NEWS_WRITING = "NOTI_TYPE_NEWS_WRITING";
    String NOTI_TYPE_NEWS_TYPE = "NOTI_TYPE_NEWS_TYPE";

    /**
     * Point cost of one keyword: DartKeywordCntUpActivity charges buyCnt times this, so 3 keywords
     * cost 150 points.
     */
    int STOCK_KEYWORD_BUY_UNIT = 50;

    /**
     * Category words packed into one space-separated string; a reader must split on spaces to get
     * the single types.
     */
    String PICK_TYPE_LIST = "이슈 종목 정치 공시 임상";
    String PICK_NEWS_TYPE_LIST = "뉴스 속보 단독 특징주 공시 임상";

    int MAX_NEWS_KEYWORD_CNT = 60;

    int MAX_NEWS_KEYWORD_BUY_CNT = 40;
    int MAX_NEWS_KEYWORD_EXCEPT_CNT = 10;

    int PACKAGE_MAX_KEYWORD_CNT = 60;
    int PACKAGE_MAX_KEYWORD_EXCEPT_CNT = 10;

    /**
     * DartKeywordCntUpActivity checks this before offering a purchase: a member whose DART keyword
     * count is already 20 or more cannot buy more.
     */
    int MAX_DART_KEYWORD_CNT = 20;
    int PACKAGE_MAX_DART_KEYWORD_CNT = 20;

    int KEYWORD_CNT_LIST_UNIT = 500;

    String DELIMITER = "@";

    int VIBRATE_AMPLITUDE = 100;
}
