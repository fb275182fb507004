/*
 * Plain holder of public fields for one ad entry, covering link, image, title, summary, dates,
 * type and search text, with no behaviour.
 */
package com.brinorel.stockinfo.item;

public class AdItem{
    public String url;
    public String regDate;
    public String imageAlt;
    public String endDate;
    public String newsDate;
    public int seq;
    public String writing;
    public String imageUrl;
    public String title;
    public String summary;
    public String startDate;
    public String type;
    public String search;
}
