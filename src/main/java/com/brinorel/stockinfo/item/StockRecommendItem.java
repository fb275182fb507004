/*
 * Recommendation record with five stock slots, a date, author and device, a memo, a mentor color,
 * like and comment counts and an isMyRecommend flag. It is parcelled by
 * StockRecommendItem$$Parcelable, which must be kept in step with the fields here.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;

@Parcel
public class StockRecommendItem {
    public int seq = 0;
    public String stock1;
    public String stock2;
    public String stock3;
    public String stock4;
    public String stock5;
    public String ymd;
    public String mentorColor;
    public String deviceId;
    public String memo;
    public String regDate;
    public String memberName;
    public int likeCnt = 0;
    public int commentCnt = 0;
    public boolean isMyRecommend = false;

    @Override
    public String toString() {
        // Prints the ids, date, device, the five stock slots, regDate and memberName. mentorColor,
        // memo, the counts and isMyRecommend are left out.
        return "StockRecommendItem{" +
                "seq=" + seq +
                ", ymd='" + ymd + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", stock1='" + stock1 + '\'' +
                ", stock2='" + stock2 + '\'' +
                ", stock3='" + stock3 + '\'' +
                ", stock4='" + stock4 + '\'' +
                ", stock5='" + stock5 + '\'' +
                ", regDate='" + regDate + '\'' +
                ", memberName='" + memberName + '\'' +
                '}';
    }
}
