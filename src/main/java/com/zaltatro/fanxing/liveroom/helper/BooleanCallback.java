/*
 * Single-method listener through which a caller receives one boolean result.
 */
package com.zaltatro.fanxing.liveroom.helper;

public interface BooleanCallback {

	public void onResult(boolean result);
}
