/*
 * Shows a cancelable name-entry dialog prefilled with defaultName and focused. The soft keyboard
 * is requested 500 ms later through the supplied handler. The handler, input field, input manager,
 * activity and isLocal flag are package-visible so that SaveClickListener can read them; that
 * listener serves both buttons and posts the entered name to the same handler.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zaltatro.res.R;

public class SaveRingtoneDialog extends Dialog {
	private String defaultName;
	private Button okButton;
	private Button cancelButton;
	EditText nameInput;
	InputMethodManager inputMethodManager;
	Handler handler;
	boolean isLocal = false;
	Activity activity;
	public SaveRingtoneDialog(Activity activity, Handler handler,
							  String defaultName, boolean isLocal) {
		super(activity, R.style.dialogStyle);
		this.handler = handler;
		this.defaultName = defaultName;
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.activity = activity;
		this.isLocal = isLocal;
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.ring_savedialog);
		okButton = (Button) findViewById(R.id.ringtone_common_dialog_btn_ok);
		cancelButton = (Button) findViewById(R.id.ringtone_common_dialog_btn_cancel);

		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		nameInput = (EditText) findViewById(R.id.search_view_mEditText);
		nameInput.setText(defaultName);
		nameInput.requestFocus();
		// handler must already be set, which the constructor does before calling setupViews.
		handler.postDelayed(new Runnable() {
			public void run() {
				inputMethodManager.showSoftInput(nameInput, 0);
			}
		}, 500);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	/**
	 * Field initializers run right after super(...) returns and before the rest of the constructor
	 * body, so this listener exists by the time setupViews attaches it.
	 */
	private View.OnClickListener clickListener = new SaveClickListener(this);
}
