/*
 * Two-button dialog in which the cancel and OK views both forward clicks to the one listener given
 * at construction, so the caller tells them apart by view id and must dismiss the dialog itself.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.res.R;

public class CommonDialog extends Dialog {
	private View.OnClickListener clickListener;

	/**
	 * Passing null leaves both buttons without a click handler, so tapping them does nothing.
	 */
	public CommonDialog(Context context,View.OnClickListener listener) {
		super(context, R.style.dialogStyle);
		this.clickListener = listener;
		
		initViews();
	}

	void initViews() {
		setContentView(R.layout.ring_open_rbtdiy_dialog_layout);
		TextView cancelBtn = (TextView) findViewById(R.id.ringtone_common_dialog_btn_cancel);
		TextView okBtn = (TextView) findViewById(R.id.ringtone_common_dialog_btn_ok);
		
		okBtn.setText(R.string.diy_sub_dialog_btn_open_text);
		
		cancelBtn.setOnClickListener(clickListener);
		okBtn.setOnClickListener(clickListener);
	}
	
}
