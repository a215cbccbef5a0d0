/*
 * Switches an activity between full-screen landscape and windowed portrait, driven by explicit
 * requests and by the orientation sensor. setFullScreen records the requested state at once but
 * applies it through a delayed messenger, keeping applied switches at least switchDelay apart. The
 * message handler changes the window flag and the requested orientation, then notifies callbacks.
 * The sensor listener adds up how long the device stays near portrait or landscape. After
 * maxAccumulated ms in one pose it requests the matching state, unless suspended or unless a latch
 * set by the last explicit switch blocks it. Orientation listeners receive every known-angle
 * reading.
 */
package com.zaltatro.fanxing_v2.common.base.videoview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenManager;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenManager.FullScreenCallback;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenManager.OrientationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏管理器
 * 
 * 
 */
public class FullScreenManagerImpl implements FullScreenManager {

	/**
	 * While true, sensor readings trigger no switches. Explicit setFullScreen calls still apply.
	 */
	private boolean suspended;
	private Activity activity;
	/**
	 * The state actually applied to the window, which is what isFullScreen reports.
	 */
	private boolean fullScreen;
	/**
	 * The last requested state. It is updated immediately and can lead fullScreen while a message
	 * is waiting.
	 */
	private boolean isFullScreenFlag;
	private OrientationEventListener orientationListener;
	private List<FullScreenCallback> fullScreenCallbacks;
	private List<OrientationListener> orientationCallbacks;

	/**
	 * Minimum time in ms between two applied switches.
	 */
	private long switchDelay = 1500;
	/**
	 * elapsedRealtime value before which a new switch is delayed. It is 0 until the first switch.
	 */
	private long lastSwitchTime;
	private DelayedMessenger messenger;

	private long landscapeElapsed = 0l;
	private long portraitElapsed = 0l;
	private long lastOrientationTime = 0l;
	/**
	 * Time in ms a pose must be held before the sensor switches; it also caps both accumulators.
	 */
	private long maxAccumulated = 300;
	/**
	 * After an explicit switch these latches stop the sensor from undoing it. Entering full screen
	 * sets wasPortrait, so portrait readings are ignored until a landscape reading clears it.
	 * Leaving full screen sets wasLandscape in the same way.
	 */
	private boolean wasPortrait;
	private boolean wasLandscape;
	/**
	 * Set for sensor-driven requests so that applyFullScreen leaves the latches unchanged, and
	 * cleared there.
	 */
	private boolean skipNextSwitch;

