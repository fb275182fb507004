/*
 * Holds one banner click record as public fields for Parcel transfer. getName substitutes a fixed
 * placeholder name whenever name is null, empty or whitespace only.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;
import org.parceler.apache.commons.lang.StringUtils;

@Parcel
public class AdUserBannerClickItem {
    public int adUserBannerSeq;
    public String displayDate;
    public String name;
    public String regDate;
    public String deviceId;
    public int seq;

    public String getName() {
        return StringUtils.isBlank(name) ? "아무개" : name;
    }
}
