/*
 * A plain holder of public fields for one theme rate entry; it has no behaviour.
 */
package com.brinorel.stockinfo.item;

public class ThemeRateItem {
	public String homeLink;
	public String rate;
	public String ymd;
	public String name;
	public String marketTotalPrice;
	public String regDate;
	public int seq;
	public String themeNames;
	public String talkLink;
	
	public float rateNum;
}
