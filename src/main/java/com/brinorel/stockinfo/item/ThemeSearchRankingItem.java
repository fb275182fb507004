/*
 * A plain holder that pairs a search string with an int count.
 */
package com.brinorel.stockinfo.item;

public class ThemeSearchRankingItem {
	public String search;
	public int cnt;
}
