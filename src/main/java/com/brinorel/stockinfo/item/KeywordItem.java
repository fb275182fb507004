/*
 * Links a keyword to a device id and a sequence number.
 */
package com.brinorel.stockinfo.item;

public class KeywordItem {

    public int seq;
    public String keyword;
    public String deviceId;
}
