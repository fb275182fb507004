/*
 * Theme record whose items field holds a ';'-delimited string, parcelled by ThemeItem$$Parcelable.
 * getItemsComma rewrites items as a quoted list separated by commas.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;
import org.parceler.apache.commons.lang.StringUtils;

@Parcel
public class ThemeItem {
    public int seq = 0;
    public String name;
    public String items;
    public int boldCnt = 0;
    public String tag;
    public String memo;

    /**
     * 양 끝 문자를 떼고 ';' 구분 Items를 따옴표로 감싼 콤마 구분 문자열로 가져오기
     * ex) 'somsung', 'lg'
     */
    public String getItemsComma() {
        // Null or blank items are returned as they are, so null stays null.
        if (StringUtils.isBlank(this.items)) {
            return this.items;
        }

        String itemsTmp = this.items;
        // Drops the first and last characters, so items must be at least two characters long or
        // substring throws. For example, ";A;B;" becomes "A;B", then "A', 'B", and finally "'A',
        // 'B'".
        itemsTmp = itemsTmp.substring(1, itemsTmp.length() - 1);
        itemsTmp = itemsTmp.replace(";", "', '");
        itemsTmp = "'" + itemsTmp + "'";

        return itemsTmp;
    }

    @Override
    public String toString() {
        return "ThemeItem{" +
                "seq=" + seq +
                ", name='" + name + '\'' +
                ", items='" + items + '\'' +
                ", boldCnt=" + boldCnt +
                ", tag='" + tag + '\'' +
                ", memo='" + memo + '\'' +
                '}';
    }
}
