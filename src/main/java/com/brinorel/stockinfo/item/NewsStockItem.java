/*
 * Holds a news article saved to a member's stock list, with the member's name, device id and stock
 * memo alongside the article fields.
 */
package com.brinorel.stockinfo.item;

public class NewsStockItem {

    public int seq, myNewsSeq;
    public String regDate;
    public String newsDate;
    public String memberDeviceId;
    public String memberName;
    public String stockMemo;

    public String title;
    public String summary;
    public String url;
    public String writing;
    public boolean isLike;
    public String search;//검색어

    public String imageUrl, imageAlt;//이미지
    public String stocks;
}
