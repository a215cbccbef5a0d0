/*
 * Small View animation helpers: clear an ended animation, hide a view after a delay through its
 * message queue, and start an animation that reports its end to a callback.
 */
package com.zaltatro.fanxing.util;

import android.view.View;
import android.view.animation.Animation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ViewAnimationUtil {
    /**
     * 清除完成的简单动画
     */
    public static void clearFinishedAnimation(View view) {
        // Any exception, including one from a null view, is swallowed.
        try{
            Animation animation = view.getAnimation();
            if (animation != null) {
                // An animation that is still running is left in place.
                if (animation.hasEnded()) {
                    animation.cancel();
                    view.clearAnimation();
                }
            }
        } catch(Exception e) {

        }
    }

	/**
	 * 延迟后隐藏控件
	 *
	 * @param view
	 *            要隐藏的控件
	 * @param delay
	 *            异步执行的延迟
	 */
	public static void hideAfterDelay(final View view, long delay) {
		if (view != null) {
			// The Runnable holds the view until it runs, and it sets the view GONE after delay
			// milliseconds whatever its state is by then.
			view.postDelayed(new Runnable() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					view.setVisibility(View.GONE);
				}
			}, delay);
		}
	}

	public static void startAnimationWithCallback(View view,
			final Animation animation, final AnimationCallback callback) {
		if (view != null) {
			// setAnimationListener replaces any listener already on the animation; with a null
			// view, nothing is set or started.
			animation.setAnimationListener(new Animation.AnimationListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					if (callback != null) {
						callback.onComplete();
					}
				}

			});
			view.startAnimation(animation);
		}
	}

	public interface AnimationCallback {
		void onComplete();
	}
}
