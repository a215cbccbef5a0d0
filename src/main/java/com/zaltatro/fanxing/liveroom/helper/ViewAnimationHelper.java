/*
 * Plays show and hide animations on views and switches their visibility around them. A show
 * animation makes the view VISIBLE as it starts, and a hide animation sets it GONE only when it
 * ends. Both return early when the view is already in the target state or has an unfinished
 * animation, so repeated calls do not restart it. An optional listener runs when the animation
 * ends.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ViewAnimationHelper {

	public static boolean isAnimating(View view) {
		// A view counts as animating while it holds an animation whose hasEnded is still false.
		return (view.getAnimation() != null && !view.getAnimation().hasEnded());
	}

	public static void startShowAnimation(final Context context, final View view, final int animId,
			final AnimationEndListener callback) {
		// isShown is true only when the view and all its ancestors are visible, so a VISIBLE view
		// inside a hidden parent is treated as not shown and is animated. When skipped, the
		// listener is not called.
		if (view.isShown() || isAnimating(view)) {
			return;
		}
		final Animation animation = AnimationUtils.loadAnimation(context, animId);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				if (callback != null) {
					callback.onAnimationDone();
				}
			}
		});
		view.startAnimation(animation);
		view.setVisibility(View.VISIBLE);
	}

	public static void startShowAnimation(final Context context, final View view, final int animId) {
		startShowAnimation(context, view, animId, null);
	}

	public static void startHideAnimation(final Context context, final View view, final int animId,
			final AnimationEndListener callback) {
		// When skipped, the listener is not called.
		if (!view.isShown() || isAnimating(view)) {
			return;
		}
		final Animation animation = AnimationUtils.loadAnimation(context, animId);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// GONE is applied in onAnimationEnd, so the view stays visible while it animates
				// and the listener sees its final state.
				view.setVisibility(View.GONE);
				if (callback != null) {
					callback.onAnimationDone();
				}
			}
		});
		view.startAnimation(animation);
	}

	public static void startHideAnimation(Context context, View view, int animId) {
		startHideAnimation(context, view, animId, null);
	}

	public interface AnimationEndListener {
		public void onAnimationDone();
	}
}
