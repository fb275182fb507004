/*
 * Holds a member's account state: ids, point balance, mentor and admin flags, end dates for paid
 * features, per-feature count limits and the saved keyword and stock strings. The limit fields
 * start with defaults that stay in force until something assigns them. getPoint, getMaxFrontAdCnt
 * and isUpgrade add formatting, a lower bound and a version comparison on top of the raw fields.
 */
package com.brinorel.stockinfo.item;

import android.content.Context;

import com.brinorel.stockinfo.lib.EtcLib;
import com.brinorel.stockinfo.lib.StringLib;

public class MemberItem {

    public int seq;
    public String deviceId, deviceId2;
    public String name;
    public int point;//현재포인트

    public boolean isMentor;
    public boolean isAdmin;
    public boolean isNoBuy;
    public boolean isNewsPickFreeApply;//뉴스픽 무료체험신청

    public boolean isNewsPickRealFreeApply;

    public String mentorColor, mentorMemo;//멘토 기능
    public int mentorLikeCnt;//멘토 좋아요 수

    /**
     * The raw value may be zero or negative, so callers should read it through getMaxFrontAdCnt.
     */
    public int maxFrontAdCnt = 1;

    public String maxNewsPickDate, maxNewsPickRealDate, maxAutoPlayDate, maxPackageDate, maxProAutoPlayDate, maxProPackageDate;//최대사용일

    //---------------------------------------------------
    //개수 제한
    public int maxAlarmKeywordCnt = 40;
    public String maxAlarmKeywordDate;//기사속보 맥스날짜

    public int maxAlarmKeywordPopupCnt = 40;//기사속보 팝업
    public String maxAlarmKeywordPopupDate;//기사속보 팝업 맥스날짜

    /**
     * Defaults of 10, 5, 5 and 5 apply to a member whose values are never set.
     */
    public int maxKeywordCnt = 10;
    public int maxKeywordExceptCnt = 5;
    public int maxDartKeywordCnt = 5;
    public int maxMyStocksCnt = 5;

    public String maxNoAdDate;//광고제거
    public String maxKeywordCntListViewDate;//전광판

    public String keywordExcept;//제외키워드
    public String dartKeyword;//공시키워드
    public String myStocks;//내종목

    //---------------------------------------------------
    public String fcmToken;

    public int memberPickCnt;//멤버픽기사 건수


    /**
     * Returns a String, not the int field of the same name, formatted by StringLib's comma helper.
     */
    public String getPoint() {
        return StringLib.getInstance().getCommaString(point);
    }

    public int getMaxFrontAdCnt(){
        // Any value of 0 or below becomes 1, so for example -3 gives 1 and 4 stays 4.
        return maxFrontAdCnt <= 0 ? 1 : maxFrontAdCnt;
    }

    public boolean isUse;//계정사용여부
    public String stateMessage;
    public int versionCode;
    public String regDate;

    public boolean isMyMentor;//내가 추가한 멘토인지

    public boolean isMemberPick;

    public boolean isUpgrade(Context context){

        // A versionCode of 0 counts as unset, so no upgrade is reported.
        if(versionCode == 0) return false;

        // True only when the installed app's version code is lower than the stored one, e.g.
        // installed 12 against stored 15.
        return EtcLib.getInstance().getVersionCode(context) < versionCode;
    }

    @Override
    public String toString() {
        return "MemberItem{" +
                "seq=" + seq +
                ", deviceId='" + deviceId + '\'' +
                ", deviceId2='" + deviceId2 + '\'' +
                ", name='" + name + '\'' +
                ", point=" + point +
                ", isMentor=" + isMentor +
                ", isAdmin=" + isAdmin +
                ", isNoBuy=" + isNoBuy +
                ", isNewsPickFreeApply=" + isNewsPickFreeApply +
                ", isNewsPickRealFreeApply=" + isNewsPickRealFreeApply +
                ", mentorColor='" + mentorColor + '\'' +
                ", mentorMemo='" + mentorMemo + '\'' +
                ", mentorLikeCnt=" + mentorLikeCnt +
                ", maxFrontAdCnt=" + maxFrontAdCnt +
                ", maxNewsPickDate='" + maxNewsPickDate + '\'' +
                ", maxNewsPickRealDate='" + maxNewsPickRealDate + '\'' +
                ", maxAutoPlayDate='" + maxAutoPlayDate + '\'' +
                ", maxPackageDate='" + maxPackageDate + '\'' +
                ", maxProAutoPlayDate='" + maxProAutoPlayDate + '\'' +
                ", maxProPackageDate='" + maxProPackageDate + '\'' +
                ", maxAlarmKeywordCnt=" + maxAlarmKeywordCnt +
                ", maxAlarmKeywordDate='" + maxAlarmKeywordDate + '\'' +
                ", maxAlarmKeywordPopupCnt=" + maxAlarmKeywordPopupCnt +
                ", maxAlarmKeywordPopupDate='" + maxAlarmKeywordPopupDate + '\'' +
                ", maxKeywordCnt=" + maxKeywordCnt +
                ", maxKeywordExceptCnt=" + maxKeywordExceptCnt +
                ", maxDartKeywordCnt=" + maxDartKeywordCnt +
                ", maxMyStocksCnt=" + maxMyStocksCnt +
                ", maxNoAdDate='" + maxNoAdDate + '\'' +
                ", maxKeywordCntListViewDate='" + maxKeywordCntListViewDate + '\'' +
                ", keywordExcept='" + keywordExcept + '\'' +
                ", dartKeyword='" + dartKeyword + '\'' +
                ", myStocks='" + myStocks + '\'' +
                ", fcmToken='" + fcmToken + '\'' +
                ", isUse=" + isUse +
                ", stateMessage='" + stateMessage + '\'' +
                ", versionCode=" + versionCode +
                ", regDate='" + regDate + '\'' +
                ", isMyMentor=" + isMyMentor +
                '}';
    }
}
