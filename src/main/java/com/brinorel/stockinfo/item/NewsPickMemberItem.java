/*
 * Holds a picked news article together with the member who picked it. It has the same
 * stock-or-theme link choice, date trimming and comma-keyword tests as NewsPickItem, but with a
 * plainer getNewsHms and no getPickType default.
 */
package com.brinorel.stockinfo.item;

import org.parceler.apache.commons.lang.StringUtils;

public class NewsPickMemberItem {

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
    public String userName;//픽 담당자

    public String imageAlt;
    private String newsType;

    public boolean isPickBold;
    public int boldLevel;

    public static int BOLD_LEVEL_0 = 0;
    public static int BOLD_LEVEL_1 = 1;
    public static int BOLD_LEVEL_2 = 2;
    public static int BOLD_LEVEL_3 = 3;

    public String getLinkName(){
        // pickType must be non-null; any value other than the stock literal gives pickTheme.
        if(pickType.equals("종목")){
            return stockName;
        }else{
            return pickTheme;
        }
    }

    public String getNewsType(){
        return StringUtils.isBlank(newsType) ? "뉴스" : newsType;
    }

    /**
     * Unlike NewsPickItem, there is no blank or today check, and the leading space is kept.
     * A newsDate without a space comes back unchanged.
     */
    public String getNewsHms(){
        // newsDate must be non-null here, since no blank check runs first.
        if(newsDate.indexOf(" ") < 0) return newsDate;
        return newsDate.substring(newsDate.indexOf(" "));
    }

    public String getRegHms(){
        // regDate must contain a space, and the returned time keeps the leading space.
        return regDate.substring(regDate.indexOf(" "));
    }

    public boolean isExcept(String exceptKeyword){

        // A blank list excludes nothing. Tokens are split on commas and not trimmed, and blank
        // ones are skipped.
        if(StringUtils.isBlank(exceptKeyword)) return false;

        for(String keyword : exceptKeyword.split(",")){
            if(StringUtils.isBlank(keyword)) continue;

            if(title.contains(keyword)) return true;
        }

        return false;
    }

    public boolean isFilter(String myItem){

        // A blank list accepts every item. Otherwise the title must contain at least one non-blank
        // token.
        if(StringUtils.isBlank(myItem)) return true;

        for(String keyword : myItem.split(",")){
            if(StringUtils.isBlank(keyword)) continue;

            if(title.contains(keyword)) return true;
        }

        return false;
    }
}
