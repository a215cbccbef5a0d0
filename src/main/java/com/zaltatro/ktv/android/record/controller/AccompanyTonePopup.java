/*
 * Shows a small popup whose plus and minus buttons shift the accompaniment key one semitone at a
 * time through AudioSettings, which clamps, applies and saves the value. After each change the
 * text between the buttons is re-read from AudioSettings, so it shows the stored value. The first
 * plus or minus tap on a popup instance also sends one statistics event.
 */
package com.zaltatro.ktv.android.record.controller;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class AccompanyTonePopup extends PopupWindow implements
		View.OnClickListener {

	private Context context;
	private View contentView;
	private View plusButton = null;
	private View minusButton = null;
	private TextView toneText = null;
	/**
	 * Set on the first plus or minus tap, so the event is sent at most once per popup instance.
	 */
	private boolean hasReported = false;

	public AccompanyTonePopup(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(
				R.layout.ktv_record_accompany_tone_setting_layout, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background set and focusable on, outside touches and the back key dismiss the
		// popup.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setInputMethodMode(INPUT_METHOD_NEEDED);
		initViews();
	}

	private void initViews() {
		plusButton = contentView.findViewById(R.id.ktv_accompany_tone_plus);
		minusButton = contentView.findViewById(R.id.ktv_accompany_tone_minus);
		toneText = (TextView) contentView.findViewById(R.id.ktv_accompany_tone_text);
		updateToneText();
		contentView.setOnClickListener(null);
		plusButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
	}

	private void updateToneText() {
		int tx = AudioSettings.getInstance().loadAccompanyTone();
		String txString = "0";
		// Positive values get an explicit plus sign, negatives keep their own minus, and zero
		// shows "0": 3 gives "+3" and -2 gives "-2".
		if (tx > 0) {
			txString = "+" + tx;
		} else if(tx < 0){
			txString = String.valueOf(tx);
		}
		toneText.setText(txString);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_accompany_tone_plus){
			increaseTone();
		}else if(id == R.id.ktv_accompany_tone_minus){
			decreaseTone();
		}
		if(!hasReported && ((id == R.id.ktv_accompany_tone_minus) || id == R.id.ktv_accompany_tone_plus)){
			hasReported = true;
			KtvStatistics.onEvent(context, "ktv_click_record_adjustvoice_done");
		}
	}
	
	private void increaseTone() {
		// The saved value is reloaded before each step, so the count starts from the stored key.
		// At 6, plus gives 7, which setAccompanyTone clamps back to 6, so nothing changes.
		int pitch = AudioSettings.getInstance().loadAccompanyTone();
		pitch++;
		AudioSettings.getInstance().setAccompanyTone(pitch);
		updateToneText();
	}

	private void decreaseTone() {
		int pitch = AudioSettings.getInstance().loadAccompanyTone();
		pitch--;
		AudioSettings.getInstance().setAccompanyTone(pitch);
		updateToneText();
	}
}
