/*
 * Turns playback error callbacks from the app-wide listener registry into toast messages on the
 * host activity. Registering adds a Binder listener stub whose onError sends the error code to a
 * handler on the activity's main looper. That handler picks one of several fixed messages by code
 * and posts the toast. The other playback callbacks do nothing, so errors are only reported
 * between registerStateListener and unregisterStateListener.
 */
package com.zaltatro.fm.play.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.ViewGroup;

import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import com.zaltatro.common.module.fm.adapter.IFmPlayStateAdapter;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.play.lyric.RadioManager;

public class FmPlayStateAdapter implements IFmPlayStateAdapter {
	private Activity hostActivity = null;
	private ViewGroup anchorView = null;
	private ErrorForwardListener stateListener;
	private Handler messageHandler;
	private boolean listening = false;
	public FmPlayStateAdapter(Activity activity, ViewGroup anchor) {
		super();
		this.hostActivity = activity;
		this.anchorView = anchor;
		if (activity instanceof Activity) {
		}
		// activity must be non-null; binding the handler to the main looper makes the toasts run
		// on the UI thread whatever thread delivers the callback.
		messageHandler = new ErrorMessageHandler(activity.getMainLooper());
	}

	public void registerStateListener() {
		// Double-checked under a lock on the class object, so concurrent calls add only one
		// listener; the lock is shared by every instance.
		if (!listening) {
			synchronized (FmPlayStateAdapter.class) {
				if (!listening) {
					stateListener = new ErrorForwardListener();
					AppListenerRegistry.addPlayStateListener(stateListener);
					listening = true;
				}
			}
		}
	}

	public void unregisterStateListener() {
		AppListenerRegistry.removePlayStateListener(stateListener);
		// Clearing the flag lets a later registerStateListener create and add a fresh listener.
		listening = false;
	}

	private void showToast(final String text) {
		messageHandler.post(new Runnable() {

			@Override
			public void run() {
				ToastUtils.showToast(hostActivity, -1, text, 0);
			}
		});
	}

	class ErrorMessageHandler extends Handler {
		public ErrorMessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes 0, 2 and 3 each have their own message; code 4 and any unlisted code show the
			// same message.
			switch (msg.what) {
            case 0:
            	showToast("未知错误，试试其它电台");
                break;
            case 3:
            	showToast("未找到可用的网络连接");
				break;
            case 4:
            	RadioManager playerManager = RadioManager.getInstance();
				if (playerManager.getCurrentRadioWithUrl() != null) {
				}
				showToast("该电台播放不了，请试试其他电台");
				break;
            case 2:
               showToast("该电台无效，试试其它电台");
                break;
            default:
            	showToast("该电台播放不了，请试试其他电台");
        	}
		}
	}

	private class ErrorForwardListener extends KGFmPlayStateListener.Stub {

		@Override
		public void onBufferingStart() throws RemoteException {
		}

		@Override
		public void onBufferingEnd() throws RemoteException {
		}

		@Override
		public void onPlay() throws RemoteException {
		}

		@Override
		public void onPause() throws RemoteException {
		}

		@Override
		public void onCompletion() throws RemoteException {
		}

		@Override
		public void onError(int errorCode) throws RemoteException {
              // The raw error code becomes msg.what, so the handler's switch dispatches directly
              // on it.
              messageHandler.sendEmptyMessage(errorCode);
		}
		
	};
}
