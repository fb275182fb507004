/*
 * Record of one app entry's point budget, with helpers that derive the remainder from totalPoint
 * and usePoint.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;

@Parcel
public class EventAppItem {
    public int seq;
    public String packageName;
    public String title;
    public String memo;
    public int getPoint;
    public String regDate;
    public boolean isInstall;
    public int totalPoint;
    public int usePoint;

    /**
     * The result is not clamped: totalPoint 30 with usePoint 50 gives -20.
     */
    public int getRemainPoint(){
        return totalPoint - usePoint;
    }

    /**
     * Zero remaining is false even when getPoint is 0; otherwise totalPoint 50, usePoint 45,
     * getPoint 10 gives 5 >= 10, false.
     */
    public boolean isGetPoint(){
        if(totalPoint - usePoint == 0) return false;
        return (totalPoint - usePoint) >= getPoint;
    }
}
