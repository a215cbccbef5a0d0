/*
 * Static helpers build and start view animations: a shrink-then-hold praise pulse, a flight from
 * one view toward another view or toward a fixed top-right spot, a centered 3D rotation and a
 * configurable fade. Both flight entry points turn screen coordinates into start and end points
 * and pass them to one private method. That method runs a fade and a move together over
 * ANIM_DURATION, then hides the moving view and calls the optional listener. Positions and sizes
 * are read from the views at call time, so they should already be laid out.
 */
package com.zaltatro.ktv.android.common.widget.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;

public class AnimationUtil {

	public AnimationUtil() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static void showPraiseAnim(final View imageView) {
		// Shrinks to half size around the view's center over 700 ms; with no fill-after, the view
		// returns to full size when it ends.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5F);
		scaleAnimation.setDuration(700);
		imageView.clearAnimation();
		imageView.startAnimation(scaleAnimation);

		// Scales from 1.0 to 1.0, so this second step, chained from the first one's end, holds the
		// view at normal size for 1000 ms.
		final ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 1.0f,
				1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5F);
		scaleAnimation1.setDuration(1000);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				imageView.startAnimation(scaleAnimation1);
			}
		});
	}

	/**
	 * In milliseconds; the fade and the move in downloadAnimation both use it, so they finish
	 * together.
	 */
	public static final long ANIM_DURATION = 1200;

	public static void startDownloadSongAnimation(Context context, View view,
			View btnAddSong, final View animImg,
			final MusicAnimationListener listener) {
		// A null target makes the call a no-op; view and btnAddSong are used without checks and
		// must be non-null.
		if (animImg == null) {
			return;
		}
		animImg.clearAnimation();
		NetworkUtils.getScreenSize(context);

		// 获取已点控件坐标
		int[] addSongPosition = new int[2];
		view.getLocationOnScreen(addSongPosition);
		int addSongPosition_x = addSongPosition[0];
		int addSongPosition_y = addSongPosition[1];

		int[] configPosition = new int[2];
		btnAddSong.getLocationOnScreen(configPosition);

		float start_x = addSongPosition_x;
		float start_y = addSongPosition_y;
		float end_x = configPosition[0];
		float end_y = configPosition[1];

		// The start is centered horizontally on view and sits one view-height above its top, and
		// the end is the center of btnAddSong. Example: view at (100, 500), 40 by 40, gives start
		// (120, 460). Widths are halved with integer division.
		float startXParams = start_x + view.getWidth() / 2;
		float endXParams = end_x + btnAddSong.getWidth() / 2;
		float startYParams = start_y - view.getHeight();
		float endYParams = end_y - btnAddSong.getHeight() / 2;

		downloadAnimation(animImg, startXParams, endXParams, startYParams,
				endYParams, listener);
	}

	/**
	 * 飞入“我的操作区域”
	 * 
	 * @param view
	 *            下载控件
	 * @param animImg
	 *            需要动画缩小的控件
	 */
	public static void startDownloadAnimationToMenu(Context context, View view,
			final View animImg, final MusicAnimationListener listener) {
		if (animImg == null) {
			return;
		}
		int[] size = NetworkUtils.getScreenSize(context);
		int width = size[0];

		int[] pos = new int[2];
		view.getLocationOnScreen(pos);
		float start_x = pos[0];
		float start_y = pos[1];

		// The target is a fixed spot 100 dp left of the screen's right edge and 10 dp from the
		// top; the first element of getScreenSize is used as the width.
		float endXParams = width - NetworkUtils.dpToPx(context, 100);
		float endYParams = NetworkUtils.dpToPx(context, 10);

		downloadAnimation(animImg, start_x, endXParams, start_y, endYParams,
				listener);
	}

	/**
	 * 下载动画
	 * 
	 * @param animImg
	 *            缩小的view
	 * @param startXParams
	 *            起始X
	 * @param endXParams
	 *            结束X
	 * @param startYParams
	 *            起始Y
	 * @param endYParams
	 *            结束Y
	 */
	private static void downloadAnimation(final View animImg,
			float startXParams, float endXParams, float startYParams,
			float endYParams, final MusicAnimationListener listener) {
		animImg.bringToFront();
		animImg.setVisibility(View.VISIBLE);
		// Passing false lets each child keep its own interpolator; both children run at the same
		// time.
		AnimationSet set = new AnimationSet(false);
		Animation translate = new DownloadAnimation(startXParams, endXParams,
				startYParams, endYParams);
		translate.setDuration(ANIM_DURATION);
		Animation alpha = new AlphaAnimation(1.0f, 0.2f);
		alpha.setDuration(ANIM_DURATION);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Hides the flying view before notifying, so the listener already sees it gone.
				animImg.setVisibility(View.GONE);
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		});

		set.addAnimation(alpha);
		set.addAnimation(translate);
		// setAnimation attaches the set without starting it; start() then begins it from the next
		// drawn frame.
		animImg.setAnimation(set);
		set.start();
	}

	/**
	 * 以控件中心为轴的 3D 旋转动画
	 */
	public static void viewRotate3dAnimation(View view, float fromDegrees,
			float toDegrees, boolean reverse, boolean isCamera,
			Interpolator interpolator, Animation.AnimationListener listener,
			Rotate3dAnimation.InterpolatedTimeListener interpolatedTimeListener) {
		if (view != null) {
			// The pivot is the view's center from its current size; an unmeasured view has size 0,
			// which puts the pivot at its top-left.
			final float x = view.getWidth() / 2.0f;
			final float y = view.getHeight() / 2.0f;
			Rotate3dAnimation anim = new Rotate3dAnimation(fromDegrees, toDegrees, x, y, 310, reverse, isCamera);
			anim.setDuration(1000);
			// Keeps the final angle after the 1000 ms run ends.
			anim.setFillAfter(true);
			anim.setInterpolator(interpolator);
			anim.setAnimationListener(listener);
			anim.setListener(interpolatedTimeListener);
			view.startAnimation(anim);
		}
	}

	/**
	 * 透明度动画
	 */
	public static Animation getAlphaAnimation(float fromAlpha, float toAlpha,
			int repeatCount, int repeatMode, long duration) {
		// Returned unstarted; the repeat count and mode are passed straight to the animation.
		Animation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setRepeatCount(repeatCount);
		anim.setRepeatMode(repeatMode);
		anim.setDuration(duration);
		return anim;
	}

	/**
	 * Called after a flight ends and the moving view has been set to GONE.
	 */
	public interface MusicAnimationListener {
		public void onAnimationEnd();
	}
}
