package com.zaltatro.fanxing.mv;

/** A row of the user's MV list asks its page to delete that MV. */
public interface MvDeleteListener {

	void deleteMv(long mvId);
}
