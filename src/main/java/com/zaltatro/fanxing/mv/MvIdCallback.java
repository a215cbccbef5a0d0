/*
 * Callback that receives one MV id as its result.
 */
package com.zaltatro.fanxing.mv;

public interface MvIdCallback {
	
	public void onResult(long mvId);
}
