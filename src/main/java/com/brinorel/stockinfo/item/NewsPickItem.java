/*
 * Holds one picked news article tagged as a stock or a theme, with its news fields and display
 * helpers. getLinkName and the type getters choose what to show, and the two Hms methods cut dates
 * down to their time part. isExcept and isFilter test the title against comma-separated keyword
 * lists.
 */
package com.brinorel.stockinfo.item;

import com.brinorel.stockinfo.lib.DateLib;

import org.parceler.apache.commons.lang.StringUtils;

public class NewsPickItem {

    public int seq, newsSeq;
    public String pickType;
    public String pickName;
    public String regDate;//등록일시
    public String ymd;
    public String stockCode;//종목일때 코드

    public String pickTheme;//테마일때 짧은 이름
    public String stockName;//종목일때 종목

    public int duplicateRate;
    public String newsDate;

    public String title;//제목
    public String imageUrl;//이미지
    public String url;
    public String summary;
    public String writing;

    public String search;//기사 검색 합계 컬럼

    public String imageAlt;
    private String newsType;

    public boolean isPickBold;
    public int boldLevel;

    public static int BOLD_LEVEL_0 = 0;
    public static int BOLD_LEVEL_1 = 1;
    public static int BOLD_LEVEL_2 = 2;
    public static int BOLD_LEVEL_3 = 3;

    public String getLinkName(){
        // pickType must be non-null. This compares the raw field, not getPickType's default, so a
        // blank pickType falls through to pickTheme.
        if(pickType.equals("종목")){
            return stockName;
        }else{
            return pickTheme;
        }
    }

    public String getPickType(){
        return StringUtils.isBlank(pickType) ? "이슈" : pickType;
    }

    public String getNewsType(){
        return StringUtils.isBlank(newsType) ? "뉴스" : newsType;
    }

    /**
     * Blank gives an empty string. For today's dates with a space it returns the trimmed text after
     * the first space. Other dates come back unchanged.
     */
    public String getNewsHms(){

        if(StringUtils.isBlank(newsDate)) return "";

        // contains matches today's value anywhere in newsDate, not only at its start.
        if(newsDate.contains(DateLib.getInstance().getYearMonthDay()) && newsDate.indexOf(" ") >= 0){
            return newsDate.substring(newsDate.indexOf(" ")).trim();
        }

        return newsDate;
    }

    public String getRegHms(){
        // regDate must contain a space. The result keeps that leading space.
        return regDate.substring(regDate.indexOf(" "));
    }

    public boolean isExcept(String exceptKeyword){

        // A blank list excludes nothing. Otherwise the list is split on commas, blank tokens are
        // skipped, and tokens are not trimmed, so "a, b" tests "a" and " b" with its space.
        if(StringUtils.isBlank(exceptKeyword)) return false;

        for(String keyword : exceptKeyword.split(",")){
            if(StringUtils.isBlank(keyword)) continue;

            if(title.contains(keyword)) return true;
        }

        return false;
    }

    public boolean isFilter(String myItem){

        // The reverse default of isExcept: a blank list lets every item through. A non-blank list
        // matches only when the title contains one of its non-blank tokens.
        if(StringUtils.isBlank(myItem)) return true;

        for(String keyword : myItem.split(",")){
            if(StringUtils.isBlank(keyword)) continue;

            if(title.contains(keyword)) return true;
        }

        return false;
    }
}
