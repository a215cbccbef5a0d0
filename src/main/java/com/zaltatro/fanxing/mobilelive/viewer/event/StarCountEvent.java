/*
 * Carries the total and obtained star counts from each successful sync.
 */
package com.zaltatro.fanxing.mobilelive.viewer.event;

public class StarCountEvent {
	public long totalNum;
	public long gotNum;
	
	public StarCountEvent(long totalNum, long gotNum) {
		this.totalNum = totalNum;
		this.gotNum = gotNum;
	}
}
