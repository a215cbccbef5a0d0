/*
 * Base for the ringtone fragments: it gives each fragment a UI-thread handler and a worker
 * HandlerThread. Subclasses override handleBackgroundMessage and handleUiMessage and post work
 * through the send helpers. Both handlers hold the fragment weakly and drop messages once it is
 * gone or no longer alive, and the UI handler also requires it to be added. The handlers and
 * mBaseActivity are set in onActivityCreated and the worker looper is quit in onDestroyView, so
 * message traffic works only between those two calls. It also maps the playback service's state
 * onto ringtone list items, and its player listener posts UI message 530 on each playback
 * callback.
 */
package com.zaltatro.ringtone.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltatro.common.module.deletate.ModuleDelegateFragment;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.service.listener.RingtonePlayStateListener;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.ringtone.adapter.BaseRingtoneAdapter;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.recevier.HomeKeyEventBroadCastReceiver;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.widget.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 铃声基类
 */
public class RingtoneBaseFragment<T extends Ringtone> extends
		ModuleDelegateFragment {

	protected int ctgType;
	protected int ctId;
	protected String chartname;
	protected String search_edit;
	protected HandlerThread mHandlerThread;
	protected BackgroundHandler mBackgroundHandler;
	protected HomeKeyEventBroadCastReceiver homeReceiver = null;
	protected boolean isFromRingtoneClassify;
	protected Activity mBaseActivity;
	protected Handler mUiHandler;
	protected PlayerStateListener playstateListener;
	protected LoadingDialog mLoadingDialog;
	protected RelativeLayout commonNetWorkState;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		playstateListener = new PlayerStateListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Subclasses must call super.onActivityCreated before they use mBaseActivity or either
		// handler, since they are assigned only here.
		mBaseActivity = getActivity();
		mUiHandler = new UiHandler(this);
		// The thread name carries the subclass name, e.g. "activity worker:RingHelpFragment" for
		// the help page.
		mHandlerThread = new HandlerThread("activity worker:"
				+ getClass().getSimpleName());
		mHandlerThread.start();
		// Bound to the worker's looper, so handleBackgroundMessage runs off the main thread and
		// can make blocking network calls.
		mBackgroundHandler = new BackgroundHandler(
				mHandlerThread.getLooper(), this);
		homeReceiver = new HomeKeyEventBroadCastReceiver();
	}

	protected void handleBackgroundMessage(Message msg) {
		// Codes 12545 to 12551 each trigger one statistics report with fixed arguments; any other
		// code is ignored here, so subclasses can call super with their own codes.
		if (msg.what == 12546) {

			new RingtoneDataLoader().reportStatistics(mBaseActivity, 8, 0);
		} else if (msg.what == 12545) {

			new RingtoneDataLoader().reportStatistics(mBaseActivity, 2, 0);
		} else if (msg.what == 12547) {

			new RingtoneDataLoader().reportStatistics(mBaseActivity, 4, 0, 5, 0);
		} else if (msg.what == 12548) {

			new RingtoneDataLoader().reportStatistics(mBaseActivity, 3, 0);

		} else if (msg.what == 12549) {
			new RingtoneDataLoader().reportStatistics(mBaseActivity, 5, 1);

		} else if (msg.what == 12550) {
			new RingtoneDataLoader().reportStatistics(mBaseActivity, 6, 1);
		} else if (msg.what == 12551) {
			new RingtoneDataLoader().reportStatistics(mBaseActivity, 6, 2);
		} else if (msg.what == 12551) {

		}
	}

	protected void sendBackgroundMessage(Message msg) {
		// The background senders do nothing before onActivityCreated; after onDestroyView has quit
		// the looper, Handler.sendMessage returns false and the message is discarded.
		if (mBackgroundHandler != null) {
			mBackgroundHandler.sendMessage(msg);
		}
	}

	protected void sendBackgroundMessage(Object obj, int type) {
		if (mBackgroundHandler != null) {
			Message msg = mBackgroundHandler.obtainMessage();
			msg.obj = obj;
			msg.what = type;
			mBackgroundHandler.sendMessage(msg);
		}
	}

	protected void sendEmptyBackgroundMessage(int type) {
		if (mBackgroundHandler != null) {
			mBackgroundHandler.sendEmptyMessage(type);
		}
	}

	protected void handleUiMessage(Message msg) {
	}

	protected void sendUiMessage(Message msg) {
		// Unlike the background senders, the UI senders have no null check and must only be called
		// after onActivityCreated.
		mUiHandler.sendMessage(msg);
	}

	/** Sends the message to the UI thread after the delay (milliseconds). */
	protected void sendUiMessageAtTime(Message msg, long delayMillis) {
		mUiHandler.sendMessageDelayed(msg, delayMillis);
	}

	protected void sendEmptyUiMessage(int type) {
		mUiHandler.sendEmptyMessage(type);
	}

	/**
	 * Created without a looper argument in onActivityCreated, so it uses the main thread's looper;
	 * the weak reference keeps queued messages from holding a destroyed fragment.
	 */
	static class UiHandler extends Handler {

		private final WeakReference<RingtoneBaseFragment> mFragment;

		public UiHandler(RingtoneBaseFragment fragment) {
			mFragment = new WeakReference<RingtoneBaseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			RingtoneBaseFragment fragment = mFragment.get();
			if (fragment != null && fragment.isAlive() && fragment.isAdded()) {
				super.handleMessage(msg);
				fragment.handleUiMessage(msg);
			}
		}
	};

	/**
	 * Unlike UiHandler it does not check isAdded, so background work still runs while the fragment
	 * is alive but detached.
	 */
	static class BackgroundHandler extends Handler {
		private final WeakReference<RingtoneBaseFragment> mFragment;

		public BackgroundHandler(Looper looper, RingtoneBaseFragment fragment) {
			super(looper);
			mFragment = new WeakReference<RingtoneBaseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			RingtoneBaseFragment fragment = mFragment.get();
			if (fragment != null && fragment.isAlive()) {
				fragment.handleBackgroundMessage(msg);
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mBackgroundHandler != null) {
			if (mBackgroundHandler.getLooper() != null) {
				// Queued work is removed before the looper quits, so no pending load or report
				// runs after the view is gone; the handler field is not cleared.
				mBackgroundHandler.removeCallbacksAndMessages(null);
				mBackgroundHandler.getLooper().quit();
			}
		}

		if (homeReceiver != null) {
		}

	}

	public boolean setNetworkState(Context context) {
		return RingtoneUtils.isNetworkAvailable(context);
	}

	public void showCommonNetWorkStateButton(Boolean isListEmpty) {
	}

	public boolean hasPlayingBar() {
		return false;
	}

	// Syncs the play state of each listed ringtone with the playback service.
	protected void handlePlayerStatus(List<T> data,
			BaseRingtoneAdapter adapter) {
		if (adapter == null || data == null)
			return;
		int playStatus;
		String ringId = KGRingtonePlaybackServiceUtil.getRingtoneId();
		playStatus = KGRingtonePlaybackServiceUtil.getRingtonePlayStatus();
		LogUtil.debug("kgringPalyer",
				"KGRingtonePlaybackServiceUtil.getRingtonePlayStatus()"
						+ playStatus);
		// map the service's status codes to the list item's status codes
		if (playStatus == 3) {
			playStatus = 1;
		} else if (playStatus == 8) {
			playStatus = 2;
		} else if (playStatus == 7) {
			playStatus = 5;
		}

		// The item whose id matches the service's ringtone gets the mapped status and every other
		// item is reset to 0. If that item already holds the same status of 1, 2 or 6, the method
		// returns at once, leaving later items untouched and skipping notifyDataSetChanged.
		// Example: service status 8 maps to 2, and an item already at 2 ends the call.
		for (T item : data) {
			T mRingtone  = item;

			if (ringId != null && mRingtone != null
					&& ringId.equals(mRingtone.getId())) {

				if ((mRingtone.getPlayStatus() == 2 && playStatus == 2)
						|| (mRingtone.getPlayStatus() == 1 && playStatus == 1)
						|| (mRingtone.getPlayStatus() == 6 && playStatus == 6)) {
					return;
				}
				mRingtone.setPlayStatus(playStatus);
			} else {
				mRingtone.setPlayStatus(0);
			}
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * A binder stub whose callbacks may arrive on a binder thread, so each one only posts empty UI
	 * message 530 and leaves view work to handleUiMessage; nothing is posted once the fragment is
	 * gone or not alive.
	 */
	private static class PlayerStateListener extends RingtonePlayStateListener.Stub {
		private final WeakReference<RingtoneBaseFragment> mFragment;

		public PlayerStateListener(RingtoneBaseFragment fragment) {
			mFragment = new WeakReference<RingtoneBaseFragment>(
					fragment);
		}

		public void onBufferingUpdate(int percent) throws RemoteException {
			if (LogUtil.DEBUG) {
				LogUtil.debug("kgringPalyer",
						"onBufferingUpdate(int percent),percent:" + percent);
			}
			RingtoneBaseFragment f = mFragment.get();
			if (f == null || !f.isAlive()) {
				return;
			}
			f.sendEmptyUiMessage(530);
		}

		@Override
		public void onPrepared() throws RemoteException {
			if (LogUtil.DEBUG) {
				LogUtil.debug("kgringPalyer", "onPrepared()");
			}
			RingtoneBaseFragment f = mFragment.get();
			if (f == null || !f.isAlive()) {
				return;
			}
			f.sendEmptyUiMessage(530);
		}

		@Override
		public void onCompletion() throws RemoteException {
			if (LogUtil.DEBUG) {
				LogUtil.debug("kgringPalyer", "onCompletion()");
			}
			RingtoneBaseFragment f = mFragment.get();
			if (f == null || !f.isAlive()) {
				return;
			}
			f.sendEmptyUiMessage(530);
		}

		@Override
		public void onError(int what, int extra) throws RemoteException {
			if (LogUtil.DEBUG) {
				LogUtil.debug("kgringPalyer", "onError(int what, int extra)");
			}

			RingtoneBaseFragment f = mFragment.get();
			if (f == null || !f.isAlive()) {
				return;
			}
			f.sendEmptyUiMessage(530);
		}
	}

	protected void showMsg(String s) {
		RingtoneUtils.showToastWithDuration(mBaseActivity, s,
				Toast.LENGTH_SHORT);
	}

	protected void showLoadingDialog() {
		// The dialog is created once against mBaseActivity, so onActivityCreated must have run;
		// repeated calls do not show it twice.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mBaseActivity);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

}
