/*
 * Callback pair for requesting a numbered page and for a full reload.
 */
package com.zaltatro.fanxing.livehall.callback;

public interface PageListener {
	public void loadPage(int pageNo);

	public void reload();
}
