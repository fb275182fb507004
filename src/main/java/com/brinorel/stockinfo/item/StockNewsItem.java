/*
 * Plain news record with title, url, description and an isTop30 flag, parcelled by
 * StockNewsItem$$Parcelable.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;

@Parcel
public class StockNewsItem {
    public int seq = 0;
    public String title;
    public String url;
    public String description;
    public boolean isTop30 = false;
}
