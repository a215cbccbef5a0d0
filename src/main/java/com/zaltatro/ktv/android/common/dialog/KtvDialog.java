package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogCallback;

/**
 * A message dialog with one button, made by its {@link Builder}.
 */
public class KtvDialog extends CustomDialog {

	public KtvDialog(Context context, DialogCallback callback) {
		super(context, callback);
	}

	public static class Builder {
		private final Context context;
		private CharSequence message;
		private CharSequence positiveText;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public KtvDialog create() {
			final KtvDialog[] dialog = new KtvDialog[1];
			dialog[0] = new KtvDialog(context, new DialogCallback() {
				@Override
				public void onPositiveClick() {
					if (positiveListener != null) {
						positiveListener.onClick(dialog[0], DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			dialog[0].setMessage(message);
			dialog[0].setPositiveText(positiveText);
			dialog[0].setButtonMode(MODE_POSITIVE_ONLY);
			return dialog[0];
		}
	}
}
