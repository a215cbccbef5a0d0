/*
 * Builds a two-choice dialog on the CommonDialog base using the scan_special layout, with buttons
 * labelled add and don't add, and hides the horizontal divider and the bt_ok view.
 */
package com.zaltatro.android.scan.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.dialog.CommonDialog;

/**添加歌曲对话框 */
public class AddSongDialog extends CommonDialog {
	private TextView titleText;

	/**构造函数
	* @param context
	* @param callback */
	public AddSongDialog(Activity context, CommonDialog.OnButtonClickListener callback) {
		super(context, callback);
		// Must come before the findViewById calls below, since they look up views inside this
		// layout.
		setContentView(R.layout.scan_special);
		titleText = (TextView) findViewById(R.id.common_dialog_title);
		hideButtons();
		setFirstButtonText("添加");
		setSecondButtonText("不添加");
	}

	/** 隐藏底部的按钮 */
	private void hideButtons() {
		// Both views are looked up in the layout just set, so a layout without these ids would
		// throw here.
		findViewById(R.id.common_dialog_hori_divide_line).setVisibility(View.GONE);
		findViewById(R.id.bt_ok).setVisibility(View.GONE);

	}
}
