/*
 * Describes a user-bought ad banner, including its billing type, approval state, point total,
 * click counts and active dates. Two methods turn the numeric type and approval codes into display
 * labels.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;

@Parcel
public class AdUserBannerItem {
    public static int AD_TYPE_0 = 0; // 1개월 고정 싸이클
    public static int AD_TYPE_1 = 1; // 클릭당 차감

    /**
     * Fixed purchase price in points for the one-month fixed-cycle ad type, per the constant's own
     * note.
     */
    public static int AD_TYPE_0_TOTAL_POINT = 20000; // 1개월 고정 싸이클 광고 구입 포인트

    public static int APPROVE_TYPE_BLANK = 0;
    public static int APPROVE_TYPE_NOT = -1;
    public static int APPROVE_TYPE_OK = 1;

    public int seq;
    public int type;
    public String bannerUrl;
    public String linkUrl;
    public int adTotalPoint;
    public int clickCnt; // 클릭 수
    public String startDate;
    public String endDate;
    public int approveType;
    public String regDate;
    public int maxClickCnt;

    /**
     * Only type 1 gets the per-click label. Type 0 and any unknown value share the fixed-cycle
     * label, so a stray type of 7 displays the same as 0.
     */
    public String getAdType() {
        if(type == AD_TYPE_0) return "1개월고정";
        else if(type == AD_TYPE_1) return "클릭당차감";
        else return "1개월고정";
    }

    /**
     * Codes 1 and -1 get their own labels. Code 0 and any other value, for example 2, fall back to
     * the same label as APPROVE_TYPE_BLANK.
     */
    public String getApproveType() {
        if(approveType == APPROVE_TYPE_BLANK) return "미정";
        else if(approveType == APPROVE_TYPE_OK) return "승인";
        else if(approveType == APPROVE_TYPE_NOT) return "미승인";
        else return "미정";
    }

    @Override
    public String toString() {
        // Lists every field except maxClickCnt.
        return "AdUserBannerItem{" +
                "seq=" + seq +
                ", type=" + type +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", adTotalPoint=" + adTotalPoint +
                ", clickCnt=" + clickCnt +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", approveType=" + approveType +
                ", regDate='" + regDate + '\'' +
                '}';
    }
}
