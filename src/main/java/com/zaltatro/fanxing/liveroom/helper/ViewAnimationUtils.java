/*
 * Plays enter and exit animations on views and sets visibility around them. Each call is skipped
 * when the view is already in the target state or still animating, so overlapping requests are
 * dropped rather than queued. Showing makes the view visible as the animation starts; hiding keeps
 * it visible until the animation ends and then applies the requested visibility. The optional
 * listener fires when the animation ends.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ViewAnimationUtils {

	/**
	 * 判断特定的view是否正在做动画
	 * @param view
	 * @return
	 */
	public static boolean isAnimating(View view) {
		// True only while an attached animation has not ended; a finished animation that is still
		// attached counts as idle.
		return view.getAnimation() != null && !view.getAnimation().hasEnded();
	}

	public static void showViewWithCallback(Context context, final View view, int animId, final AnimationEndListener listener) {
		// isShown also needs every ancestor to be visible, so a visible view under a hidden parent
		// counts as not shown and is animated again.
		if (view.isShown() || isAnimating(view)) {
			return;
		}
		Animation inAnim = AnimationUtils.loadAnimation(context, animId);
		inAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (listener != null) {
					listener.onEnd();
				}
			}
		});
		view.startAnimation(inAnim);
		// Set right after starting, so the animation draws on a visible view.
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 以动画的方式显示某个特定的view
	 * @param context
	 * @param view
	 * @param animId
	 */
	public static void showView(Context context, View view, int animId) {
		showViewWithCallback(context, view, animId, null);
	}

	/**
	 * 以动画方式隐藏某个特定的view 
	 * @param context
	 * @param view
	 * @param animId
	 * @param listener
	 */

	public static void hideViewWithCallback(Context context, final View view, int animId, final AnimationEndListener listener) {
		hideViewWithVisibility(context, view, animId, listener, View.GONE);
	}

	public static void hideViewWithVisibility(Context context, final View view, int animId, final AnimationEndListener listener, final int visibility) {
		// Visibility is applied only in onAnimationEnd, so the view stays visible while it
		// animates out; passing View.INVISIBLE keeps its layout space afterwards.
		if (!view.isShown() || isAnimating(view)) {
			return;
		}
		Animation outAnim = AnimationUtils.loadAnimation(context, animId);
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(view != null){
					view.setVisibility(visibility);
					if (listener != null) {
						listener.onEnd();
					}	
				}
			}
		});
		view.startAnimation(outAnim);
	}

	/**
	 * 以动画方式隐藏某个特定的view 
	 * @param context
	 * @param view
	 * @param animId
	 */
	public static void hideView(Context context, View view, int animId) {
		hideViewWithCallback(context, view, animId, null);
	}

	/**
	 * 动画播放结束事件回哪
	 *
	 */
	public interface AnimationEndListener {
		public void onEnd();
	}
}
