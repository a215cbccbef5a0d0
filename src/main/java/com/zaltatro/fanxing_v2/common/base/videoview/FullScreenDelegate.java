/*
 * Base presenter driven by a FullScreenManager. Once the manager is injected, the presenter
 * registers itself for both full-screen and orientation callbacks. The default handlers do nothing
 * and are there for subclasses to override.
 */
package com.zaltatro.fanxing_v2.common.base.videoview;

import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenAware;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenManager;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenManager.FullScreenCallback;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenManager.OrientationListener;

/**
 * 支持全屏切换的delegate
 * 
 */
public class FullScreenDelegate extends BasePresenter implements FullScreenCallback, OrientationListener, FullScreenAware {
	protected FullScreenManager fullScreenManager;

	public FullScreenDelegate(FxBaseActivity fxBaseActivity) {
		super(fxBaseActivity);
	}

	public boolean isFullScreen() {
		// Requires setFullScreenManager to have been called first, since the field starts as null.
		return fullScreenManager.isFullScreen();
	}

	@Override
	public void setFullScreenManager(FullScreenManager fullScreenManager) {
		this.fullScreenManager = fullScreenManager;
		// The callbacks are only added here, so they stay registered with the manager.
		fullScreenManager.addFullScreenCallback(this);
		fullScreenManager.addOrientationListener(this);
	}

	@Override
	public void onFullScreenChanged(boolean isFullScreen) {
		// Do nothing
	}

	@Override
	public void onOrientationChanged(int degrees) {
		// Do nothing
	}
}
