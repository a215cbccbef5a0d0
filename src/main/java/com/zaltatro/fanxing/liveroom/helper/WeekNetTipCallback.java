/*
 * Two-method listener used to show a tip and to close it again.
 */
package com.zaltatro.fanxing.liveroom.helper;

public interface WeekNetTipCallback {

	public void showWeekNetTis();

	public void closeWeekNetTis();
}
