/*
 * Gives ringtone screens two message loops: a UiHandler on the thread that runs onActivityCreated,
 * and a BackgroundHandler on a per-fragment HandlerThread. Both hold the fragment only through a
 * weak reference. Subclasses override handleUiMessage and handleBackgroundMessage and post to them
 * through the send helpers; the base background handler turns each MSG_STATISTIC_* id into a
 * RingtoneDataLoader report. Playback-service callbacks reach playstateListener and are funnelled
 * into MSG_UI_PLAYER_CALLBACK, and handlePlayerStatus copies the service's current ringtone id and
 * state onto list items. onDestroyView clears both queues and quits the worker looper.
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

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.deletate.ModuleDelegateFragment;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.service.listener.RingtonePlayStateListener;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.recevier.HomeKeyEventBroadCastReceiver;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * T is the list item type that handlePlayerStatus reads ids from and writes play states to.
 */
public class RingtoneBaseFragment<T extends Ringtone> extends ModuleDelegateFragment {
	protected Activity mBaseActivity;
	protected boolean isFromRingtoneClassify;
	protected String chartname;
	protected int ctgType;
	protected String search_edit;
	protected int ctId;
	/**
	 * Never assigned in this class, so a subclass must set it before setNetworkState or
	 * showCommonNetWorkStateButton is called.
	 */
	protected RelativeLayout commonNetWorkState;
	/**
	 * mUiHandler, mBackgroundHandler and mHandlerThread are null until onActivityCreated, so every
	 * send helper needs that call to have happened first.
	 */
	protected Handler mUiHandler;
	protected BackgroundHandler mBackgroundHandler;
	protected HandlerThread mHandlerThread;
	protected HomeKeyEventBroadCastReceiver homeReceiver = null;

	/**
	 * Ids handled by handleUiMessage on the UI handler; player callbacks all map to
	 * MSG_UI_PLAYER_CALLBACK.
	 */
	public static final int MSG_UI_PLAYER_CALLBACK = 530;
	public static final int UI_MSG_REFRESH_AFTER_DELET = 531;

	/**
	 * Ids consumed by the base handleBackgroundMessage on the worker thread, each producing one
	 * statistics report.
	 */
	public static final int MSG_STATISTIC_PLAY = 12545;
	public static final int MSG_STATISTIC_ACTIVATE = 12546;
	public static final int MSG_STATISTIC_SETTING = 12547;
	public static final int MSG_STATISTIC_SEARCH = 12548;
	public static final int MSG_STATISTIC_RINGMAKE_BEGIN = 12549;
	public static final int MSG_STATISTIC_DOWNLOAD_BEGIN = 12550;
	public static final int MSG_STATISTIC_DOWNLOAD_FINISH = 12551;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBaseActivity = getActivity();
		// Created here, so the UI handler binds to the looper of the thread running
		// onActivityCreated.
		mUiHandler = new UiHandler(this);
		// The thread name carries the concrete subclass name, so each screen's worker can be told
		// apart.
		mHandlerThread = new HandlerThread("activity worker:"
				+ getClass().getSimpleName());
		// start() must come before getLooper(), which waits for the started thread's looper and
		// returns null if the thread was never started.
		mHandlerThread.start();
		mBackgroundHandler = new BackgroundHandler(
				mHandlerThread.getLooper(), this);
		
