package com.zaltatro.game.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.swipeback.GameSwipeBackActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Base activity that registers a broadcast receiver for the actions a subclass lists, routes
 * messages through a handler to onHandleMessage, and reports how long the page stayed visible when
 * it pauses.
 */
public abstract class BaseFragmentActivity extends GameSwipeBackActivity {
	private Handler handler;
	private ArrayList<String> actions;
	public PageDurationStaticsParams pageParams;
	private BroadcastReceiver receiver;

	{
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// The handler is created in the instance initializer, so it exists before onCreate and is
		// bound to the looper of the thread that constructs the activity.
		handler = new ActivityHandler(this);
		actions = new ArrayList<String>();
		pageParams = new PageDurationStaticsParams();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Subclasses fill the list in addActions after super.onCreate; only when at least one
		// action is added is a receiver created and registered, otherwise receiver stays null and
		// onDestroy skips removal.
		addActions(actions);
		if (actions != null && actions.size() > 0) {
			IntentFilter filter = new IntentFilter();
			for (String action : actions) {
				filter.addAction(action);
			}
			receiver = new BroadcastReceiver() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onReceive(Context context, Intent intent) {
					onReceiveBroadcast(context, intent);
				}
			};
			// Registration here is paired with removal in onDestroy, which checks the same
			// receiver field.
			BroadcastHelper.registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			BroadcastHelper.removeReceiver(receiver);
		}
	}

	/**
	 * 添加需要接收的广播 action
	 */
	protected void addActions(ArrayList<String> actions) {

	}

	protected void onReceiveBroadcast(Context context, Intent intent) {

	}

	/**
	 * 处理message
	 */
	protected void onHandleMessage(Message msg) {

	}

	/**
	 * Each send helper uses the same handler, so every message reaches onHandleMessage on that
	 * handler's looper, including the delayed ones.
	 */
	protected void sendMessage(Message msg) {
		handler.sendMessage(msg);

	}

	protected void postMessageDelayed(Message msg, long delayMillis) {
		handler.sendMessageDelayed(msg, delayMillis);
	}

	protected void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	protected Message obtainMessage() {
		return handler.obtainMessage();
	}

	/**
	 * The activity is held weakly so pending or delayed messages do not keep a destroyed activity
	 * reachable; once it has been collected, arriving messages are dropped.
	 */
	private static class ActivityHandler extends Handler {
		private final WeakReference<BaseFragmentActivity> activityRef;

		public ActivityHandler(BaseFragmentActivity activity) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			activityRef = new WeakReference<BaseFragmentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				activityRef.get().onHandleMessage(msg);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.debug("dax-statics", getClass().getSimpleName()
				+ "---onResume");
		// Enter time is reset on every resume, so the reported duration covers only the latest
		// visible span.
		pageParams.setEnterTime(System.currentTimeMillis());
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.debug("dax-statics", getClass().getSimpleName() + "---onPause");
		// The subclass fills the parameters first; a statistic is sent only if the page type ends
		// up as 1.
		onStaticsParams(pageParams);
		if (pageParams.getPageType() == 1) {
			long exitTime = System.currentTimeMillis();
			long enterTime = pageParams.getEnterTime();
			// For example, entering at 1000 ms and pausing at 4500 ms gives a duration of 3500,
			// sent as the string "3500".
			long duration = exitTime - enterTime;
			int positionid = pageParams.getPositionId();
			int mainpage = pageParams.getPositionFrom();
			// Item id, sub-item id and error code are the same fixed values for every page.
			int itemid = 35;
			String appid = pageParams.getAppId();
			String secondpage = pageParams.getPositionPageId() + "";
			String subitemid = "0";
			String statvalue = duration + "";
			int errorcode = 0;
			GcStatisManager.sendStatistics(positionid, mainpage, itemid, appid,
					secondpage, subitemid, statvalue, errorcode);
		}

	}

	/**
	 * 填充统计参数对象
	 */
	protected void onStaticsParams(PageDurationStaticsParams params) {

	}

}
