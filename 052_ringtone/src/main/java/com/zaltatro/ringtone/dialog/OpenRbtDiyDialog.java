/*
 * Shows a fixed layout whose OK button gets its text from a string resource, and sends clicks on
 * both buttons to the one caller-supplied listener. That listener must tell the buttons apart by
 * id, and it must dismiss the dialog itself.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.res.R;

public class OpenRbtDiyDialog extends Dialog{

	private View.OnClickListener clickListener;
	
	public OpenRbtDiyDialog(Context paramContext, View.OnClickListener paramOnClickListener) {
		super(paramContext, R.style.dialogStyle);
		// Stored before setupViews runs, because setupViews attaches it to both buttons.
		clickListener = paramOnClickListener;
		setupViews();
	}

	void setupViews() {
		setContentView(R.layout.ring_open_rbtdiy_dialog_layout);
		TextView cancelButton = (TextView) findViewById(R.id.ringtone_common_dialog_btn_cancel);
		TextView okButton = (TextView) findViewById(R.id.ringtone_common_dialog_btn_ok);
		okButton.setText(R.string.diy_sub_dialog_btn_open_text);
		cancelButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
	}
	
}
