/*
 * Overlay shown when playback fails: onError makes it visible and shows a no-network or
 * load-failure toast depending on connectivity. A touch-down on it repeats the no-network toast
 * when offline. When online it asks playerStateHolder to retry and start, then hides itself. It
 * starts hidden after inflating its layout.
 */
package com.zaltatro.fanxing_v2.common.base.videoview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing_v2.common.base.util.NetworkUtils;
import com.zaltatro.fanxing_v2.common.base.videoview.listener.VideoView2;

/**
 * 视频播放出错底板控制视图
 */
public class CommonErrorControllerView extends BaseVideoControllerView {

	private static final String TAG = CommonErrorControllerView.class
			.getSimpleName();

	public CommonErrorControllerView(Context context) {
		this(context, null);
	}

	public CommonErrorControllerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonErrorControllerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater
				.inflate(
						R.layout.fx_kugoulive_common_net_error_controller_view,
						this);
		// Inflating with this as the root returns this view, so the touch listener covers the
		// whole overlay.
		view.setOnTouchListener(touchListener);
		setVisibility(GONE);
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			Log.d(TAG, "==== mTouchListener ===");

			boolean handled = false;

			// Only the down event is consumed and acted on. Every other action returns false.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				handled = true;
				//交互逻辑
				if (!isNetworkConnected()) {
					NetworkChecker.showToast(context, StringIds.no_network_tip_toast);
				} else {
					//重试播放
					playerStateHolder.retry();
					//播放
					playerStateHolder.start();
					//隐藏
					setVisibility(GONE);
				}
			}

			return handled;
		}
	};

	/**
	 * 网络是否可用
	 */
	private boolean isNetworkConnected() {
		return NetworkUtils.isNetworkAvailable(context);
	}

	private void showErrorToast() {
		int textId = !isNetworkConnected() ? StringIds.no_network_tip_toast
				: StringIds.fx_common_load_fail_check_network;

		NetworkChecker.showToast(context, textId);
	}

	/**
	 * Returning true reports the error as handled by this controller.
	 */
	@Override
	public boolean onError(VideoView2 videoView, int what, int extra) {
		
		setVisibility(VISIBLE);
		
		showErrorToast();
		
		return true;
	}

}
