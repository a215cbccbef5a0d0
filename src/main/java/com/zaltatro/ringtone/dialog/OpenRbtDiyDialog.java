/*
 * Shows the custom-ringtone open prompt, relabels its ok button with the open text, and routes
 * both buttons to one caller-supplied listener, which must tell them apart by view id; the dialog
 * never dismisses itself.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.res.R;

public class OpenRbtDiyDialog extends Dialog{

	private View.OnClickListener clickListener;

	public OpenRbtDiyDialog(Context context,
                            View.OnClickListener clickListener) {
		super(context, R.style.dialogStyle);
		// Stored before setupButtons, which attaches it to both buttons.
		this.clickListener = clickListener;
		setupButtons();
	}

	void setupButtons() {
		setContentView(R.layout.ring_open_rbtdiy_dialog_layout);
		TextView cancelbBtnText = (TextView) findViewById(R.id.ringtone_common_dialog_btn_cancel);
		TextView okBtnText = (TextView) findViewById(R.id.ringtone_common_dialog_btn_ok);
		okBtnText.setText(R.string.diy_sub_dialog_btn_open_text);
		cancelbBtnText.setOnClickListener(clickListener);
		okBtnText.setOnClickListener(clickListener);
	}
}
