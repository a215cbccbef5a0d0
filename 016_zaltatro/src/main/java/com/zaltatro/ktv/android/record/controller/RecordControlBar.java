/*
 * Wraps the recording screen's bottom bar. It finds the repeat, pause, sound-setting,
 * accompaniment-tone and complete buttons under a given parent and routes each click on them to
 * one OnControlClickListener. The host tells the buttons apart by the View passed to onClick, and
 * clicks are dropped until setListener is called. The host can also show or hide the bar, switch
 * all five buttons at once, and swap the pause button between pause and continue.
 */
package com.zaltatro.ktv.android.record.controller;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.resource.R;

public class RecordControlBar implements View.OnClickListener {

	private Activity activity;
	private View bottomLayout;
	private View repeatLayout;// 重新录制
	private View pauseLayout;
	private TextView pauseText;
	private ImageView pauseIcon;
	private View soundSettingLayout;
	private View accToneLayout;// 伴唱升降调
	private View completeLayout;
	private OnControlClickListener listener;

	public RecordControlBar(Activity activity, View parent) {
		this.activity = activity;
		bindViews(parent);
		bindListeners();
	}

	private void bindViews(View view) {
		bottomLayout = view.findViewById(R.id.bottom_layout);
		repeatLayout = view.findViewById(R.id.ktv_record_repeate_layout);
		pauseLayout = view.findViewById(R.id.ktv_record_pause_layout);
		pauseText = (TextView) view.findViewById(R.id.ktv_record_pause_tv);
		pauseIcon = (ImageView) view.findViewById(R.id.ktv_record_pause_icon);
		soundSettingLayout = view.findViewById(R.id.ktv_record_sound_seting_layout);
		accToneLayout = view.findViewById(R.id.ktv_record_acc_tone_layout);
		completeLayout = view.findViewById(R.id.ktv_record_complete_layout);
		// Pause starts disabled; only setAllEnabled(true) turns it on again.
		pauseLayout.setEnabled(false);
	}

	private void bindListeners() {
		repeatLayout.setOnClickListener(this);
		pauseLayout.setOnClickListener(this);
		soundSettingLayout.setOnClickListener(this);
		accToneLayout.setOnClickListener(this);
		completeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
	}

	public void updatePauseState(boolean isRecording) {
		// true shows the pause label with the pause icon; false shows the continue label with the
		// play icon.
		pauseText.setText(isRecording ? "暂停" : "继续");
		Drawable drawable;
		if(isRecording){
			drawable = activity.getResources().getDrawable(R.drawable.ktv_record_pause_btn_selector);
		}else{
			drawable = activity.getResources().getDrawable(R.drawable.ktv_record_play_btn_selector);
		}
		// The bounds come from the drawable's minimum size, and the skin's colour filter tints the
		// icon before it is set as the background.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		drawable.setColorFilter(SkinManager.getSkinColorFilter());
		pauseIcon.setBackgroundDrawable(drawable);
    }

	/**
	 * Sets only the clickable flag; setAllEnabled sets the separate enabled flag on the same five
	 * buttons.
	 */
	public void setAllClickable(boolean isClickable) {
		repeatLayout.setClickable(isClickable);
		pauseLayout.setClickable(isClickable);
		completeLayout.setClickable(isClickable);
		soundSettingLayout.setClickable(isClickable);
		accToneLayout.setClickable(isClickable);
	}
	
	public void setAllEnabled(boolean isEnable) {
		repeatLayout.setEnabled(isEnable);
		pauseLayout.setEnabled(isEnable);
		completeLayout.setEnabled(isEnable);
		soundSettingLayout.setEnabled(isEnable);
		accToneLayout.setEnabled(isEnable);
	}
	
	public void showBottomBar(){
		bottomLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideBottomBar(){
		bottomLayout.setVisibility(View.GONE);
	}
	
	public View getAccToneLayout(){
		return accToneLayout;
	}

	public void clickPause() {
		pauseLayout.performClick();
	}

	public void setListener(OnControlClickListener listener) {
		this.listener = listener;
	}

	public interface OnControlClickListener {
		void onClick(View v);
	}
}
