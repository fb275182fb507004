/*
 * Four public fields, marked so that TitleItem$$Parcelable can parcel them.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;

@Parcel
public class TitleItem {
	public String description;
	public String title;
	public String url;
	public int seq;
}
