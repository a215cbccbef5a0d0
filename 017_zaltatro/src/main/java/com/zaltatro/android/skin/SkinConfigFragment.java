/*
 * Provides the skin settings panel: an alpha slider and a daily-change checkbox. The slider is
 * inverted, with progress equal to 255 minus the stored alpha. Each move sends an alpha and the
 * slider's center position to the AlphaChangeListener, and releasing the slider stores the alpha
 * in SkinResources. setAlphaListener must be called before onActivityCreated, because initSeekBar
 * hands the listener to the seek bar at that point. The checkbox starts or stops SkinApplier's
 * daily change and shows a dialog when turned on.
 */
package com.zaltatro.android.skin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.skin.widget.SkinPreViewSeekBar;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

public class SkinConfigFragment extends DelegateFragment {

	private SkinPreViewSeekBar alphaSeekBar;
	private CheckBox dailyCheck;
	private SkinPreviewDialog settingDialog;
	private AlphaChangeListener alphaListener;

	public void setAlphaListener(AlphaChangeListener alphaChangeListener) {
		alphaListener = alphaChangeListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130904721, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		alphaSeekBar = (SkinPreViewSeekBar) findViewById(2131369207);
		dailyCheck = (CheckBox) findViewById(2131369210);
		initSeekBar();
		initDailyCheck();
	}

	private void initSeekBar() {
		// Inverted mapping: a stored alpha of 255 puts the thumb at 0, and an alpha of 200 puts it
		// at 55.
		alphaSeekBar.setProgress(255 - SkinResources.getSkinAlpha());
		// Delayed 200 ms so that the seek bar has been laid out and getWidth and
		// getLocationInWindow return real values. The track is the bar's width less 20dp and
		// starts 10dp in from its left edge, in window coordinates.
		alphaSeekBar.postDelayed(new Runnable() {

			@Override
			public void run() {
				int seekBarRealWidth = 0;
				int[] loc = new int[2];
				alphaSeekBar.getLocationInWindow(loc);
				seekBarRealWidth = alphaSeekBar.getWidth() - NetworkUtils.dipToPx(getContext(), 20);
				int seekbarLeftSide = loc[0] + NetworkUtils.dipToPx(getContext(), 10);

				alphaSeekBar.setTrackBounds(seekBarRealWidth, seekbarLeftSide);
			}
		}, 200);
		alphaSeekBar.setSkinAlphaChangedListener(alphaListener);
		alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				LogUtil.e("SkinConfigFragment", "onStopTrackingTouch");
				int progress = seekBar.getProgress();
				// Releases between 53 and 72 snap to 64, so the stored alpha becomes 255 - 64 =
				// 191. For example, a release at 60 moves the thumb to 64 before saving.
				if (progress >= 53 && progress <= 72) {
					progress = 64;
					alphaSeekBar.setProgress(progress);
				}
				// Only the release saves the alpha; drag updates just notify the listener.
				SkinResources.setSkinAlpha(255-progress);
				notifyAlphaChanged(255 - progress);
				BackgroundServiceUtil.trace(new EasyTraceTasks(getActivity(), EasyTraceIds.SKIN_ALPHA_ADJUST));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				LogUtil.e("SkinConfigFragment", "onStartTrackingTouch");
				notifyAlphaChanged(255 - seekBar.getProgress());
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				LogUtil.e("SkinConfigFragment", "onProgressChanged@" + progress);
				notifyAlphaChanged(255 - progress);
			}
		});
	}

	private void notifyAlphaChanged(int alpha) {
		// Sends nothing unless both the listener and the seek bar exist. The position comes from
		// the seek bar's getCenterPosition.
		if(null != alphaListener && null != alphaSeekBar) {
			alphaListener.onAlphaChanged(alpha);
			alphaListener.onPositionChanged(alphaSeekBar.getCenterPosition());
		}
	}

	private void initDailyCheck() {
		boolean isChangeSkinDaily = SkinResources.isChangeSkinDaily();
		// The saved state is restored before the change listener is attached, so it does not start
		// the daily change or show the dialog.
		dailyCheck.setChecked(isChangeSkinDaily);
		// Two other views forward their clicks to the checkbox: performClick toggles it and fires
		// the listener below.
		findViewById(2131369209).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dailyCheck.performClick();
			}
		});
		findViewById(2131369208).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dailyCheck.performClick();
			}
		});
		dailyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SkinApplier.startDailyChange(getContext());
					// The dialog is built once, with its negative button hidden, and reused each
					// time the box is checked.
					if (settingDialog == null) {
						settingDialog = new SkinPreviewDialog(getContext());
						settingDialog.setButtonText(2131429622);
						settingDialog.setNegativeVisibility(View.GONE);
					}
					settingDialog.setMessage(2131429621);
					settingDialog.show();
					BackgroundServiceUtil.trace(new EasyTraceTasks(getActivity(), EasyTraceIds.SKIN_DAILY_CHANGE_ON));
				} else {
					SkinApplier.stopDailyChange();
					BackgroundServiceUtil.trace(new EasyTraceTasks(getActivity(), EasyTraceIds.SKIN_DAILY_CHANGE_OFF));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class SkinPreviewDialog extends ConfirmDialog {

		public SkinPreviewDialog(Context context) {
			super(context);
		}
	}

	/**
	 * Implemented by SkinBackgroundActivity. notifyAlphaChanged calls onAlphaChanged and
	 * onPositionChanged on every slider change.
	 */
	public interface AlphaChangeListener {
		public void onPreviewStart();
		public void onPreviewEnd();
		public void onAlphaChanged(int alpha);
		public void onPositionChanged(int centerPosition);
	}
}
