/*
 * Holds one theme ranking row, and the Parcel annotation lets Parceler carry its public fields.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;

@Parcel
public class ThemeRankItem {
	public int seq;
	public String ymd;
	public String name;
	public String items;
	public int cnt;
	public String stocks;
	
	public int rateSum;
	
	/**
	 * Integer division truncates, e.g. rateSum 25 and cnt 4 give 6; a cnt of 0 throws
	 * ArithmeticException.
	 */
	public int getThemeRate() {
		return rateSum/cnt;
	}

	@Override
	public String toString() {
		return "ThemeRankItem{" +
				"seq=" + seq +
				", ymd='" + ymd + '\'' +
				", name='" + name + '\'' +
				", items=" + items +
				", stocks=" + stocks +
				", cnt=" + cnt +
				", rateSum=" + rateSum +
				'}';
	}
}
