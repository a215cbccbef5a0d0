/*
 * Shows a lock or an unlock button over the activity window in response to device rotation.
 * Orientation readings, accepted at most once per 400 ms, are mapped to a rotation. When that
 * rotation changes, the button for the manager's suspended state is shown after 300 ms and hidden
 * 3 s later. A click toggles the manager between suspended and resumed, hides the clicked button
 * and shows the other at once. Both buttons are inflated on first use and added to the decor view.
 */
package com.zaltatro.fanxing_v2.common.base.videoview;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

/**
 * 支持方向锁定的delegate
 * 
 */
public class RotationLockDelegate extends FullScreenDelegate {
	/**
	 * One of 0, 90 or 270. Readings that match no band keep the previous value.
	 */
	protected int rotation;
	/**
	 * The rotation before the latest computeRotation call, used to counter-rotate the button.
	 */
	protected int lastOrientation;
	/**
	 * Time of the last accepted orientation reading, used for the 400 ms spacing.
	 */
	private long lastTouchTime;
	private View lockView;
	private View unlockView;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A suspended manager is resumed, so sensor switching works again; otherwise it is
			// suspended.
			if (fullScreenManager.isSuspended()) {
				fullScreenManager.resume();
			} else {
				fullScreenManager.suspend();
			}

			v.setVisibility(View.GONE);
			// The suspended state has just flipped, so this shows the other button with no delay.
			showButtonAfter(0);
		}
	};

	private Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			// The button is chosen when the task runs, so it matches the state at that moment
			// rather than when it was scheduled.
			View buttonShow = fullScreenManager.isSuspended() ? getLockView() : getUnlockView();

			buttonShow.setVisibility(View.VISIBLE);
			buttonShow.removeCallbacks(hideRunnable);
			// Restarts the 3000 ms auto-hide.
			buttonShow.postDelayed(hideRunnable, 3000);
		}
	};

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			if (unlockView != null) {
				unlockView.setVisibility(View.GONE);
			}
			if (lockView != null) {
				lockView.setVisibility(View.GONE);
			}
		}
	};

	public RotationLockDelegate(FxBaseActivity fxBaseActivity) {
		super(fxBaseActivity);
	}

	@Override
	public void onOrientationChanged(int degrees) {
		// Continues only when shouldThrottle returns true, which means at least 400 ms have passed
		// since the last accepted reading.
		if (!shouldThrottle()) {
			return;
		}

		int newRotation = computeRotation(degrees);
		boolean rotated = (rotation != newRotation);
		rotation = newRotation;
		if (rotated) {
			showButtons();
		}
	}

	private boolean shouldThrottle() {
		final long MIN_EVENT_INTERVAL = 400;

		long now = SystemClock.elapsedRealtime();
		boolean shouldThrottle;
		// For example, after a reading accepted at t=1000, one at 1200 is dropped and one at 1400
		// is accepted.
		if (now >= lastTouchTime + MIN_EVENT_INTERVAL) {
			shouldThrottle = true;
			lastTouchTime = now;
		} else {
			shouldThrottle = false;
		}
		return shouldThrottle;
	}

	private int computeRotation(int orientation) {
		int newRotation = rotation;
		lastOrientation = rotation;
		// Near 0 maps to 0, near 90 maps to 270, and near 270 maps to 90. Angles in 171–189 or in
		// no band keep the previous rotation.
		if (orientation <= 20 || orientation >= 340) {
			// Portrait
			newRotation = 0;
		} else if (Math.abs(orientation - 90) <= 20) {
			// Landscape
			newRotation = 270;
		} else if (orientation > 170 && orientation < 190) {
			// Upside down portrait. We ignore this case.
		} else if (Math.abs(orientation - 270) <= 20) {
			// Reverse landscape
			newRotation = 90;
		}
		return newRotation;
	}

	protected void showButtons() {
		showButtonAfter(300);
	}

	private void showButtonAfter(long delay) {
		// The button chosen here is only rotated and used as the posting view; showRunnable
		// chooses again when it runs.
		View buttonShow = fullScreenManager.isSuspended() ? getLockView() : getUnlockView();
		updateRotation(buttonShow);
		scheduleShow(buttonShow, delay);
	}

	protected View getLockView() {
		if (lockView == null) {
			// Inflated against the decor view to get its layout params, then attached to it
			// explicitly.
			FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
			LayoutInflater factory = LayoutInflater.from(activity);
			lockView = factory.inflate(R.layout.fx_kugoulive_full_screen_lock, rootView, false);
			lockView.setVisibility(View.GONE);
			lockView.setOnClickListener(clickListener);
			rootView.addView(lockView);
		}
		return lockView;
	}

	protected View getUnlockView() {
		if (unlockView == null) {
			FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
			LayoutInflater factory = LayoutInflater.from(activity);
			unlockView = factory.inflate(R.layout.fx_kugoulive_full_screen_unlock, rootView, false);
			unlockView.setVisibility(View.GONE);
			unlockView.setOnClickListener(clickListener);
			rootView.addView(unlockView);
		}
		return unlockView;
	}

	private void updateRotation(View buttonShow) {
		// The rotation is reset first, so when not suspended the button stays at 0. Suspended and
		// windowed, it takes rotation. Suspended in full screen, it turns only when rotation is 0,
		// to 360 - lastOrientation; for example, 270 gives 90.
		buttonShow.setRotation(0);
		if (fullScreenManager.isSuspended()) {
			if (fullScreenManager.isFullScreen()) {
				if (rotation == 0) {
					buttonShow.setRotation(360 - lastOrientation);
				}
			} else {
				buttonShow.setRotation(rotation);
			}
		}
	}

	private void scheduleShow(View buttonShow, long delay) {
		// Cancels any pending show so that only the latest delay counts.
		buttonShow.removeCallbacks(showRunnable);
		buttonShow.postDelayed(showRunnable, delay);
	}
}
