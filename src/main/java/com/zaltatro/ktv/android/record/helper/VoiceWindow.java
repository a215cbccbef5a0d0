package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.controller.AudioSettings;

/**
 * The record screen's voice popup: a bar that sets how loud the singer's voice is recorded (0 to
 * 100), applied at once.
 */
public class VoiceWindow extends PopupWindow implements SeekBar.OnSeekBarChangeListener {

	public VoiceWindow(Context context) {
		super(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.ktv_record_voice_window, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setOutsideTouchable(true);
		SeekBar seekBar = (SeekBar) contentView.findViewById(R.id.ktv_record_voice_seekbar);
		seekBar.setMax(100);
		seekBar.setProgress(AudioSettings.getInstance().getRecordVolumePercent());
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			AudioSettings.getInstance().setRecordVolumePercent(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
