/*
 * Controls the overlay that offers to skip a song's prelude, with a remaining-time label, a skip
 * link and a close icon. A click acts only after setSkipEnabled(true) and only if no click was
 * taken since the last showPrelude(). An accepted click disables skipping and fades the overlay
 * out, and the skip link also calls the skip listener. showPrelude fades the overlay in, resets
 * the one-click guard and reports onShown, while hidePrelude reports onClosed only when its
 * fade-out ends.
 */
package com.zaltatro.ktv.android.record.controller;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;

public class SkipPreludeController implements View.OnClickListener {

	private Activity activity;
	private OnSkipListener skipListener;
	private SkipStateListener stateListener;
	
	private TextView skipText;
	private View preludeView;
	private TextView remainTimeText;
	private ImageView closeIcon;
	
	/**
	 * A click counts only when both guards pass. A taken click clears skipEnabled, so the caller
	 * must enable skipping again for the next prelude.
	 */
	private boolean skipEnabled = false;
	private boolean clicked = false;

	public SkipPreludeController(Activity activity, View view) {
		this.activity = activity;
		bindViews(view);
		bindClicks();
	}

	private void bindViews(View view) {
		preludeView = view
				.findViewById(R.id.ktv_record_skip_prelude_view);
		remainTimeText = (TextView) view.findViewById(R.id.ktv_remain_time);
		skipText = (TextView) view.findViewById(R.id.ktv_skip_text);
		closeIcon = (ImageView) view.findViewById(R.id.ktv_skip_close);
		// Underlined, antialiased text makes the skip label look like a link.
		skipText.getPaint().setAntiAlias(true);
		skipText.getPaint().setUnderlineText(true);
	}

	private void bindClicks() {
		closeIcon.setOnClickListener(this);
		skipText.setOnClickListener(this);
	}

	public void updateRemainTime(long millisecond) {
		if (remainTimeText != null) {
			// Whole seconds, truncated: 4999 ms shows 4. Under 1000 ms the label keeps its
			// previous text.
			long second = millisecond / 1000;
			if (second > 0) {
				remainTimeText
						.setText(activity
								.getResources()
								.getString(
										R.string.ktv_record_skip_remain_second,
										second));
			} 
		}
	}
	
	public void setSkipEnabled(boolean enable) {
		skipEnabled = enable;
	}
	
	@Override
	public void onClick(View v) {
		if (skipEnabled && !clicked) {
			clicked = true;
			skipEnabled = false;
			int id = v.getId();
			// The close icon hides the overlay without telling the skip listener.
			if (id == R.id.ktv_skip_text) {
				hidePrelude();
				if (skipListener != null) {
					skipListener.onSkip();
				}
			} else if (id == R.id.ktv_skip_close) {
				hidePrelude();
			}
		}
	}
	
	public void hidePrelude() {
		// When the overlay is not on screen nothing happens, and onClosed is not sent.
		if (preludeView.isShown()) {
			Animation hideAnim = AnimationUtils.loadAnimation(activity,
					R.anim.ktv_short_time_fade_out);
			hideAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// GONE is set only when the fade ends, so the overlay fades out instead of
					// vanishing at once.
					preludeView.setVisibility(View.GONE);
					if (stateListener != null) {
						stateListener.onClosed();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			playAnimation(hideAnim);
		}
	}

	public void showPrelude(){
		if (preludeView != null) {
			Animation showAnim = AnimationUtils.loadAnimation(activity,
					R.anim.ktv_short_time_fade_in);
			playAnimation(showAnim);
			// The overlay is made visible right after the fade-in starts. clicked is reset so the
			// next prelude can take one click, but skipEnabled is left as it is.
			preludeView.setVisibility(View.VISIBLE);
			clicked = false;
			if (stateListener != null) {
				stateListener.onShown();
			}
		}
	}

	
	public void playAnimation(Animation anim) {
		preludeView.startAnimation(anim);
	}
	
	public boolean isPreludeShown() {
		return preludeView != null ? preludeView.isShown() : false;
	}
	
	public void setSkipListener(OnSkipListener listener) {
		skipListener = listener;
	}

	public interface OnSkipListener {
		void onSkip();
	}

	/** Told when the prelude panel shows and when it has closed. */
	public void setCloseListener(SkipStateListener listener) {
		stateListener = listener;
	}

	public interface SkipStateListener {
		void onClosed();

		void onShown();
	}

}