	public FullScreenManagerImpl(Activity activity) {
		this.fullScreenCallbacks = new ArrayList<FullScreenCallback>();
		this.orientationCallbacks = new ArrayList<OrientationListener>();

		messenger = new DelayedMessenger(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					Boolean aBoolean = (Boolean) msg.obj;
					// A null payload is treated as a request for windowed mode.
					boolean toFullScreen = aBoolean == null ? false : aBoolean;
					applyFullScreen(toFullScreen);
					break;
				}
				}
				return false;
			}
		});

		this.activity = activity;
		// The initial state comes from the window's FLAG_FULLSCREEN, and both fields start equal.
		fullScreen = (this.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
		isFullScreenFlag = fullScreen;

	}

	@Override
	public void setFullScreen(boolean isFullScreen) {

		// A repeated request for the current requested state is ignored, even while an earlier
		// message is still pending.
		if (isFullScreenFlag != isFullScreen) {
			isFullScreenFlag = isFullScreen;

			Logger.debug("FullScreenManager", "setFullScreen --> isFullScreen : " + isFullScreen);

			// 切换延时
			long now = SystemClock.elapsedRealtime();
			Message message = createMessage(isFullScreen);
			// With switchDelay 1500: a request at t=1000 applies now and sets 2500. A request at
			// t=1800 is delayed 700 ms and moves the mark to 4000. A request at t=5000 applies now
			// and sets 6500.
			if (lastSwitchTime != 0 && now < lastSwitchTime) {
				messenger.sendMessageDelayed(message, lastSwitchTime - now);
				lastSwitchTime += switchDelay;
			} else {
				messenger.sendMessage(message);
				lastSwitchTime = now + switchDelay;
			}
		}
	}

	private Message createMessage(boolean isFullScreen) {
		Message mes = Message.obtain();
		mes.what = 1;
		mes.obj = isFullScreen;
		return mes;
	}

	// ^^^^^^^^^^^^^^^^^^^^^^^^^^^^Callbacks^^^^^^^^^^^^^^^^^^^^^^^
	private void applyFullScreen(boolean isFullScreen) {
		// The state is updated before the window changes and callbacks, so callbacks reading
		// isFullScreen see the new value.
		fullScreen = isFullScreen;
		if (isFullScreen) {
			enterFullScreen();
		} else {
			exitFullScreen();
		}
		if (!skipNextSwitch) {
			wasPortrait = isFullScreen;
			wasLandscape = !isFullScreen;
		} else {
			skipNextSwitch = false;
		}
		notifyCallbacks(isFullScreen);
	}

	private void exitFullScreen() {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private void enterFullScreen() {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Sensor landscape allows either landscape side.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	private void notifyCallbacks(boolean isFullScreen) {
		for (FullScreenCallback fullScreenCallback : fullScreenCallbacks) {
			fullScreenCallback.onFullScreenChanged(isFullScreen);
		}
	}

	private void startListening() {
		// The listener is created once and then reused across start and stop.
		if (orientationListener == null) {
			orientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_UI) {
				@Override
				public void onOrientationChanged(int degrees) {
					if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
						// An unknown reading only resets the clock, so time with an unknown
						// orientation never counts toward a pose and listeners are not told.
						lastOrientationTime = SystemClock.elapsedRealtime();
						return;
					}
					if (isPortraitOrientation(degrees)) {
						onPortrait();
					} else if (isLandscapeOrientation(degrees)) {
						onLandscape();
					}
					lastOrientationTime = SystemClock.elapsedRealtime();
					for (OrientationListener orientationCallback : orientationCallbacks) {
						orientationCallback.onOrientationChanged(degrees);
					}
				}
			};
		}
		// The first reading after a start counts from now, not from the last reading before it.
		lastOrientationTime = SystemClock.elapsedRealtime();
		orientationListener.enable();
	}

	private boolean isPortraitOrientation(int orientation) {
		// The portrait band is 0–20 and 340–359 degrees: a reading of 350 counts, 21 does not.
		if (orientation > 20 && orientation < 340) {
			return false;
		}

		// Adds the time since the previous reading, capped at maxAccumulated, and clears the
		// landscape count. For example, readings every 100 ms reach 300 after three. Readings in
		// neither band clear neither count.
		portraitElapsed += SystemClock.elapsedRealtime() - lastOrientationTime;
		portraitElapsed = (portraitElapsed > maxAccumulated ? maxAccumulated : portraitElapsed);
		landscapeElapsed = 0;
		return true;
	}

	private boolean isLandscapeOrientation(int orientation) {
		// The landscape bands are 70–110 and 250–290 degrees.
		if (Math.abs(orientation - 90) <= 20 || Math.abs(orientation - 270) <= 20) {
			landscapeElapsed += SystemClock.elapsedRealtime() - lastOrientationTime;
			landscapeElapsed = (landscapeElapsed > maxAccumulated ? maxAccumulated : landscapeElapsed);
			portraitElapsed = 0;
			return true;
		}
		return false;
	}

	private void onPortrait() {
		// Any portrait reading clears the landscape latch, so landscape switching can work again.
		wasLandscape = false;
		if (wasPortrait || suspended || portraitElapsed < maxAccumulated) {
			return;
		}

		// Exits only when the applied state is full screen.
		if (isFullScreen()) {
			skipNextSwitch = true;
			setFullScreen(false);
		}
	}

	private void onLandscape() {
		wasPortrait = false;
		if (wasLandscape || suspended || landscapeElapsed < maxAccumulated) {
			return;
		}

		if (!isFullScreen()) {
			// Marks this switch as sensor-driven so the latches stay as they are.
			skipNextSwitch = true;
			setFullScreen(true);
		}
	}

	// ^^^^^^^^^^^^^^^^^^^^^^^^^^Public APIs^^^^^^^^^^^^^^^^^^^^^^^^^^
	@Override
	public boolean isFullScreen() {
		return fullScreen;
	}

	@Override
	public void startOrientationListening() {
		startListening();
	}

	@Override
	public void stopOrientationListening() {
		if (orientationListener != null) {
			orientationListener.disable();
		}
	}

	@Override
	public void suspend() {
		suspended = true;
	}

	@Override
	public void resume() {
		suspended = false;
	}

	@Override
	public boolean isSuspended() {
		return suspended;
	}

	@Override
	public void addFullScreenCallback(FullScreenCallback callback) {
		fullScreenCallbacks.add(callback);
	}

	@Override
	public void removeFullScreenCallback(FullScreenCallback callback) {
		fullScreenCallbacks.remove(callback);
	}

	@Override
	public void addOrientationListener(OrientationListener listener) {
		orientationCallbacks.add(listener);
	}

}
