/*
 * Scanning animation made of a base image with a second image rotating on top, both inflated from
 * ktv_rotate_view. initRotation builds the spinner on API 14 and above and must run before
 * startRotation, or startRotation just hides the rotating image. startRotation records the start
 * time that getAnimDelayTime measures against. finishScanning hides both images, stops the
 * spinner, marks the view finished and notifies the listener 200 ms later.
 */
package com.zaltatro.android.scan.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.android.R;

/** 扫描动画视图 */
public class ScanningView extends RelativeLayout {

	private LayoutInflater mInflater;
	/**底图 */
	private ImageView baseImage;
	/**叠加在上面旋转的图 */
	private ImageView rotateImage;

	public ScanningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.ktv_rotate_view, this, true);
		baseImage = (ImageView) this.findViewById(R.id.base_image);
		rotateImage = (ImageView) this.findViewById(R.id.rotate_image);
	}

	// Cached animations.
	private static AnimationDrawable animationDrawable;
	private static Animation animation;

	/**
	 * Checks the API level for animation support; currently has no effect.
	 * @param context
	 */
	public static void checkAnimationSupport(Context context) {
		if (Build.VERSION.SDK_INT < 14) {
		}
	}

	/**
	 * Clears the cached animations.
	 */
	public static void clearCachedAnimations() {
		// These fields are static, so clearing them affects every ScanningView instance.
		animationDrawable = null;
		animation = null;
	}

	/**
	 * Stays null until initRotation runs on API 14 or higher; startRotation and finishScanning
	 * both check for null.
	 */
	private ObjectAnimator rotationAnimator;

	// 初始化
	@SuppressLint("NewApi")
	public void initRotation() {
		if (Build.VERSION.SDK_INT >= 14) {
			// Turns rotateImage from 0 to 360 degrees. With a 1000 ms duration, infinite repeats
			// and a linear interpolator, that is one full turn per second at constant speed.
			rotationAnimator = ObjectAnimator.ofFloat(rotateImage, "rotation", 0, 360);
			if (rotationAnimator != null) {
				rotationAnimator.setDuration(1000);
				rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
				rotationAnimator.setStartDelay(0);
				rotationAnimator.setInterpolator(new LinearInterpolator());
			}
		}
	}

	public interface ScanningAnimListener {
		void onScanAnimEnd();
	}

	private ScanningAnimListener listener;

	public void setScanningAnimListener(ScanningAnimListener listener) {
		this.listener = listener;
	}

	/**
	 * getAnimDelayTime subtracts the elapsed time and another 1200 ms from this, so its result
	 * turns negative once more than 2800 ms have passed since startRotation.
	 */
	private final long animDuration = 4000;
	private long startTime = 0;

	// 开始旋转
	@TargetApi(11)
	public void startRotation() {
		// Recorded even when the animator is null, so getAnimDelayTime still works on older API
		// levels.
		startTime = System.currentTimeMillis();
		if (rotationAnimator != null) {
			rotateImage.setVisibility(View.VISIBLE);
			rotationAnimator.start();
		} else {
			rotateImage.setVisibility(View.GONE);
		}

	}

	// 停止扫描动画
	@SuppressLint("NewApi")
	public void finishScanning() {
		rotateImage.setVisibility(View.GONE);
		if (rotationAnimator != null)
			rotationAnimator.cancel();
		baseImage.setVisibility(View.GONE);
		finished = true;
		// The listener is read when the delayed task runs, so whatever listener is set at that
		// moment, 200 ms later, is the one called.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onScanAnimEnd();
			}
		}, 200);
	}

	/**
	 * Set only by finishScanning and never reset here.
	 */
	private boolean finished = false;

	public boolean isFinished() {
		return finished;
	}

	/**扫描动画剩余的延迟时间 */
	public int getAnimDelayTime() {
		// Elapsed milliseconds are subtracted from 4000, so e.g. 2000 ms
		// elapsed gives 4000 - 2000 - 1200 = 800.
		return (int) ((animDuration - (System.currentTimeMillis() - startTime)) - 1200);
	}
}
