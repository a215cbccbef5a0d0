package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogCallback;

/**
 * The karaoke's ready-made dialogs (on the host's CustomDialog).
 */
public class KtvDialogs {

	/**
	 * Shows a message with two buttons; a press hands the dialog to that button's listener and
	 * closes it.
	 */
	public static CustomDialog showConfirmDialog(Context context, String message, String positiveText,
			final DialogInterface.OnClickListener positiveListener, String negativeText,
			final DialogInterface.OnClickListener negativeListener) {
		final CustomDialog[] dialog = new CustomDialog[1];
		dialog[0] = new CustomDialog(context, new DialogCallback() {
			@Override
			public void onPositiveClick() {
				if (positiveListener != null) {
					positiveListener.onClick(dialog[0], DialogInterface.BUTTON_POSITIVE);
				}
			}

			@Override
			public void onNegativeClick() {
				if (negativeListener != null) {
					negativeListener.onClick(dialog[0], DialogInterface.BUTTON_NEGATIVE);
				}
			}
		});
		dialog[0].setMessage(message);
		dialog[0].setPositiveText(positiveText);
		dialog[0].setNegativeText(negativeText);
		dialog[0].show();
		return dialog[0];
	}
}
