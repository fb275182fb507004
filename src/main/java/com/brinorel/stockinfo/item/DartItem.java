package com.brinorel.stockinfo.item;

import com.brinorel.stockinfo.lib.DateLib;

import org.parceler.apache.commons.lang.StringUtils;

public class DartItem {
    public int seq;
    public String writing;
    public String reportDate;
    public String title;
    public String url;
    public String summary;
    public String regDate;
    public String search;

    /**
     * Returns "" for a blank regDate. When regDate contains DateLib's getYearMonthDay() value and a space, it
     * returns the text after the first space, trimmed; otherwise regDate unchanged.
     */
    public String getNewsHms(){
        String ret = "";
        if(StringUtils.isBlank(regDate)) return ret;

        if(regDate.contains(DateLib.getInstance().getYearMonthDay()) && regDate.indexOf(" ") >= 0){
            ret = regDate.substring(regDate.indexOf(" ")).trim();
        }
        else{
            ret = regDate;
        }

        return ret;
    }
}
