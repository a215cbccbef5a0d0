/*
 * A Handler callback that can also return the BaseActivity it serves.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.os.Handler;

import com.zaltatro.fanxing.base.BaseActivity;

public interface ActivityHandlerCallback extends Handler.Callback {
	public BaseActivity getActivity();
}
