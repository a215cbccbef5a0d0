/*
 * Abstract controller base that sends full-screen requests to an optional FullScreenDelegate and
 * registers itself as that delegate's listener. With no delegate, setFullScreen does nothing and
 * isFullScreen reports false. Detaching from the window unregisters the listener.
 */
package com.zaltatro.fanxing_v2.common.base.videoview.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.fanxing_v2.common.base.videoview.listener.FullScreenDelegate;

public abstract class SupportFullScreenControllerView extends
		BaseVideoControllerView implements FullScreenDelegate.FullScreenListener {

	public SupportFullScreenControllerView(Context context) {
		this(context, null);
	}

	public SupportFullScreenControllerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SupportFullScreenControllerView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 处理全屏切换的代表
	 * */
	protected FullScreenDelegate delegate;

	/**
	 * 设置处理全屏切换的代表
	 * */
	public void setFullScreenDelegate(FullScreenDelegate delegate) {
		// A null delegate throws at addFullScreenListener. Setting a second delegate leaves the
		// first one still registered, because detach removes only the current one.
		this.delegate = delegate;
		this.delegate.addFullScreenListener(this);
	}

	protected void setFullScreen(boolean fullScreen) {
		if (delegate != null) {
			delegate.setFullScreen(fullScreen);
		}
	}

	protected boolean isFullScreen() {

		if (delegate != null) {
			return delegate.isFullScreen();
		}

		return false;
	}
	
	/**
	 * 解除全屏监听
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if (delegate != null) {
			delegate.removeFullScreenListener(this);
		}
	}
}
