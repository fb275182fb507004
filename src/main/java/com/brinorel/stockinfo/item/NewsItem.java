package com.brinorel.stockinfo.item;

import com.brinorel.stockinfo.lib.DateLib;

import org.parceler.apache.commons.lang.StringUtils;

public class NewsItem {

    public int seq;
    public String title;
    public String summary;
    private String writing;
    public String url;
    public int viewCnt;
    public String regDate;
    public String newsDate;
    public String imageUrl;
    public String imageAlt;
    public boolean isLike;
    public String search;

    /**
     * Never returns null, because a blank writing becomes an empty string.
     */
    public String getWriting(){
        return StringUtils.isBlank(writing) ? "" : writing;
    }

    /**
     * Blank gives an empty string. If newsDate contains today's value from DateLib and a space,
     * only the trimmed text after the first space is returned. Otherwise newsDate is returned unchanged.
     */
    public String getNewsHms(){

        if(StringUtils.isBlank(newsDate)) return "";

        if(newsDate.contains(DateLib.getInstance().getYearMonthDay()) && newsDate.indexOf(" ") >= 0){
            return newsDate.substring(newsDate.indexOf(" ")).trim();
        }

        return newsDate;
    }
}
