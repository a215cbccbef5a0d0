/*
 * Dialog base in the PopMenu style that registers a BroadcastReceiver while started and
 * unregisters it on stop. Any broadcast it receives dismisses the dialog if it is showing.
 */
package com.zaltatro.fanxing.information;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zaltatro.fanxing.R;

public abstract class ReceiverDialog extends Dialog {

	public ReceiverDialog(Context context) {
		super(context, R.style.PopMenu);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		registerDismissReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterDismissReceiver();
	}

	private BroadcastReceiver dismissReceiver  = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The isShowing check skips dismissing a hidden dialog, and exceptions from
				// dismissing are printed rather than thrown.
				if (ReceiverDialog.this.isShowing()) {
					ReceiverDialog.this.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	private void registerDismissReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		getContext().registerReceiver(dismissReceiver, intentFilter);
	}
	
	private void unregisterDismissReceiver() {
		try {
			// Exceptions are swallowed, such as the one thrown when the receiver is not
			// registered.
			getContext().unregisterReceiver(dismissReceiver);
		} catch (Exception e) {
		}
	}
}
