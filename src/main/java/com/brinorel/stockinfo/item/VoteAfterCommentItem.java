/*
 * Holds one comment entry with public fields, marked for Parceler. getName returns a fixed
 * fallback string in place of a blank name.
 */
package com.brinorel.stockinfo.item;

import org.parceler.Parcel;
import org.parceler.apache.commons.lang.StringUtils;

@Parcel
public class VoteAfterCommentItem {
	public String ymd;
	public String regDisplayDate;
	public String myVote;
	public String name;
	public String regDate;
	public String comment;
	public String deviceId;
	public int seq;
	
	public String getName() {
		// StringUtils.isBlank is true for null, "" and whitespace-only text, so all three give the
		// fallback string.
		if(StringUtils.isBlank(name)) {
			return "\uc544\ubb34\uac1c";
		}else {
			return name;
		}
	}
}
