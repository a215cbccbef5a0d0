/*
 * Shows a fixed success message in a dialog styled with dialogStyle; the layout is set in the
 * constructor before initViews looks up the confirm view, whose click just dismisses the dialog.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.res.R;

public class ColorSuccessDialog extends Dialog {

	public ColorSuccessDialog(Context context) {
		super(context,R.style.dialogStyle);
		setContentView(R.layout.ringtone_open_color_success);
		initViews();
	}
	
	public void initViews() {
		TextView confirm = (TextView) findViewById(R.id.openColorConfirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
}
