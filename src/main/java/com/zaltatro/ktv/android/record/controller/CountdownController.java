/*
 * Runs a three-second countdown on a timer panel. start() shows the panel, resets the arc and the
 * count, and posts a tick runnable on the timer text's message queue. Each tick shows the
 * remaining number, plays the circle progress, counts down and reposts itself one second later.
 * When the count reaches zero, the tick notifies the finish listener and hides the panel. cancel()
 * drops pending ticks, and the ready dots are hidden when the views are bound and are only
 * repositioned here.
 */
package com.zaltatro.ktv.android.record.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvCircleProgress;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;

public class CountdownController implements View.OnClickListener {

	private KtvCircleProgress progressView;
	private TextView timerText;
	private KtvThreePointView readyView;
	private View timerLayout;
	private OnCountdownFinishListener finishListener;
	private Runnable tickRunnable;
	private Activity activity;

	/**
	 * Seconds still to show. start() resets this to 3, so a countdown shows 3, 2 and 1 and
	 * finishes on the fourth tick, about three seconds after start().
	 */
	private int remainingSeconds = 3;

	public CountdownController(Activity activity, View view) {
		this.activity = activity;
		bindViews(view);
		setupTicker();
	}

	private void bindViews(View view) {
		progressView = (KtvCircleProgress) view.findViewById(R.id.timer_progress);
		readyView = (KtvThreePointView) view.findViewById(R.id.ready_view);
		readyView.setVisibility(View.GONE);
		timerText = (TextView) view.findViewById(R.id.timer_tv);
		timerLayout = view.findViewById(R.id.timer_layout);
	}

	private void setupTicker() {
		tickRunnable = new Runnable() {

			@Override
			public void run() {
				// This branch is reached on the tick after 1 was shown. Nothing is reposted here,
				// so the chain of ticks ends.
				if (remainingSeconds <= 0) {
					if (finishListener != null) {
						finishListener.onFinish();
					}
					timerLayout.setVisibility(View.INVISIBLE);
				} else {
					timerText.setText(String.valueOf(remainingSeconds));
					progressView.play(1000, 20);
					remainingSeconds--;
					// Posting through the view keeps every tick on the main thread. cancel() must
					// remove the runnable from this same view's queue.
					timerText.postDelayed(this, 1000);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {

	}

	public void start() {
		timerLayout.setVisibility(View.VISIBLE);
		progressView.setMainProgress(0);
		remainingSeconds = 3;
		// A zero delay runs the first tick on a later pass of the main loop, not inside start().
		// Calling start() while a countdown runs adds a second chain of ticks over the same
		// counter, so cancel() comes first.
		timerText.postDelayed(tickRunnable, 0);
	}

	public void cancel() {
		// This only stops pending ticks: the panel stays as it is and the finish listener is not
		// called.
		timerText.removeCallbacks(tickRunnable);
	}

	/** Lines the ready dots up with the lyric row: their top margin in pixels. */
	public void resetLayoutWithTopMargin(int topMargin) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) readyView.getLayoutParams();
		params.topMargin = topMargin;
		readyView.setLayoutParams(params);
	}

	/** In a chorus the row carries the singers' heads: the dots go below them. */
	public void placeBelowChorusAnimation(float topMargin) {
		resetLayoutWithTopMargin((int) topMargin);
	}

	public KtvThreePointView getReadyView() {
		return readyView;
	}

	public View getTimerLayout() {
		return timerLayout;
	}

	public void setFinishListener(OnCountdownFinishListener listener) {
		this.finishListener = listener;
	}

	public interface OnCountdownFinishListener {
		void onFinish();
	}

}