		homeReceiver = new HomeKeyEventBroadCastReceiver();
	}

	/**
	 * Drops any message whose fragment has been collected, is no longer alive or is detached, so
	 * queued UI work never touches a dead view.
	 */
	static class UiHandler extends Handler {
		/**
		 * Fragment 弱引用
		 */
		private final WeakReference<RingtoneBaseFragment> fragmentRef;

		/**
		 * 构造函数
		 * 
		 * @param fragment
		 */
		public UiHandler(RingtoneBaseFragment fragment) {
			fragmentRef = new WeakReference<RingtoneBaseFragment>(fragment);
		}

		/**
		 * 处理消息
		 */
		@Override
		public void handleMessage(Message msg) {
			RingtoneBaseFragment fragment = fragmentRef.get();
			// 判断当前 Fragment 是否存活
			if (fragment != null && fragment.isAlive()
					&& fragment.isAdded()) {
				super.handleMessage(msg);
				fragment.handleUiMessage(msg);
			}
		}
	}

	protected void handleUiMessage(Message msg) {

	}

	/**
	 * Has no null check, unlike the background helpers, so it must only be called after
	 * onActivityCreated.
	 */
	protected void sendUiMessage(Message msg) {
		mUiHandler.sendMessage(msg);
	}

	protected void sendEmptyUiMessage(int msgId) {
		mUiHandler.sendEmptyMessage(msgId);
	}

	/**
	 * Runs on the worker looper and checks only isAlive, not isAdded, so background work can still
	 * run while the fragment is detached.
	 */
	static class BackgroundHandler extends Handler {
		/**
		 * Fragment 的弱引用
		 */
		private final WeakReference<RingtoneBaseFragment> fragmentRef;

		/**
		 * 构造函数
		 * 
		 * @param fragment
		 */
		public BackgroundHandler(Looper looper,
				RingtoneBaseFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<RingtoneBaseFragment>(fragment);
		}

		/**
		 * 处理消息
		 */
		@Override
		public void handleMessage(Message msg) {
			RingtoneBaseFragment fragment = fragmentRef.get();
			// 判断当前 Fragment 是否存活
			if (fragment != null && fragment.isAlive()) {
				fragment.handleBackgroundMessage(msg);
			}
		}
	}

	/**
	 * Each statistic message becomes one RingtoneDataLoader report on the worker thread; any other
	 * message id is ignored here, so subclasses call super and then handle their own ids.
	 */
	protected void handleBackgroundMessage(Message msg) {
		if (msg.what == MSG_STATISTIC_ACTIVATE) {
			RingtoneDataLoader api = new RingtoneDataLoader();
			api.reportStatistics(mBaseActivity, 8, 0);
		} else if (msg.what == MSG_STATISTIC_PLAY) {
			RingtoneDataLoader api = new RingtoneDataLoader();
			api.reportStatistics(mBaseActivity, 2, 0);
		} else if (msg.what == MSG_STATISTIC_SETTING) {
			RingtoneDataLoader api = new RingtoneDataLoader();
			api.reportStatistics(mBaseActivity, 4, 0, 5, 0);
		} else if (msg.what == MSG_STATISTIC_SEARCH) {
			RingtoneDataLoader api = new RingtoneDataLoader();
			api.reportStatistics(mBaseActivity, 3, 0);
		} else if (msg.what == MSG_STATISTIC_RINGMAKE_BEGIN) {
			RingtoneDataLoader api = new RingtoneDataLoader();
			api.reportStatistics(mBaseActivity, 5, 1);
		} else if (msg.what == MSG_STATISTIC_DOWNLOAD_BEGIN) {
			RingtoneDataLoader api = new RingtoneDataLoader();
			api.reportStatistics(mBaseActivity, 6, 1);
		} else if (msg.what == MSG_STATISTIC_DOWNLOAD_FINISH) {
			RingtoneDataLoader api = new RingtoneDataLoader();
			api.reportStatistics(mBaseActivity, 6, 2);
		}
	}

	protected void sendBackgroundMessage(Message msg) {
		if (mBackgroundHandler != null)
			mBackgroundHandler.sendMessage(msg);
	}

	/**
	 * Takes a pooled Message from the worker handler and fills in obj and what, so callers don't
	 * build one themselves.
	 */
	protected void sendBackgroundMessage(Object obj, int msgWhat) {
		if (mBackgroundHandler != null) {
			Message msg = mBackgroundHandler.obtainMessage();
			msg.obj = obj;
			msg.what = msgWhat;
			mBackgroundHandler.sendMessage(msg);
		}
	}

	protected void sendEmptyBackgroundMessage(int msgId) {
		if (mBackgroundHandler != null) {
			mBackgroundHandler.sendEmptyMessage(msgId);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mUiHandler != null) {
			mUiHandler.removeCallbacksAndMessages(null);
		}
		// Pending work is removed before quit, so nothing queued runs afterwards; later sends to
		// the quit looper are not delivered.
		if (mBackgroundHandler != null
				&& mBackgroundHandler.getLooper() != null) {
			mBackgroundHandler.removeCallbacksAndMessages(null);
			mBackgroundHandler.getLooper().quit();
		}
		if(homeReceiver != null) {
		}
	}

	/**
	 * 根据网络状态弹出网络连接失败按钮
	 * 
	 * @param context
	 * @return 有网络时返回真
	 */
	public boolean setNetworkState(Context context) {
		// A null context returns false without touching the network-state view.
		boolean isNetWorkAvailabe = false;
		if (context == null)
			return isNetWorkAvailabe;
		if (RingtoneUtils.isNetworkAvailable(context)) {
			isNetWorkAvailabe = true;
			showCommonNetWorkStateButton(false);
		} else {
			showCommonNetWorkStateButton(true);
		}
		return isNetWorkAvailabe;
	}

	public void showCommonNetWorkStateButton(Boolean flag) {
		if (flag)
			commonNetWorkState.setVisibility(View.VISIBLE);
		else
			commonNetWorkState.setVisibility(View.GONE);
	}

	public boolean hasPlayingBar() {
		return false;
	}

	/**
	 * One listener per fragment, passed by subclasses to the playback service's add and remove
	 * listener calls.
	 */
	protected PlaystateListener playstateListener = new PlaystateListener();

	/**
	 * Binder stub, so its callbacks arrive on a binder thread; each one only posts
	 * MSG_UI_PLAYER_CALLBACK, which moves the refresh onto the UI handler and ignores the
	 * callback's arguments.
	 */
	private class PlaystateListener extends RingtonePlayStateListener.Stub {

		@Override
		public void onBufferingUpdate(int percent) throws RemoteException {
			LogUtil.debug("kgringPalyer",
					"onBufferingUpdate(int percent),percent:" + percent);
			sendEmptyUiMessage(MSG_UI_PLAYER_CALLBACK);
		}

		@Override
		public void onPrepared() throws RemoteException {
			LogUtil.debug("kgringPalyer", "onPrepared()");
			sendEmptyUiMessage(MSG_UI_PLAYER_CALLBACK);

		}

		@Override
		public void onCompletion() throws RemoteException {
			LogUtil.debug("kgringPalyer", "onCompletion()");
			sendEmptyUiMessage(MSG_UI_PLAYER_CALLBACK);
		}

		@Override
		public void onError(int what, int extra) throws RemoteException {
			LogUtil.debug("kgringPalyer", "onError(int what, int extra)");
			sendEmptyUiMessage(MSG_UI_PLAYER_CALLBACK);
		}

	}

	/**
	 * Reads the playing id and status from the service and maps status 3 to 1, 8 to 2 and 7 to 5,
	 * leaving other values as they are. Items whose id doesn't match are set to 0. If the matching
	 * item already holds 1, 2 or 6 and the mapped status equals it, the method returns at once.
	 * Items after it keep their old status and the adapter is not notified. Example: playing B
	 * with service status 3 and list [A, B]: A becomes 0 and B becomes 1, then
	 * notifyDataSetChanged runs.
	 */
	protected void handlePlayerStatus(List<T> list,
			com.zaltatro.ringtone.adapter.RingtoneListAdapter adapter) {
		if (adapter == null || list == null)
			return;
		String ringPlayId = KGRingtonePlaybackServiceUtil.getRingtoneId();
		int playStatus = KGRingtonePlaybackServiceUtil.getRingtonePlayStatus();
		LogUtil.debug("kgringPalyer",
				"KGRingtonePlaybackServiceUtil.getRingtonePlayStatus()"
						+ playStatus);
		// 将播放服务的状态转换为列表项的播放状态
		if (playStatus == 3) {
			playStatus = 1;
		} else if (playStatus == 8) {
			playStatus = 2;
		} else if (playStatus == 7) {
			playStatus = 5;
		}
		for (T line : list) {
			if (ringPlayId != null && line != null
					&& ringPlayId.equals(line.getId())) {
				if (line.getPlayStatus() == 2
						&& playStatus == 2) {
					return;
				} else if (line.getPlayStatus() == 1
						&& playStatus == 1) {
					return;
				} else if (line.getPlayStatus() == 6
						&& playStatus == 6) {
					return;
				}
				line.setPlayStatus(playStatus);
			} else {
				line.setPlayStatus(0);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows a short toast using the activity captured in onActivityCreated.
	 */
	protected void showMsg(String message) {
		RingtoneUtils.showToastWithDuration(mBaseActivity, message, Toast.LENGTH_SHORT);
	}

}
