package com.zaltatro.ktv.android.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zaltatro.android.R;

/**
 * The karaoke's dialog makers: a dialog around a given view, and the two-button confirmation.
 */
public class DialogFactory {

	/**
	 * Shows a dialog around the given view (its own buttons close it); the callers (the invite
	 * refusal of the invite detail and of the received invitations) never show it themselves.
	 */
	public static Dialog createDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.CommDialog);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/** Shows a message with two buttons (see {@link KtvDialogs#showConfirmDialog}). */
	public static Dialog showConfirmDialog(Context context, String message, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		return KtvDialogs.showConfirmDialog(context, message, positiveText, positiveListener, negativeText,
				negativeListener);
	}
}
