/*
 * A plain holder of public fields for one TV entry; it has no behaviour.
 */
package com.brinorel.stockinfo.item;

public class TvItem {
	public String url;
	public int seq;
	public String title;
	public String imageUrl;
	public String summary;
	public int viewCnt;
	public int likeCnt;
}
