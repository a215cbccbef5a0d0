/*
 * Drives a floating mini-player overlay: it finds its control, more, location, play, close and
 * song-name views in a given parent, forwards their clicks to one OnFloatActionListener, and
 * switches between a collapsed state (only the play button) and an expanded state (more layout and
 * song name visible). Whether it is expanded is read live from the more layout's isShown, so each
 * method branches on view state rather than on a field. A click made while expanded arms a Timer
 * task that collapses the overlay five seconds later on the UI thread, and release cancels that
 * task and the timer.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.framework.service.PrimaryServiceClient;

import java.util.Timer;
import java.util.TimerTask;

public class FloatPlayerView {
	private View parentView;
	private View controlLayout;
	private View moreLayout;
	private View locationList;
	private View playButton;
	private View closeView;
	private TextView opusNameView;
	
	private Activity activity;
	/**
	 * Shared by every scheduled hide; hideTask holds only the most recently scheduled collapse.
	 */
	private Timer timer;
	private TimerTask hideTask;
	private OnFloatActionListener actionListener;
	
	private View.OnClickListener clickListener = new BaseClickListener() {

		@Override
		protected void onViewClick(final View view) {
			// Cancel any pending collapse first so that each click restarts the five-second
			// countdown instead of stacking tasks.
			if (hideTask != null)
				hideTask.cancel();

			// With no listener set, clicks do nothing at all, and the auto-collapse is not
			// re-armed either.
			if (actionListener != null) {
				int id = view.getId();
				if (id == R.id.ktv_dynamic_location_list) {
					actionListener.onLocationClick(view);
				} else if (id == R.id.ktv_dynamic_float_play_btn) {
					actionListener.onPlayClick(view);
				} else if (id == R.id.ktv_dynamic_close_view) {
					actionListener.onCloseClick(view);
				} else if (id == R.id.ktv_dynamic_float_opus_name) {
					actionListener.onOpusNameClick((TextView) view);
				}

				// This check runs after the listener call, so if the listener's action changed the
				// overlay, the new state decides whether a collapse is scheduled.
				if (isMoreLayoutShown()) {
					hideTask = new TimerTask() {
						@Override
						public void run() {
							// Timer runs its tasks on its own background thread, so the view
							// changes are posted to the activity's UI thread.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									opusNameView.setVisibility(View.GONE);
									moreLayout.setVisibility(View.GONE);
									setPlayBackground(R.drawable.ktv_dynamic_play_anim);
								}
							});

						}
					};

					// 5秒后自动隐藏更多按钮的布局
					timer.schedule(hideTask, 5000);
				}
			}
		}
	};
	
	public FloatPlayerView(Activity activity, View parentView) {
		this.parentView = parentView;
		this.activity = activity;
		timer = new Timer();
		initViews();
	}
	
	/**
	 * View.isShown is true only when this view and all its ancestors are visible, so a hidden
	 * control layout also counts as collapsed here.
	 */
	public boolean isMoreLayoutShown() {
		return moreLayout.isShown();
	}
	
	private void initViews() {
		controlLayout = parentView.findViewById(R.id.ktv_dynamic_float_control_layout);
		// The overlay starts hidden until showOpus or showControls makes it visible.
		controlLayout.setVisibility(View.GONE);
		moreLayout = parentView.findViewById(R.id.ktv_dynamic_float_more_layout);
		locationList = parentView.findViewById(R.id.ktv_dynamic_location_list);
		playButton = parentView.findViewById(R.id.ktv_dynamic_float_play_btn);
		closeView = parentView.findViewById(R.id.ktv_dynamic_close_view);
		opusNameView = (TextView) parentView.findViewById(R.id.ktv_dynamic_float_opus_name);

		locationList.setOnClickListener(clickListener);
		playButton.setOnClickListener(clickListener);
		closeView.setOnClickListener(clickListener);
		opusNameView.setOnClickListener(clickListener);
		
		// 当点击control layout 的空白区域时，隐藏更多按钮的布局，同时也要隐藏歌名布局
		controlLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch is consumed only when it collapses an expanded overlay; when the
				// overlay is collapsed, false lets the touch fall through to the views below.
				boolean isIntercept = false;
				if (isMoreLayoutShown()) {
					moreLayout.setVisibility(View.GONE);
					opusNameView.setVisibility(View.GONE);
					setPlayBackground(R.drawable.ktv_dynamic_play_anim);
					isIntercept = true;
				}
				return isIntercept;
			}
		});
	}

	/**
	 * Expands the overlay: the play selector is used when isPlaying is true and the pause selector
	 * otherwise; no auto-collapse is armed here.
	 */
	public void showPlayer(boolean isPlaying) {
		moreLayout.setVisibility(View.VISIBLE);
		getOpusNameView().setVisibility(View.VISIBLE);
		if (isPlaying)
			setPlayBackground(R.drawable.ktv_dynamic_float_play_selector);
		else
			setPlayBackground(R.drawable.ktv_dynamic_float_pause_selector);
	}
	
	/**
	 * Each background goes through applyButtonBackground so the skin colour filter is applied
	 * again. For the animation resource, the frames are stopped and are restarted only when the
	 * service reports play status 1, 2 or 3; any other status leaves the animation stopped.
	 */
	public void setPlayBackground(int resId) {
		applyButtonBackground(resId);
		
		if(resId == R.drawable.ktv_dynamic_play_anim){
			if(playButton.getBackground() instanceof AnimationDrawable){
				AnimationDrawable drawable = (AnimationDrawable) playButton.getBackground();
				if(drawable!=null){
					drawable.stop();
					int playStatus = PrimaryServiceClient.getInstance().getPlayStatus();
					if(playStatus == 3
							||playStatus == 1
							||playStatus == 2){
						drawable.start();
					}
				}
			}
			
		}
	}
	
	private void applyButtonBackground(int resId) {
		// A negative id or a missing button is ignored, and the old background stays.
		if (playButton != null && resId >= 0) {
			playButton.setBackgroundResource(resId);
			Drawable background = playButton.getBackground();
			if (background != null) {
				background.setColorFilter(SkinManager.getColorFilter());
			}
		}
	}
	
	/**
	 * 停止播放动画
	 */
	public void stopButtonAnimation(){
		// Does nothing unless the current background is an AnimationDrawable. In that case it
		// stops the animation and swaps in the static normal image.
		Drawable drawble = playButton.getBackground();
		if (drawble != null && drawble instanceof AnimationDrawable) {
			AnimationDrawable drawable = (AnimationDrawable) drawble;
			drawable.stop();
			applyButtonBackground(R.drawable.ktv_dynamic_float_main_normal1);
		}
	}
	
	/**
	 * 设置播放按钮显示为播放状态（播放时显示的为暂停按钮）
	 */
	public void startPlayAnimation(){
		// Acts only while collapsed. After setPlayBackground it starts the animation again
		// unconditionally, so here it runs whatever play status the service reports.
		if (!isMoreLayoutShown()) {
			setPlayBackground(R.drawable.ktv_dynamic_play_anim);
			if (playButton.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable drawable = (AnimationDrawable) playButton
						.getBackground();
				if (drawable != null) {
					drawable.start();
				}
			}
		}
	}
	
	/**
	 * 显示歌曲名并开始播放动画
	 * @param opusName 要播放的歌曲名
	 */
	public void showOpus(String opusName){
		// When expanded, only the button changes, to the play selector, and the song name is not
		// updated. Otherwise the overlay is shown collapsed with the new name and a running
		// animation.
		if (isMoreLayoutShown()) {
			setPlayBackground(R.drawable.ktv_dynamic_float_play_selector);
		} else {
			controlLayout.setVisibility(View.VISIBLE);
			opusNameView.setText(opusName);
			opusNameView.setVisibility(View.VISIBLE);
			moreLayout.setVisibility(View.GONE);
			startPlayAnimation();
		}
	}
	
	/**
	 * Performs the same collapse as the timed hide task, but it does not cancel a pending
	 * hideTask.
	 */
	public void hidePlayer() {
		getMoreLayout().setVisibility(View.GONE);
		getOpusNameView().setVisibility(View.GONE);
		setPlayBackground(R.drawable.ktv_dynamic_play_anim);
	}
	
	public void hideControls() {
		controlLayout.setVisibility(View.GONE);
	}
	
	public void showControls() {
		controlLayout.setVisibility(View.VISIBLE);
	}
	
	public View getMoreLayout() {
		return moreLayout;
	}
	
	public TextView getOpusNameView() {
		return opusNameView;
	}
	
	public void setActionListener(OnFloatActionListener listener) {
		actionListener = listener;
	}
	
	/**
	 * 释放资源
	 */
	public void release(){
		// Call this once the overlay is no longer used; the timer is set to null, so the instance
		// is not meant for further use.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		
		if(hideTask != null){
			hideTask.cancel();
			hideTask = null;
		}
	}
	
	/**
	 * One method per clickable view; each is called before the auto-collapse is re-armed.
	 */
	public interface OnFloatActionListener {
		void onLocationClick(View view);
		void onPlayClick(View view);
		void onCloseClick(View view);
		void onOpusNameClick(TextView opusNameView);
	}
}
