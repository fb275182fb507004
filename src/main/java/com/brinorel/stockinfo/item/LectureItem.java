/*
 * Describes one lecture: its text, image, link and view and like counts.
 */
package com.brinorel.stockinfo.item;

public class LectureItem {

    public int seq;
    public String title;
    public String summary;
    public String imageUrl;
    public String url;
    public int viewCnt, likeCnt;
}
