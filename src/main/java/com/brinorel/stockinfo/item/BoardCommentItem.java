/*
 * Holds one board comment as public fields for Parcel transfer. isSelect is a per-item selection
 * flag, and getName returns a fixed placeholder name when name is null, empty or whitespace only.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;
import org.parceler.apache.commons.lang.StringUtils;

@Parcel
public class BoardCommentItem {
    public int seq;
    public String regDisplayDate;
    public int boardSeq;
    public String name;
    public String regDate;
    public String comment;
    public String deviceId;

    public boolean isSelect;

    public String getName() {
        return StringUtils.isBlank(name) ? "아무개" : name;
    }
}
