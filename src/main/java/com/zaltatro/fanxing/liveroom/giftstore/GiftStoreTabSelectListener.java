/*
 * Callback interface that delivers one integer code to its listener.
 */
package com.zaltatro.fanxing.liveroom.giftstore;

public interface GiftStoreTabSelectListener {
	void onCodeReceived(int code);
}
