package com.brinorel.stockinfo.item;

// 검색어 순위용 아이템.
public class SearchRankingItem {
    /**
     * No defaults are set: cnt starts at 0 and search at null.
     */
    public int cnt;
    public String search;
}
