/*
 * Plain record of a stock event with seq and mySeq numbers, ymd, yoil, item text and event texts,
 * parcelled by StockEventItem$$Parcelable.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;

@Parcel
public class StockEventItem {
    public int seq = 0;
    public int mySeq = 0;
    public String event1;
    public String ymd;
    public String yoil;
    public String myItems;
    public String myEvent;  // 모바일 서비스에서 필요한 텍스트
    public String regDate;

    public String event2;
}
