/*
 * Mutable record of one board post with no logic of its own; BoardItem$$Parcelable copies all ten
 * public fields to and from a Parcel.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;

@Parcel
public class BoardItem{
    public String content;
    public String deviceId;
    public boolean isSelect;
    public String name;
    public int point;
    public String regDate;
    public String regDisplayDate;
    public int seq;
    public String title;
    public int viewCnt;
}
