/*
 * Callback interface that reports a single true or false result.
 */
package com.zaltatro.fanxing.liveroom.helper;

public interface BooleanResultListener {
	void onResult(boolean result);
}
