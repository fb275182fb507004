/*
 * Plain record that pairs an author and a device with a memo and a like count.
 */
package com.brinorel.stockinfo.item;

public class StockRecommendLeaderItem {
    public int seq = 0;             // 고유번호
    public String deviceId;    // 디바이스
    public String name;        // 아이디(작성자)
    public String memo;
    public int likeCnt = 0;
}
