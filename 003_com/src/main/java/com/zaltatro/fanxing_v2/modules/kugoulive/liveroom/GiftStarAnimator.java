/*
 * Plays a queued gift-star animation: each message with code 1021 adds one to a pending count, and
 * a run starts at once only when nothing is animating and this is the first pending request. A run
 * lays out two overlapping views, loads three animation sets and plays the stick animation. When
 * that ends, the fade on the stick view and the number animation play together, and the number
 * animation's end clears the animating flag and starts the next pending run. The views come from a
 * ViewStub, inflated on attach or just before a run if that did not happen. Switching full screen
 * while a run is showing hides both views and discards pending requests.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

public class GiftStarAnimator extends BasePresenter {

	/**
	 * Rebuilt on every run because its translation depends on screen size and mode; the fade and
	 * number sets are loaded once and reused.
	 */
	private AnimationSet stickAnimation;
	private AnimationSet stickFadeAnimation;
	private AnimationSet numberAnimation;
	private View stickView;
	private View numberView;
	private boolean viewsInflated = false;
	private boolean fullScreen = false;
	private boolean animating = false;
	/**
	 * Requests still waiting; the one now playing has already been subtracted.
	 */
	private int pendingCount = 0;
	
	public GiftStarAnimator(FxBaseActivity fxBaseActivity) {
		super(fxBaseActivity);
	}
	
	@Override
	public void attachView(View rootdView) {
		super.attachView(rootdView);
		inflateViews();
	}
	
	private void inflateViews(){
		// Inflation happens only when the root is a ViewStub; otherwise viewsInflated stays false
		// and the views are never assigned.
		if(rootView instanceof ViewStub){
			ViewStub viewStub = (ViewStub)(rootView);
			View viewStubView = viewStub.inflate();
			
			stickView = findView(viewStubView, R.id.stick_view);
			numberView = findView(viewStubView, R.id.number_view);
			// Both stay hidden until a run makes them visible.
			stickView.setVisibility(View.GONE);
			numberView.setVisibility(View.GONE);
			viewsInflated = true;
		}
	}
	
	public void setFullScreen(boolean isFullScreen){
		fullScreen = isFullScreen;
		resetIfShowing();
	}
	
	@Override
	public void handleDelegateMessage(BasePresenter fxBaseDelegate, Message msg) {
		// With one run playing, later requests only raise the count and are drained one at a time
		// from the number animation's end.
		if(msg.what == 1021){
			pendingCount++;
			if(!animating && (pendingCount == 1)){
				finishAnimationStep();
			}
		}
	}
	
	private void finishAnimationStep(){
		// Takes one request off the count before playing it, so the first request goes from 1 to 0
		// while it plays.
		pendingCount--;
		playIfReady();
	}
	
	private void continuePending(){
		if(pendingCount != 0){
			finishAnimationStep();
		}
	}
	
	private void playIfReady(){
		// When isHostAlive returns false nothing plays and animating stays false.
		if(isHostAlive()){
			animating = true;
			if(!viewsInflated){
				inflateViews();
			}
			layoutViews();
			loadAnimations();
			startStickAnimation();
		}
	}
	
	private void layoutViews(){
		// Example at 1080x1920: full screen gives topMargin 960 - 140 = 820 and leftMargin 360,
		// otherwise height 810 and topMargin (810 - 140) / 2 = 335, centred horizontally.
		if(fullScreen){
			int width = DensityUtil.getScreenWidth((Context)getActivity());
			int height = DensityUtil.getScreenHeight(getActivity());
			int topMargin = (height)/2 - 140;
			int leftMargin = width/3;
			// -2 is WRAP_CONTENT; both views get the same margins, so they overlap.
			RelativeLayout.LayoutParams stickLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
			stickLayoutParams.setMargins(leftMargin, topMargin, 0, 0);
			stickView.setLayoutParams(stickLayoutParams);
			RelativeLayout.LayoutParams numberLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
			numberLayoutParams.setMargins(leftMargin, topMargin, 0, 0);
			numberView.setLayoutParams(numberLayoutParams);
		}else{
			int height = DensityUtil.getScreenWidth((Context)getActivity())*3/4;
			int topMargin = (height - 140)/2;
			RelativeLayout.LayoutParams stickLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
			stickLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			stickLayoutParams.setMargins(0, topMargin, 0, 0);
			stickView.setLayoutParams(stickLayoutParams);
			RelativeLayout.LayoutParams numberLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
			numberLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			numberLayoutParams.setMargins(0, topMargin, 0, 0);
			numberView.setLayoutParams(numberLayoutParams);
		}
	}
	
	private void loadAnimations(){
		createStickAnimation();
		if(stickFadeAnimation == null){
			stickFadeAnimation = (AnimationSet)AnimationUtils.loadAnimation(getActivity(), R.anim.fx_kglive_gift_star_anim2);
		}
		if(numberAnimation == null){
			numberAnimation = (AnimationSet)AnimationUtils.loadAnimation(getActivity(), R.anim.fx_kglive_gift_star_anim3);
		}
	}
	
	private void createStickAnimation(){
		int width = DensityUtil.getScreenWidth((Context)getActivity());
		int height = DensityUtil.getScreenHeight(getActivity());
		// Loading a fresh set each call keeps addAnimation from piling translations from earlier
		// runs onto one set.
		stickAnimation = (AnimationSet)AnimationUtils.loadAnimation(getActivity(), R.anim.fx_kglive_gift_star_anim1);
		if(fullScreen){
			long STEP_TIME1 = 1000;
			// Slides from an offset back to the laid-out position in 1000 ms; at 1080x1920 it
			// starts 720 - 140 = 580 px right and 960 px down.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, width*2/3 - 140 , Animation.ABSOLUTE, 
					0, Animation.ABSOLUTE, height/2, 
					Animation.ABSOLUTE, 0);
			translateAnimation.setDuration(STEP_TIME1);
			translateAnimation.setStartOffset(0);
			stickAnimation.addAnimation(translateAnimation);
		}else{
			long STEP_TIME1 = 1000;
			// At 1080x1920 it starts 540 - 70 = 470 px right and 1920 - 405 - 140 = 1375 px down.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, width/2 - 70, Animation.ABSOLUTE, 
					0, Animation.ABSOLUTE, height - width*3/8 - 140, 
					Animation.ABSOLUTE, 0);
			translateAnimation.setDuration(STEP_TIME1);
			translateAnimation.setStartOffset(0);
			stickAnimation.addAnimation(translateAnimation);
		}
	}
	
	private void startStickAnimation(){
		stickView.setVisibility(View.VISIBLE);
		stickAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Detaches the finished set before the fade set is started on the same view.
				stickView.clearAnimation();
				startFadeAnimation();
				// Only the number animation's end continues the queue, so its length sets the pace
				// between runs.
				startNumberAnimation();
			}
		});
		stickView.startAnimation(stickAnimation);
	}
	
	private void startFadeAnimation(){
		stickFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				stickView.clearAnimation();
				stickView.setVisibility(View.GONE);
			}
		});
		stickView.startAnimation(stickFadeAnimation);
	}
	
	private void startNumberAnimation(){
		numberView.setVisibility(View.VISIBLE);
		numberAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				numberView.clearAnimation();
				numberView.setVisibility(View.GONE);
				// animating must be false before continuePending, because a new run sets it back
				// to true.
				animating = false;
				continuePending();
			}
		});
		numberView.startAnimation(numberAnimation);
	}
	
	private void resetIfShowing(){
		if(viewsInflated && animating){
			// Requests queued before the switch are discarded; only later messages start runs.
			pendingCount = 0;
			if(isHostAlive()){
				hideViews();
			}
		}
	}
	
	private void hideViews(){
		stickView.clearAnimation();
		numberView.clearAnimation();
		stickView.setVisibility(View.GONE);
		numberView.setVisibility(View.GONE);
	}
	
}
