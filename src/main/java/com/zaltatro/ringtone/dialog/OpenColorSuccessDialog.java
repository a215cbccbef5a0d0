/*
 * Shows a fixed success layout whose confirm text view only dismisses the dialog. It first reports
 * the click to DataCollector and ignores any Throwable from that.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.res.R;

/**
 * 彩铃开通成功提示框
 */
public class OpenColorSuccessDialog extends Dialog {

	public OpenColorSuccessDialog(Context context) {
		super(context, R.style.dialogStyle);
		setContentView(R.layout.ringtone_open_color_success);
		bindConfirmButton();
	}

	/**
	 * 绑定确定按钮
	 */
	public void bindConfirmButton() {
		// Must run after setContentView; otherwise findViewById returns null and
		// setOnClickListener throws.
		TextView textView = (TextView) findViewById(R.id.openColorConfirm);
		textView.setOnClickListener(new View.OnClickListener() {
			public void handleClick(View v) {
				dismiss();
			}

			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().collectClick(v);
				} catch (Throwable e) {
				}
				handleClick(v);
			}
		});
	}
}
