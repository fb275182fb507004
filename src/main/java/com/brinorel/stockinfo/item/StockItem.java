/*
 * Plain listing record for one stock. Apart from seq, every field is a string: code, name, listing
 * date, kind, region, settlement month, owner, homepage, business and product.
 */
package com.brinorel.stockinfo.item;

public class StockItem {
    public int seq = 0;
    public String code;
    public String name;
    public String listingDate;
    public String kind;
    public String region;
    public String settleMonth;
    public String owner;
    public String homepage;
    public String business;
    public String product;
}
