/*
 * Confirm-exit dialog on the CommonDialog base: sets the scan_special layout, titles it exit scan,
 * and labels the first button cancel and the second exit.
 */
package com.zaltatro.android.scan.widget;

import android.app.Activity;

import com.zaltatro.android.R;
import com.zaltatro.common.dialog.CommonDialog;

/**确认退出扫描对话框 */
public class ExitScanDialog extends CommonDialog {
	/**构造函数
	* @param context
	* @param callback */
	public ExitScanDialog(Activity context, CommonDialog.OnButtonClickListener callback) {
		super(context, callback);
		setContentView(R.layout.scan_special);
		setTitleText("退出扫描");
		setFirstButtonText("取消");
		setSecondButtonText("退出");
	}
}
