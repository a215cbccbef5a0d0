/*
 * Binds one volume seek bar to a volume percentage in AudioSettings and labels it to match: the
 * voice volume for type 1, the accompaniment volume for any other type. A value is written only
 * when a drag ends or setVolume is called, not on every progress change. The first finished drag
 * also sends one statistics event that carries the type.
 */
package com.zaltatro.ktv.android.record.controller;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class VolumeSeekController extends com.zaltatro.ktv.android.common.delegate.BaseDelegate {

	private int type; // 1.录音音量 其他.播放音量

	private SeekBar volumeSeek;
	private TextView volumeText;
	private boolean firstAdjust = true;//是否为第一次调节音量，主要用于统计只有当用户第一次调整音量时统计

	public VolumeSeekController(KtvBaseFragment mFragment,View view, int type) {
		super(mFragment);
		this.type = type;
		volumeSeek = (SeekBar) view
				.findViewById(R.id.play_volume_seek);
		volumeText = (TextView) view
				.findViewById(R.id.ktv_volume_text);
		// The progress drawable comes from a shared helper, and the thumb comes from this module's
		// own resource.
		volumeSeek.setProgressDrawable(com.zaltatro.ktv.framework.common.util.DeviceUtils.createProgressDrawable(context));
		Drawable volumnThumbDrawable = mFragment.getResources().getDrawable(
				R.drawable.ktv_record_volume_seekbar_thumb_icon);
		volumeSeek.setThumb(volumnThumbDrawable);
		bindListeners();
		// The label is set once here, since type never changes after construction.
		updateLabel();
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		if (volumeSeek != null) {
			volumeSeek
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							//第一次调节音量时进行统计，统计参数:是人声调节还是伴奏调节
							if(firstAdjust){
								KtvStatistics.onEvent(fragment.getActivity(), "ktv_click_recordfinish_adjust_voice", String.valueOf(type));
								firstAdjust = false;
							}
							// The bar's progress is stored as the percentage as it stands.
							if (type == 1) { // 录音音量
								AudioSettings.getInstance().setRecordVolumePercent(seekBar.getProgress());
							} else { // 播放音量
								AudioSettings.getInstance().setPlayVolumePercent(seekBar.getProgress());
							}
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

						}
					});
		}
	}

	/**
	 * 更新标题
	 */
	private void updateLabel() {
		if (type == 1) {
			// Type 1 is labelled vocal volume, and any other type accompaniment volume.
			volumeText.setText("人声音量");
		} else {
			volumeText.setText("伴奏音量");
		}
	}

	public void setVolume(int percent){
		if (volumeSeek != null) {
			// Setting progress from code does not call onStopTrackingTouch, so the value is
			// written directly below and no statistics event is sent.
			volumeSeek.setProgress(percent);
		}
		if (type == 1) { // 录音音量
			AudioSettings.getInstance().setRecordVolumePercent(percent);
		} else { // 播放音量
			AudioSettings.getInstance().setPlayVolumePercent(percent);
		}
	}
}
