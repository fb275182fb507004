/*
 * Holds one point history entry and maps its memo to a display label.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;

@Parcel
public class MemberPointItem {

    public String purchaseToken;
    public String orderId;
    public String memo;
    public String regDate;
    public String deviceId;
    public int seq;

    public int point;


    public String getMemoString(){

        // memo must be non-null. Prefixes are tested in order and the first match picks a fixed
        // Korean label, so a memo starting "EVENT QUIZ" gets the quiz label. A memo that matches
        // none is returned unchanged.
        if(memo.startsWith("AD USER BANNER CLICK"))
            return "배너 클릭";

        if(memo.startsWith("EVENT QUIZ"))
            return "이벤트 퀴즈";

        if(memo.startsWith("EVENT APP"))
            return "이벤트 앱";

        if(memo.startsWith("EVENT ADV"))
            return "이벤트 광고";

        if(memo.startsWith("BUY POINT"))
            return "포인트 구매";

        if(memo.startsWith("FREE POINT"))
            return "무료 포인트";

        if(memo.startsWith("NEWS_VIEW"))
            return "뉴스보기 획득";

        return memo;
    }
}
