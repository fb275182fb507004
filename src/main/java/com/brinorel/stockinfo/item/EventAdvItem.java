/*
 * Record of one entry's point budget, with helpers that derive the remainder from totalPoint and
 * usePoint.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;

@Parcel
public class EventAdvItem {
    public int seq;
    public int totalPoint;
    public int getPoint;
    public String regDate;
    public String title;
    public String memo;
    public int usePoint;
    public boolean isGet;
    public String link;

    /**
     * No clamping is applied: usePoint 120 against totalPoint 100 gives -20.
     */
    public int getRemainPoint(){
        return totalPoint - usePoint;
    }

    /**
     * A remainder of 0 is always false, even with getPoint 0; otherwise totalPoint 100, usePoint
     * 90, getPoint 10 gives 10 >= 10, true.
     */
    public boolean isGetPoint(){
        if(totalPoint - usePoint == 0) return false;
        return (totalPoint - usePoint) >= getPoint;
    }
}
