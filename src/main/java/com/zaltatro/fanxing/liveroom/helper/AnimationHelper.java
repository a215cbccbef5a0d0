/*
 * Plays show and hide view animations from animation resources and ignores a request while the
 * view is already in the target state or still animating. The optional callback runs when the
 * animation ends, and a hidden view is set to GONE only at that point.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper{
	
	public static boolean isAnimating(View v){
		// A view counts as animating while it has an animation attached that has not yet reached
		// its end.
		return v.getAnimation() != null && !v.getAnimation().hasEnded();
	}
	
	public static void showView(Context context, final View view, int amin, final AnimationCallback callback){
		// isShown is true only when the view and all its ancestors are visible, so a view inside a
		// hidden parent is still treated as not shown.
		if(view.isShown() || isAnimating(view)){
			return;
		}
		Animation ag = AnimationUtils.loadAnimation(context, amin);
		ag.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(callback != null)
					callback.onDone();
			}});
		view.startAnimation(ag);
		// The view is made visible right after the animation starts, so the enter animation is
		// drawn from its first frame.
		view.setVisibility(View.VISIBLE);
	}
	
	public static void showView(Context context, final View view, int amin){
		showView(context, view, amin, null);
	}
	
	public static void hideView(Context context, final View view, int amin, final AnimationCallback callback){
		if(!view.isShown() || isAnimating(view)){
			return;
		}
		Animation ag = AnimationUtils.loadAnimation(context, amin);
		ag.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE is applied only when the animation ends, so the exit animation stays
				// visible while it plays.
				view.setVisibility(View.GONE);
				if(callback != null)
					callback.onDone();
			}});
		view.startAnimation(ag);
	}

	public static void hideView(Context context, final View view, int amin){
		hideView(context, view, amin, null);
	}
	
	public static interface AnimationCallback{
		void onDone();
	}
}
