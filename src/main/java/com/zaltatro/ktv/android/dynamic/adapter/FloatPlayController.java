/*
 * Drives a floating play control inside parentView, with a collapsed state showing only the play
 * button and an expanded state where moreLayout and the opus name are also visible. Clicks on the
 * four buttons go to an OnViewClickListener chosen by view id, and each such click while expanded
 * restarts a 5 second Timer that collapses the control on the UI thread. Touching controlLayout
 * while expanded also collapses it. The play button background switches between an animation
 * drawable and play or pause selectors. releaseTimers ends the Timer once the control is no longer
 * used.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.widget.SkinBasicTransIconBtn;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.dynamic.widget.SkinBackgroundView;
import com.zaltatro.ktv.framework.service.NetPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class FloatPlayController implements SkinWidget {
	private View parentView;
	private Activity activity;
	private View controlLayout;
	private View moreLayout;
	private View locationList;
	private View playButton;
	private View closeView;
	private TextView opusNameView;
	private OnViewClickListener viewClickListener;
	/**
	 * Pending auto-collapse task; each click cancels it before possibly scheduling a new one, so
	 * at most one is pending.
	 */
	private TimerTask hideTask;
	private Timer timer;
	/**
	 * Only stored for callers; nothing in this class reads it.
	 */
	private int currentTab;

	private View.OnClickListener clickListener = new BaseClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void onViewClick(View view) {
			// Cancelling first means each click restarts the countdown instead of stacking a
			// second hide.
			if (hideTask != null) {
				hideTask.cancel();
			}
			// With no listener set, a click only cancels the pending hide and schedules nothing.
			if (viewClickListener != null) {
				int id = view.getId();
				if (id == R.id.ktv_dynamic_location_list) {
					viewClickListener.onLocationClick(view);
				} else if (id == R.id.ktv_dynamic_float_play_btn) {
					viewClickListener.onPlayClick(view);
				} else if (id == R.id.ktv_dynamic_close_view) {
					viewClickListener.onCloseClick(view);
				} else if (id == R.id.ktv_dynamic_float_opus_name) {
					viewClickListener.onOpusNameClick((TextView) view);
				}

				// Checked after the callback, which may itself have collapsed the control; e.g. a
				// click while expanded collapses it 5000 ms later unless another click comes
				// first.
				if (isMoreShown()) {
					hideTask = new TimerTask() {
						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						public void run() {
							// Timer runs tasks on its own background thread, so the view changes
							// are posted to the activity's UI thread.
							activity.runOnUiThread(new Runnable() {
								{
									if (SupportConfig.hackEnabled) {
										System.out.println(Hack.class);
									}
								}

								public void run() {
									opusNameView.setVisibility(View.GONE);
									moreLayout.setVisibility(View.GONE);
									updatePlayAnim(R.drawable.ktv_dynamic_play_anim);
								}
							});
						}
					};
					timer.schedule(hideTask, 5 * 1000);
				}
			}
		}
	};

	public FloatPlayController(Activity activity, View parentView) {
		this.parentView = parentView;
		this.activity = activity;
		this.timer = new Timer();
		initViews();
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	private void initViews() {
		controlLayout = parentView.findViewById(R.id.ktv_dynamic_float_control_layout);
		// Starts hidden; showOpusName or showControl makes it visible.
		controlLayout.setVisibility(View.GONE);
		moreLayout = parentView.findViewById(R.id.ktv_dynamic_float_more_layout);
		locationList = parentView.findViewById(R.id.ktv_dynamic_location_list);
		playButton = parentView.findViewById(R.id.ktv_dynamic_float_play_btn);
		closeView = parentView.findViewById(R.id.ktv_dynamic_close_view);
		opusNameView = (TextView) parentView.findViewById(R.id.ktv_dynamic_float_opus_name);

		((SkinBasicTransIconBtn) locationList).setSkinColorType(SkinColor.HIGHLIGHT);
		((SkinBasicTransIconBtn) closeView).setSkinColorType(SkinColor.HIGHLIGHT);

		// All four buttons share one listener that dispatches on view id.
		locationList.setOnClickListener(clickListener);
		playButton.setOnClickListener(clickListener);
		closeView.setOnClickListener(clickListener);
		opusNameView.setOnClickListener(clickListener);

		controlLayout.setOnTouchListener(new View.OnTouchListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			// Returns true only when it collapsed the expanded control, consuming that touch; when
			// already collapsed the touch passes through.
			public boolean onTouch(View v, MotionEvent event) {
				boolean isIntercept = false;
				if (isMoreShown()) {
					moreLayout.setVisibility(View.GONE);
					opusNameView.setVisibility(View.GONE);
					updatePlayAnim(R.drawable.ktv_dynamic_play_anim);
					isIntercept = true;
				}
				return isIntercept;
			}
		});
	}

	public boolean isMoreShown() {
		// View.isShown is true only if moreLayout and every ancestor are visible, so this is false
		// while controlLayout is hidden even if moreLayout itself is VISIBLE.
		return moreLayout.isShown();
	}

	public void showPlayState(boolean isPlaying) {
		moreLayout.setVisibility(View.VISIBLE);
		getOpusNameView().setVisibility(View.VISIBLE);
		if (isPlaying) {
			updatePlayAnim(R.drawable.ktv_dynamic_float_play_selector);
		} else {
			updatePlayAnim(R.drawable.ktv_dynamic_float_pause_selector);
		}
	}

	public void updatePlayAnim(int resId) {
		setPlayBackground(resId);
		// Only the play animation is handled here: it is stopped, then started again only when
		// NetPlayer reports status 1, 2 or 3; any other status leaves it stopped.
		if (resId == R.drawable.ktv_dynamic_play_anim && playButton.getBackground() instanceof AnimationDrawable) {
			AnimationDrawable playAnim = (AnimationDrawable) playButton.getBackground();
			if (playAnim != null) {
				playAnim.stop();
				int playStatus = NetPlayer.getInstance().getPlayStatus();
				if (playStatus == 3 || playStatus == 1 || playStatus == 2) {
					playAnim.start();
				}
			}
		}
	}

	private void setPlayBackground(int resId) {
		if (playButton != null) {
			// Negative resource ids are ignored; playButton must be a SkinBackgroundView, since
			// each background change is followed by that cast.
			if (resId < 0) {
				return;
			}
			playButton.setBackgroundResource(resId);
			((SkinBackgroundView) playButton).updateSkin();
		}
	}

	public void stopPlayAnim() {
		Drawable background = playButton.getBackground();
		// Does nothing unless the button currently shows an animation; the instanceof check also
		// rules out null.
		if (background != null && background instanceof AnimationDrawable) {
			AnimationDrawable playAnim = (AnimationDrawable) background;
			playAnim.stop();
			setPlayBackground(R.drawable.ktv_dynamic_float_main_normal1);
		}
	}

	public void startPlayAnim() {
		// Only runs while collapsed; unlike updatePlayAnim, it starts the animation whatever
		// NetPlayer's status is.
		if (!isMoreShown()) {
			updatePlayAnim(R.drawable.ktv_dynamic_play_anim);

			if (playButton.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable playAnim = (AnimationDrawable) playButton.getBackground();
				if (playAnim != null) {
					playAnim.start();
				}
			}
		}
	}

	public void showOpusName(String opusName) {
		// While expanded, only the play button changes to the play selector; the name text is not
		// updated.
		if (isMoreShown()) {
			updatePlayAnim(R.drawable.ktv_dynamic_float_play_selector);
		} else {
			controlLayout.setVisibility(View.VISIBLE);
			opusNameView.setText(opusName);
			opusNameView.setVisibility(View.VISIBLE);
			moreLayout.setVisibility(View.GONE);
			startPlayAnim();
		}
	}

	public void hideMoreAndPlay() {
		// Same collapse as the auto-hide task and the touch handler.
		getMoreLayout().setVisibility(View.GONE);
		getOpusNameView().setVisibility(View.GONE);
		updatePlayAnim(R.drawable.ktv_dynamic_play_anim);
	}

	public void hideControl() {
		controlLayout.setVisibility(View.GONE);
	}

	public void showControl() {
		controlLayout.setVisibility(View.VISIBLE);
	}

	public View getMoreLayout() {
		return moreLayout;
	}

	public TextView getOpusNameView() {
		return opusNameView;
	}

	public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
		this.viewClickListener = onViewClickListener;
	}

	public void releaseTimers() {
		// After this, the timer and task are both null and the cancelled task never runs.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (hideTask != null) {
			hideTask.cancel();
			hideTask = null;
		}
	}

	@Override
	public void updateSkin() {
		((SkinBackgroundView) playButton).updateSkin();
	}

	public interface OnViewClickListener {
		public void onPlayClick(View view);

		public void onOpusNameClick(TextView view);

		public void onCloseClick(View view);

		public void onLocationClick(View view);
	}
}
