/*
 * Serves as the base for MV list screens with an edit mode: it listens for the delete-fail and
 * delete-over broadcasts and forwards each one, through a Handler, to the abstract onDeleteFailed
 * and onDeleteOver hooks. The receiver is registered in onActivityCreated. onDestroyView clears
 * pending messages, the shared selection and the subclass edit state, and unregisters the
 * receiver.
 */
package com.zaltatro.android.mv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate;

public abstract class MVEditModeListFragment extends DelegateFragment implements EditModeDelegate.Callback{
	private final int deleteOverWhat = 1;
	private final int deleteFailWhat = 2;
	private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.zaltatro.android.action_delete_mv_fail".equals(action)){
				// A queued message of the same kind is removed first, so a burst of broadcasts
				// collapses into one hook call.
				messageHandler.removeMessages(deleteFailWhat);
				messageHandler.sendEmptyMessage(deleteFailWhat);
			}else if("com.zaltatro.android.action_delete_mv_over".equals(action)){
				messageHandler.removeMessages(deleteOverWhat);
				messageHandler.sendEmptyMessage(deleteOverWhat);
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerDeleteReceiver();
	}
	
	private void registerDeleteReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.action_delete_mv_fail");
		filter.addAction("com.zaltatro.android.action_delete_mv_over");
		registerReceiver(deleteReceiver, filter);
	}
	
	@Override
	public void onDestroyView(){
		// Pending messages are dropped first so no hook runs after the view is gone.
		messageHandler.removeCallbacksAndMessages(null);
		// Clears the shared selection on ForeAppWrapper so it does not carry over to the next edit
		// session.
		ForeAppWrapper.clearSelectedList();
		unregisterReceiver(deleteReceiver);
		clearEditState();
		super.onDestroyView();
	}
  
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case deleteOverWhat:
				onDeleteOver();
				break;
			case deleteFailWhat:
				onDeleteFailed();
				break;
			}
		}
	};
	
	protected abstract void onDeleteOver();
	protected abstract void onDeleteFailed();
	/**
	 * Called from onDestroyView after the receiver is unregistered and before super.onDestroyView.
	 */
	protected abstract void clearEditState();
	
}
