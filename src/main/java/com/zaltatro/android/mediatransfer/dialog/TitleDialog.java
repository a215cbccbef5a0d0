/*
 * Middle layer of the dialog chain. When content changes, it finds the title text and divider line
 * and throws if either is missing. It also offers keyboard hiding and the onPrepareData hook that
 * ActionDialog calls before reporting a button press. Title setters work only after setContentView
 * has run.
 */
package com.zaltatro.android.mediatransfer.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zaltatro.res.R;

/**
 * 带标题的Dialog，继承自BaseDialog
 */
public abstract class TitleDialog extends BaseDialog {

	// * * Fields * * **********************************************/

	protected TextView titleText;
	private View dividerLine;

	public TitleDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Reached through super from ActionDialog.onContentChanged, before that method's own
		// lookups.
		titleText = (TextView) findViewById(R.id.common_dialog_title_text);
		if (titleText == null) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is 'R.id.common_dialog_title_text'");
		}
		dividerLine = findViewById(R.id.common_dialog_divider_line);
		if (dividerLine == null) {
			throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_divider_line'");
		}
	}

	// * * Methods * * *************************************************/

	public void hideKeyboard(View v) {
		// Uses the window token of the clicked view; flags 0 hides the soft keyboard however it
		// was opened.
		InputMethodManager m = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Needs titleText, which exists only after setContentView has triggered onContentChanged.
	 */
	public void setTitleText(String title) {
		titleText.setText(title);
	}

	/**
	 * 子类填充此方法,用于关闭前初始化好数据.
	 * 
	 * @param bundle
	 *            数据包
	 */
	protected void onPrepareData(Bundle bundle) {

	}
}
