/*
 * Turns delete-result broadcasts into main-thread callbacks for MV edit-mode lists. A receiver
 * registered in onActivityCreated maps the fail and over actions to messages on uiHandler, which
 * calls onDeleteFail or onDeleteOver. onDestroyView drops queued messages, clears the shared
 * edit-mode MV selection in ForeAppWrapper and unregisters the receiver before calling
 * onViewDestroyed. Subclasses supply those three hooks plus the EditModeBar callbacks.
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
import com.zaltatro.android.common.widget.EditModeBar;

public abstract class MVEditModeListFragment extends DelegateFragment implements EditModeBar.Callback{

	private final int deleteOverMsg = 1;
	
	private final int deleteFailMsg = 2;
	
	private BroadcastReceiver deleteReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String receiverAction = intent.getAction();
			if("com.zaltatro.android.action_delete_mv_fail".equals(receiverAction)){
				// Removing first means a burst of the same broadcast leaves one pending callback.
				uiHandler.removeMessages(deleteFailMsg);
				uiHandler.sendEmptyMessage(deleteFailMsg);
			}else if("com.zaltatro.android.action_delete_mv_over".equals(receiverAction)){
				uiHandler.removeMessages(deleteOverMsg);
				uiHandler.sendEmptyMessage(deleteOverMsg);
			}
		}
	};
	
	private Handler uiHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case deleteOverMsg:
				onDeleteOver();
				break;

			case deleteFailMsg:
				onDeleteFail();
				break;
			default:
				break;
			}
		}
		
	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerDeleteReceiver();
	}
	
	protected abstract void onDeleteOver();
	
	protected abstract void onDeleteFail();
	
	private void registerDeleteReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.action_delete_mv_fail");
		filter.addAction("com.zaltatro.android.action_delete_mv_over");
		registerReceiver(deleteReceiver,filter);
	}
	
	@Override
	public void onDestroyView() {
        // Queued messages are dropped before the subclass hook runs, so no delete callback arrives
        // after onViewDestroyed.
        uiHandler.removeCallbacksAndMessages(null);
		ForeAppWrapper.mEditModeMVs.clear();
		ForeAppWrapper.clearSelectedList();
		unregisterReceiver(deleteReceiver);
		onViewDestroyed();
		super.onDestroyView();
	}
	
	protected abstract void onViewDestroyed();
}
