/*
 * Holds one event quiz with its point balance, and derives the points left and whether a getPoint
 * reward still fits.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;

@Parcel
public class EventQuizItem {

    public int seq;
    public String question;
    public String answer;
    public String memo;
    public String regDate;
    public boolean isAnswer;
    public int point;

    public int getPoint;
    public int totalPoint;

    public int usePoint;

    public int getRemainPoint(){
        return totalPoint - usePoint;
    }

    public boolean isGetPoint(){

        // Zero left always gives false. Otherwise, total 100 with 90 used leaves 10, which covers
        // a getPoint of 10.
        if(totalPoint - usePoint == 0){
            return false;
        }

        return totalPoint - usePoint >= getPoint;
    }
}
