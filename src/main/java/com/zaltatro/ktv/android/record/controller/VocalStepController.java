/*
 * Lets the user shift the vocal against the accompaniment with a pressure seek bar and plus and
 * minus buttons. Bar progress 55 means no shift, and the buttons keep progress within 0–110. Every
 * change, from a button, a drag or setStep, becomes a step of progress minus 55. That step is
 * stored in AudioSettings and shown in a toast as a sign and the step times 20. At step zero the
 * toast is hidden and a fourth label shows instead, and the bar's drawables are tinted with the
 * skin color filter.
 */
package com.zaltatro.ktv.android.record.controller;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.seekbar.SeekBarPressure;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class VocalStepController extends com.zaltatro.ktv.android.common.delegate.BaseDelegate {
	
	private View toastLayout;
	private TextView toastText1;
	private TextView toastText2;
	private View toastText4;
	private View plusButton;
	private View minusButton;
	private SeekBarPressure stepSeek;
	private KtvBaseFragment fragment;

	public VocalStepController(KtvBaseFragment fragment, View view) {
		super(fragment);
		this.fragment =fragment;
		bindViews(view);
		bindListeners();
	}

	public void bindViews(View view) {
		toastLayout = view.findViewById(R.id.record_rensheng_toast_layout);
		toastText1 = (TextView) view.findViewById(R.id.record_rensheng_toast_text1);
		toastText2 = (TextView) view.findViewById(R.id.record_rensheng_toast_text2);
		toastText4 = view.findViewById(R.id.record_rensheng_toast_text4);
		plusButton = view.findViewById(R.id.record_rensheng_plus_btn);
		minusButton = view.findViewById(R.id.record_rensheng_minus_btn);
		stepSeek = (SeekBarPressure) view.findViewById(R.id.record_rensheng_step_seek);
		Drawable notScrollBarBgDrawable = loadStepDrawable(R.drawable.ktv_record_play_rensheng_seek_bg);
		stepSeek.setNotScrollBarBg(notScrollBarBgDrawable);
		
		Drawable hasScrollBarBgDrawable = loadStepDrawable(R.drawable.ktv_seekbar_pressure_progress);
		stepSeek.setHasScrollBarBg(hasScrollBarBgDrawable);
		
		Drawable thumbDrawable = loadStepDrawable(R.drawable.ktv_record_play_rensheng_seekbar_thumb);
		stepSeek.setThumbDrawable(thumbDrawable);
		
		// The controller starts in the no-shift state: toast hidden, fourth label shown.
		if(toastLayout != null && toastText4 != null){
			toastLayout.setVisibility(View.INVISIBLE);
			toastText4.setVisibility(View.VISIBLE);
		}
		fragment.addIgnoredView(stepSeek);
	}

	private Drawable loadStepDrawable(int id) {
		Drawable r = getContext().getResources().getDrawable(id);
		// A Drawable's bounds default to an empty rectangle, so they are set to the minimum size
		// before the bar can draw it. The skin filter then tints it.
		r.setBounds(0, 0, r.getMinimumWidth(), r.getMinimumHeight());
		r.setColorFilter(SkinManager.getColorFilter());
		return r;
	}

	private void bindListeners() {
		if (plusButton != null) {
			plusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int progress = stepSeek.getProgress();
					progress += 1;
					LogUtil.log("seekbar", "plus progress: " + progress);
					// One press moves the bar by one unit, which the toast shows as 20. 110 is the
					// top, a step of +55.
					if (progress > 110) {
						progress = 110;
					}
					stepSeek.setProgressHigh(progress);
					updateStepText(progress);
					// AudioSettings takes the signed step, not the bar position: progress 56
					// stores +1.
					AudioSettings.getInstance().setVoiceMoveStep(progress - 55);
					KtvStatistics.onEvent(fragment.getActivity(), "ktv_click_recordfinish_adjust", "2");
				}
			});
		}

		if (minusButton != null) {
			minusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int progress = stepSeek.getProgress();
					progress -= 1;
					LogUtil.log("seekbar", "minus progress: " + progress);
					// 0 is the bottom, a step of −55.
					if (progress < 0) {
						progress = 0;
					}
					stepSeek.setProgressHigh(progress);
					updateStepText(progress);
					AudioSettings.getInstance().setVoiceMoveStep(progress - 55);
					KtvStatistics.onEvent(fragment.getActivity(), "ktv_click_recordfinish_adjust", "1");
				}
			});
		}

		if (stepSeek != null) {
			stepSeek.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh) {
					// Uses the bar's integer progress, not the double progressHigh passed in.
					int progress = seekBar.getProgress();
					LogUtil.log("seekbar", "move progressHigh: " + progressHigh);
					LogUtil.log("seekbar", "move progress: " + progress);
					updateStepText(progress);
					AudioSettings.getInstance().setVoiceMoveStep(progress - 55);
				}

				@Override
				public void onProgressBefore() {

				}

				@Override
				public void onProgressAfter() {
				}
			});
		}
	}
	
	// progress 55 is the middle of the seek bar, i.e. no shift
	private void updateStepText(int progress) {
		if(toastLayout != null && toastText1 != null && toastText2 != null && toastText4 != null){
			// The toast shows 20 per step. Progress 58 gives 60, shown as ＋ and 60, and progress
			// 50 gives −100, shown as － and 100.
			int step = (progress - 55) * 20;
			if (step == 0) {
				toastLayout.setVisibility(View.INVISIBLE);
				toastText4.setVisibility(View.VISIBLE);
			} else {
				toastLayout.setVisibility(View.VISIBLE);
				toastText4.setVisibility(View.INVISIBLE);
				if (step > 0) {
					toastText1.setText("＋"); 
				} else {
					toastText1.setText("－");
				}
				toastText2.setText(String.valueOf(Math.abs(step)));
			}
		}
		
	}
	
	public void setStep(int step){
		if(stepSeek != null){
			// The inverse of progress − 55: setStep(-3) puts the bar at 52 and the toast at − 60.
			// The step is not clamped here, and AudioSettings is updated even without a bar.
			int progress = 55 + step;
			updateStepText(progress);
			stepSeek.setProgressHigh(progress);
		}
		AudioSettings.getInstance().setVoiceMoveStep(step);
	}
}
