/*
 * Public-field record for Parceler, whose getName returns a fixed default in place of a blank
 * name.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;
import org.parceler.apache.commons.lang.StringUtils;

@Parcel
public class EventQuizAnswerItem {
    public int seq;
    public int quizSeq;
    public String answer;
    public String name;
    public String regDate;
    public String displayDate;
    public String deviceId;

    /**
     * StringUtils.isBlank treats null, "" and whitespace-only text as blank; only the returned
     * value changes, not the field.
     */
    public String getName(){
        if(StringUtils.isBlank(name)) return "아무개";
        return name;
    }
}
