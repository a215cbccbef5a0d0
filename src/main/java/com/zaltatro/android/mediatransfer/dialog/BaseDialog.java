/*
 * Base dialog in the PopMenu style, owned by its activity, that dismisses itself when a broadcast
 * with the dismiss-dialog action arrives. The receiver is registered in onStart and unregistered
 * in onStop, so it listens only while the dialog is started. Errors from registering or
 * unregistering are swallowed.
 */
package com.zaltatro.android.mediatransfer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.res.R;

/**
 * 对话框基类
 */
public abstract class BaseDialog extends Dialog {

	// * * Constructor * * **********************************************/

	public BaseDialog(Activity activity) {
		super(activity, R.style.PopMenu);
		setOwnerActivity(activity);
	}

	// * * Methods * * *************************************************/

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, this keeps one registration per start.
		registerDismissReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterDismissReceiver();
	}

	private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		    try{
		        // Dismisses only a dialog that is showing. Exceptions from dismiss are printed
		        // rather than thrown into the broadcast dispatch.
		        if (isShowing()) {
	                dismiss();
	            }		    
		    }catch(Exception e){
		        e.printStackTrace();
		    }
			LogUtil.d("nathaniel", "dialog:dismiss");
		}

	};

	private void registerDismissReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.ACTION_DISMISS_DIALOG");
		try {
			getContext().registerReceiver(dismissReceiver, filter);
			LogUtil.d("nathaniel", "dialog:registerDismissReceiver");
		} catch (Exception e) {
		}
	}

	private void unregisterDismissReceiver() {
		try {
			// Android throws IllegalArgumentException for a receiver that is not registered, for
			// example after a failed registration; the catch absorbs it.
			getContext().unregisterReceiver(dismissReceiver);
			LogUtil.d("nathaniel", "dialog:unregisterDismissReceiver");
		} catch (Exception e) {
		}
	}

}
