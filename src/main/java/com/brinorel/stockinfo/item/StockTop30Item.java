/*
 * Plain daily stock record with num, rate, market value, links, theme names and memo, plus a
 * stockNewsSeq reference.
 */
package com.brinorel.stockinfo.item;

public class StockTop30Item {
    public int seq = 0;
    public String ymd;
    public String name;
    public String num;
    public String rate;
    public String marketTotalPrice;
    public String homeLink;
    public String themeNames;
    public String memo;
    public String regDate;
    public int stockNewsSeq = 0;
}
