package com.brinorel.stockinfo.item;

import com.brinorel.stockinfo.lib.DateLib;

import org.parceler.apache.commons.lang.StringUtils;

public class NewsMyItem {

    public int seq, newsSeq, myNewsSeq, viewCnt;
    public String title;
    public String summary;
    public String writing;
    public String url;
    public String regDate;
    public String newsDate;
    public String imageUrl;//이미지
    public boolean isLike;
    public String stocks;
    public String search;

    public String stockMemo;
    public String imageAlt;

    /**
     * Blank gives an empty string. For today's dates with a space it returns the trimmed text after
     * the first space. Other dates come back unchanged.
     */
    public String getNewsHms(){

        if(StringUtils.isBlank(newsDate)) return "";

        if(newsDate.contains(DateLib.getInstance().getYearMonthDay()) && newsDate.indexOf(" ") >= 0){
            return newsDate.substring(newsDate.indexOf(" ")).trim();
        }

        return newsDate;
    }
}
