/*
 * Adds full-screen sizing to the video delegate. Entering full screen saves the video view's
 * current layout size and stretches the view to match its parent. Leaving restores the saved size,
 * or falls back to the player's video width and height when none was saved.
 */
package com.zaltatro.fanxing_v2.common.base.videoview;

import android.view.ViewGroup;

import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

/**
 * 支持固定全屏的delegate
 * 
 */
public abstract class FixedLayoutDelegate extends BaseVideoDelegate {
	protected int savedWidth;
	protected int savedHeight;

	public FixedLayoutDelegate(FxBaseActivity fxBaseActivity) {
		super(fxBaseActivity);
	}

	private void onBack() {
		// 设置为全屏
		ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
		// Saved so that leaving full screen can restore the windowed size.
		savedWidth = videoParams.width;
		savedHeight = videoParams.height;
		videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		videoView.setLayoutParams(videoParams);
	}

	private void onBackgroundTouched() {
		// 全屏 -> 非全屏
		int width = player.getVideoWidth();
		int height = player.getVideoHeight();
		ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
		// A saved value of 0, as before the first entry, falls back to the video's pixel size. For
		// example, a 640x360 video gives a 640x360 layout.
		videoParams.width = savedWidth != 0 ? savedWidth : width;
		videoParams.height = savedHeight != 0 ? savedHeight : height;
		videoView.setLayoutParams(videoParams);
	}

	@Override
	public void onFullScreenChanged(boolean isFullScreen) {
		if (isFullScreen) {
			onBack();
		} else {
			onBackgroundTouched();
		}
	}

}
