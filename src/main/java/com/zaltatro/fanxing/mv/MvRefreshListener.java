package com.zaltatro.fanxing.mv;

/**
 * Single-method callback through which a caller asks an implementer to refresh.
 */
public interface MvRefreshListener {
	public void refresh();

}
