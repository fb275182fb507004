/*
 * Holds a notice's sequence number, title, description and link.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;

@Parcel
public class NoticeItem {
    public int seq;
    public String title;
    public String description;
    public String url;
}
