/*
 * Public-field record read and written by Parceler, with getName filling in a fixed default when
 * the name is blank.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;
import org.parceler.apache.commons.lang.StringUtils;

@Parcel
public class EventAdvGetItem {
    public int advSeq;
    public String displayDate;
    public String name;
    public String regDate;
    public String deviceId;
    public int seq;
    public int getPoint;

    /**
     * StringUtils.isBlank counts null, "" and whitespace such as "  " as blank; the default is
     * returned but the field is left unchanged.
     */
    public String getName(){
        if(StringUtils.isBlank(name)) return "아무개";
        return name;
    }
}
