/*
 * Plain stock entry that keeps its change rate twice, as display text and as a float for numeric
 * use, along with links and theme names.
 */
package com.brinorel.stockinfo.item;

public class StockMyItem {
    public int seq = 0;
    public String name;
    public String ymd;
    public String rate;            // 등락률 텍스트
    public float rateNum = 0.0f;        // 등락률 float 형식
    public String marketTotalPrice;
    public String homeLink;
    public String themeNames;
    public String talkLink;
    public String regDate;
}
