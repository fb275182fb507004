/*
 * Holds one earnings board post, covering content, image file name, counts, like, earning and end
 * flags, and points, as public fields for Parcel transfer. Its point total is derived from likes
 * rather than stored.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;

@Parcel
public class BoardEarningItem {
    public static int POINT_GET = 5; // 좋아요 1개당 5포인트 지급

    public String regDisplayDate;
    public boolean isLike;
    public String endDate;
    public boolean isEarning;
    public String regDate;
    public String deviceId;
    public boolean isEnd;
    public String content;
    public int endPoint;
    public int likeCnt;
    public int viewCnt;
    public String imageFileName;
    public String name;
    public int seq;
    public int earning;

    /**
     * The result ignores the endPoint field and multiplies likeCnt by POINT_GET: 12 likes give 12
     * × 5 = 60 points.
     */
    public int getEndPoint() {
        return likeCnt * POINT_GET;
    }
}
