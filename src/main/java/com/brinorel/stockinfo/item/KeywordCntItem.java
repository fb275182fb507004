/*
 * Pairs a keyword with its count.
 */
package com.brinorel.stockinfo.item;

public class KeywordCntItem {

    public String keyword;
    public int cnt;
}
