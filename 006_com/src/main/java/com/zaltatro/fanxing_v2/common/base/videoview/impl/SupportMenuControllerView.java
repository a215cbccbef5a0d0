/*
 * Adds an auto-hiding menu and stall detection on top of the full-screen controller. Subclasses
 * draw both through the four abstract hooks. The menu hide hook and both loading hooks fire only
 * when their flag actually changes, while onShowMenu fires on every show. A Handler that holds the
 * view weakly delivers two messages: one hides the menu after the timeout, the other re-runs a 700
 * ms position poll that shows or hides loading. Player callbacks start the poll in onStart and
 * cancel it on stop, error, completion and detach.
 */
package com.zaltatro.fanxing_v2.common.base.videoview.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing_v2.common.base.videoview.listener.VideoView2;

import java.lang.ref.WeakReference;

public abstract class SupportMenuControllerView extends SupportFullScreenControllerView {
	
	private static final String logTag = SupportMenuControllerView.class.getSimpleName();
	
	/**
	 * These two flags keep the hooks from being called twice in a row for the same state;
	 * menuVisible starts true, so the first toggle hides the menu.
	 */
	protected boolean isLoading;
	protected boolean menuVisible = true;
	/**
	 * Despite its name, this message drives the periodic progress poll rather than hiding loading
	 * directly.
	 */
	private static final int hideLoadingMsg = 2000;
	private static final int hideMenuMsg = 1000;
	
	/**
	 * Milliseconds before the menu hides itself; 0 means show without scheduling a hide.
	 */
	protected long menuTimeout = 4000;
	/**
	 * Position seen by the previous poll, starting at 0.
	 */
	protected long lastPosition;
	
	protected Handler handler = new ControllerHandler(this);
	
	/**
	 * The weak reference lets the view be collected while delayed messages are still queued;
	 * messages that arrive after that are dropped.
	 */
	private static class ControllerHandler extends Handler {
		final WeakReference<SupportMenuControllerView> controllerRef;
		ControllerHandler(SupportMenuControllerView controller) {
			controllerRef = new WeakReference<SupportMenuControllerView>(controller);
		}
		@Override
		public void handleMessage(Message msg) {
			SupportMenuControllerView controller = controllerRef.get();
			if (controller != null) {
				controller.handleMessage2(msg);
			}
		}
	}

	public SupportMenuControllerView(Context context) {
		this(context, null);
	}

	public SupportMenuControllerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SupportMenuControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	protected void startOrPauseVideo() {
		LogUtil.logDebug(logTag, "=== startOrPauseVideo ===");
		if (playerStateHolder.isPlaying()) {
			pauseVideo();
		} else {
			startVideo();
		}
	}
	
	protected void pauseVideo() {
		LogUtil.logDebug(logTag, "=== pauseVideo ===");
		playerStateHolder.pause();
	}
	
	protected void startVideo() {
		LogUtil.logDebug(logTag, "=== startVideo ===");
		playerStateHolder.play();
	}
	
	public void toggleMenuVisibility() {
		LogUtil.logDebug(logTag, "==== toggleMenuVisibility ===");
		if (menuVisible) {
			hideMenu();
		} else {
			showMenu();
		}
	}
	
	public void showMenu() {
		showMenuForTimeout(menuTimeout);
	}
	
	public void showMenuForTimeout(long timeout) {
		LogUtil.logDebug(logTag, "==== showMenu ===  timeout : "+ timeout);	
		menuVisible = true;
		if (timeout != 0) {
			Message msg = handler.obtainMessage(hideMenuMsg);
			// Removing any queued hide before sending the new one makes the latest call win: shows
			// at t=0 and t=3000 with 4000 ms hide the menu at t=7000, not t=4000.
			handler.removeMessages(hideMenuMsg);
			handler.sendMessageDelayed(msg, timeout);
		}
		// Called even when the menu is already visible, so the subclass can refresh its timeout
		// display.
		onShowMenu(timeout);
	}
	
	public void hideMenu() {
		LogUtil.logDebug(logTag, "==== hideMenu ===");
		// A hide message that arrives after a manual hide finds the flag false and does nothing.
		if (menuVisible) {
			menuVisible = false;
			onHideMenu();
		}
	}
	
	public void showLoading() {
		if (!isLoading) {
			LogUtil.logDebug(logTag, "==== showLoading ===");	
			isLoading = true;
			onShowLoading();
		}
	}
	
	public void hideLoading() {
		if (isLoading) {
			LogUtil.logDebug(logTag, "==== hideLoading ===");	
			isLoading = false;
			onHideLoading();
		}
	}
	
	protected void handleMessage2(Message msg) {
		switch (msg.what) {
		case hideMenuMsg:
			hideMenu();
			break;
		case hideLoadingMsg:
			checkPlaybackProgress();
			break;
		}
	}
	
	// Polls the playback position; a position unchanged since the last poll means playback is stalled.
	protected void checkPlaybackProgress() {
		// Clears any queued poll so only one poll chain runs, even if onStart restarts it
		// mid-chain.
		handler.removeMessages(hideLoadingMsg);
		int videoPosition = playerStateHolder.getCurrentPosition();
		// Positions 5000 then 5000 show loading, 5000 then 5700 hide it; a new position of 0
		// leaves loading unchanged, and the first poll at position 0 after start (lastPosition 0)
		// shows it.
		if (lastPosition == videoPosition) {
			showLoading();
		} else {
			if (videoPosition != 0) {
				hideLoading();
			}
		}
		lastPosition = videoPosition;
		// Re-arms itself, so polling continues until a callback removes the message.
		handler.sendEmptyMessageDelayed(hideLoadingMsg, 700);
	}
	
	protected abstract void onShowMenu(long timeout);
	
	protected abstract void onHideMenu();
	
	protected abstract void onShowLoading();
	
	protected abstract void onHideLoading();
	
	public void setShowMenuTimeOut(long showMenuTimeOut) {
		this.menuTimeout = showMenuTimeOut;
	}
	
	@Override
	public void onPrepared(VideoView2 videoView) {
		showMenu();
		showLoading();
	}
	
	@Override
	public void onCompletion(VideoView2 videoView) {
		handler.removeMessages(hideLoadingMsg);
		hideLoading();
		showMenu();
	}

	@Override
	public boolean onInfo(VideoView2 videoView, int what, int extra) {
		switch (what) {
		case 701:
			showLoading();
			break;
		case 702:
			hideLoading();
			break;
		}
		return true;
	}

	@Override
	public void onBufferingStart(VideoView2 videoView) {
		showLoading();
	}

	@Override
	public void onBufferingEnd(VideoView2 videoView) {
		hideLoading();
		// Ending buffering also brings the menu back with the default timeout.
		showMenu();
	}
	
	@Override
	public boolean onError(VideoView2 videoView, int state, int extra) {
		handler.removeMessages(hideLoadingMsg);
		hideLoading();
		return true;
	}
	
	@Override
	public void onStart(VideoView2 videoView) {
		handler.removeMessages(hideLoadingMsg);
		// Sends the first poll without delay; each poll then schedules the next.
		handler.sendEmptyMessage(hideLoadingMsg);
	}
	
	@Override
	public void onStop(VideoView2 videoView) {
		handler.removeMessages(hideLoadingMsg);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the poll is cancelled here; a pending menu-hide message can still arrive.
		handler.removeMessages(hideLoadingMsg);
	}

}
