/*
 * Holds one article or post tied to a stock, with its ids, text, author, timestamps, view count
 * and device fields, and turns its writing date into a short display time. getNewsHms compares
 * writingDate with the current day string from DateLib, so the same item can give a different
 * result on a later day.
 */
package com.brinorel.stockinfo.item;

import com.brinorel.stockinfo.lib.DateLib;

import org.parceler.apache.commons.lang.StringUtils;

public class PaxnetStockItem {
    public int seq = 0;
    public long urlSeq = 0L;
    public String stock;
    public String title;
    public String url;
    public String content;
    public String writer;
    public String writingDate;     // 기사의 작성일시
    public String regDate;
    public String displayRegDate;
    public int viewCnt = 0;
    public boolean isApp = false;
    public String deviceId;

    /**
     * 기사의 작성시간 가져오기
     * @return 오늘 작성글일 경우 공백 뒤의 시간 부분만 리턴, 그렇지 않으면 작성일시 전체를 리턴
     */
    public String getNewsHms() {
        // A null, empty or whitespace-only writingDate gives an empty string rather than null.
        if (StringUtils.isBlank(this.writingDate)) {
            return "";
        }

        // 작성한 기사가 오늘날짜로 작성된 글인 경우 시분초만 노출함.
        if (this.writingDate.contains(DateLib.getInstance().getYearMonthDay())) {
            // The time part is whatever follows the first space. For example, today's day string,
            // a space and 14:05:00 gives 14:05:00.
            int idx = this.writingDate.indexOf(" ");
            if (idx >= 0) {
                return this.writingDate.substring(idx).trim();
            }
        }

        // Reached for posts from other days and for a same-day value with no space; both come back
        // unchanged.
        return this.writingDate;
    }

    @Override
    public String toString() {
        // Leaves out viewCnt, isApp and deviceId.
        return "PaxnetStockItem{" +
                "seq=" + seq +
                ", urlSeq=" + urlSeq +
                ", stock='" + stock + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", content='" + content + '\'' +
                ", writer='" + writer + '\'' +
                ", writingDate='" + writingDate + '\'' +
                ", regDate='" + regDate + '\'' +
                ", displayRegDate='" + displayRegDate + '\'' +
                '}';
    }
}
