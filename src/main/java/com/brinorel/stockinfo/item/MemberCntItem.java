/*
 * Pairs a ymd string with a count held as text.
 */
package com.brinorel.stockinfo.item;

public class MemberCntItem {
    public String ymd;
    public String cnt;
}
