/*
 * Holds up, mid and down vote counts, with getters that scale the counts down once any one of them
 * passes a cap.
 */
package com.brinorel.stockinfo.item;

public class VoteAfterItem {
	public String ymd;
	public int upCnt;
	public int midCnt;
	public int downCnt;
	public String myVote;
	
	public boolean isMyVote;
	
	/**
	 * The cap of 200 and the divisor of 8 used by the three count getters.
	 */
	private int MAX_CNT = 200;
	private int MAX_CNT_BALANCE = 8;
	
	/**
	 * Returns the raw count unless any count exceeds 200. Past the cap it divides by 8 but keeps 0
	 * and 1 as they are. For example, up=400 gives 50 and up=1 gives 1, while up=5 gives 0.
	 */
	public int getUpCnt() {
		if( !(upCnt > MAX_CNT || midCnt > MAX_CNT || downCnt > MAX_CNT)) {
			return upCnt;
		}
		if( upCnt == 0) { 
			return 0;
		}
		if( upCnt == 1 ) {
			return 1;
		}
		
		return upCnt/MAX_CNT_BALANCE;
	}
	
	public int getMidCnt() {
		if( !(upCnt > MAX_CNT || midCnt > MAX_CNT || downCnt > MAX_CNT)) {
			return midCnt;
		}
		if( midCnt == 0) { 
			return 0;
		}
		if( midCnt == 1 ) {
			return 1;
		}
		
		return midCnt/MAX_CNT_BALANCE;
	}
	
	public int getDownCnt() {
		if( !(upCnt > MAX_CNT || midCnt > MAX_CNT || downCnt > MAX_CNT)) {
			return downCnt;
		}
		if( downCnt == 0) { 
			return 0;
		}
		if( downCnt == 1 ) {
			return 1;
		}
		
		return downCnt/MAX_CNT_BALANCE;
	}
	
	/**
	 * Sums the raw fields, not the scaled getter values.
	 */
	public int getVoteTotalCnt() {
		return upCnt + midCnt + downCnt;
	}
}
