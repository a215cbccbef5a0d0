/*
 * Message dialog built on ActionDialog. Its constructor sets the common layout, which makes the
 * base classes find the title, dividers and buttons, and then hides the title bar until a title is
 * given. Setters fill the content text and button labels and attach an OK listener that runs after
 * any callback.
 */
package com.zaltatro.android.mediatransfer.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.res.R;

/**
 * 信息提示 Dialog
 */
public class MessageDialog extends ActionDialog {

	// * * Fields * * **********************************************/

	protected View titleBar = null;
	protected TextView contentText = null;
	protected TextView tipText = null;
	private TextView extraText = null;
	private View containerView;

	// * * Constructor * * **********************************************/

	public MessageDialog(Activity activity) {
		super(activity);
		// setContentView triggers onContentChanged in TitleDialog and ActionDialog, so titleText,
		// okButton and cancelButton are set from here on. The layout must provide every id those
		// checks need.
		setContentView(R.layout.common_dialog_layout);
		containerView = findViewById(R.id.common_dialog_container);
		titleBar = findViewById(R.id.common_dialog_title_bar);
		titleBar.setVisibility(View.GONE);
		contentText = (TextView) findViewById(R.id.common_dialog_content_text);
		tipText = (TextView) findViewById(R.id.common_dialog_tip_text);
		// The divider takes the skin's divider color, read through the owning activity.
		findViewById(R.id.common_dialog_divider_line).setBackgroundColor(SkinResources.getDividerColor(activity));
	}

	// * * Method * * *************************************************/

	public void setOkButtonText(String text) {
		okButton.setText(text);
	}

	public void setCancelButtonText(String text) {
		cancelButton.setText(text);
	}

	/**
	 * Stored as ActionDialog's okListener, which runs on OK after any DialogCallback.
	 */
	public void setOkClickListener(View.OnClickListener listener) {
		okListener = listener;
	}

	/**
	 * Shows the title bar hidden in the constructor before setting its text.
	 */
	public void showTitle(String title) {
		titleBar.setVisibility(View.VISIBLE);
		titleText.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		// Overrides Dialog.setTitle so a resource title goes into the custom title bar.
		titleBar.setVisibility(View.VISIBLE);
		titleText.setText(titleId);
	}

	public void setContentText(String message) {
		contentText.setText(message);
	}

	public void setContentTextResId(int messageId) {
		contentText.setText(messageId);
	}
}
