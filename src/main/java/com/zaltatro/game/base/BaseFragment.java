package com.zaltatro.game.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.delegate.TitleBarDelegate;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment that registers broadcast actions chosen by subclasses, routes handler messages
 * through a weak reference and sends page-duration statistics when the page becomes visible or
 * leaves.
 */
public abstract class BaseFragment extends BaseStaticticsFragment {

	protected FragmentHandler handler;
	private ArrayList<String> actions;
	public PageDurationStaticsParams pageParams;
	private TitleBarDelegate delegate;
	
	{
		// Referencing Hack.class only when the flag is set keeps this class from being verified
		// against its own dex; the same block recurs in every constructor and initializer below.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// Created in the instance initializer so the handler exists before onCreate and before any
		// subclass constructor body runs.
		handler = new FragmentHandler(this);
		actions = new ArrayList<String>();
		pageParams = new PageDurationStaticsParams();
	}
	private FragmentReceiver receiver;

	public void notifySubFragmentResume() {
		LogUtil.debug("game-fragment", getClass().getSimpleName()
				+ ":onSubFragmentResume.");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getActivity() != null
				&& getActivity() instanceof AbsFrameworkActivity) {
			AbsFrameworkActivity activity = (AbsFrameworkActivity) getActivity();
			FragmentLauncher.attach(activity.getDelegate());
		}
		// Subclasses fill the list here; when it stays empty no receiver is created, so onDestroy
		// must tolerate a null receiver.
		addActions(actions);
		if (actions != null && actions.size() > 0) {
			IntentFilter filter = new IntentFilter();
			for (String action : actions) {
				filter.addAction(action);
			}
			receiver = new FragmentReceiver(this);
			BroadcastHelper.registerReceiver(receiver, filter);
		}
		LogUtil.debug("game-fragment", getClass().getSimpleName()
				+ ":onCreate.");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A clickable root view consumes touches, so taps do not fall through to a fragment
		// stacked underneath.
		view.setClickable(true);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancelAll drops queued messages and clears the weak reference, so a message that is
		// already running or arrives late cannot reach onHandleMessage after destruction.
		handler.cancelAll();
		if(delegate!=null){
			delegate.release();
		}
		if (receiver != null) {
			BroadcastHelper.unregisterReceiver(receiver);
		}
		LogUtil.debug("game-fragment", getClass().getSimpleName()
				+ ":onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.debug("game-fragment", getClass().getSimpleName()
				+ ":onDestroyView");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.debug("game-fragment", getClass().getSimpleName()
				+ ":onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.debug("game-fragment", getClass().getSimpleName()
				+ ":onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.debug("game-fragment", getClass().getSimpleName()
				+ ":onStop");
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		LogUtil.debug("game-fragment", getClass().getSimpleName()
				+ ":onFragmentFirstStart");
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		LogUtil.debug("game-fragment", getClass().getSimpleName()
				+ ":onFragmentResume");
		// getFragments can return null when no child was ever added, so the null check is
		// required.
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).notifySubFragmentResume();
				}
			}
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		LogUtil.debug("game-fragment", getClass().getSimpleName()
				+ ":onFragmentPause");
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).notifySubFragmentPause();
				}
			}
		}
	}

	public void notifySubFragmentPause() {
		LogUtil.debug("game-fragment", getClass().getSimpleName()
				+ ":onSubFragmentPause");
	}

	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
		LogUtil.debug("game-fragment", getClass().getSimpleName()
				+ ":onFragmentRestart");
	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
		LogUtil.debug("game-fragment", getClass().getSimpleName()
				+ ":onFragmentStop");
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

	protected void sendMessage(Message msg) {
		handler.sendMessage(msg);

	}

	protected void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	protected void postEmptyMessageDelayed(int what, long delayMillis) {
		handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	protected void sendEmptyMessageDelayed(int what, long delayMillis) {
		handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	protected void removeMessage(int what) {
		handler.removeMessages(what);

	}

	protected Message obtainMessage() {
		return handler.obtainMessage();
	}

	public void showToast(final String msg) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					ToastUtils.showToast(getActivity(), msg);
				}
			});

		}

	}

	public void showToastById(final int strResId) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					ToastUtils.showToast(getActivity(),
							getResources().getString(strResId));
				}
			});

		}

	}

	protected void hideKeyboard(Context context) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Depends on getActivity being non-null, so it can only be called while the fragment is
		// attached.
		if (getActivity().getCurrentFocus() != null)
			manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Holds the fragment weakly so the registered receiver does not keep a destroyed fragment
	 * alive; broadcasts arriving after it is collected are dropped.
	 */
	private static class FragmentReceiver extends BroadcastReceiver {
		private final WeakReference<BaseFragment> fragmentRef;

		public FragmentReceiver(BaseFragment activity) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			fragmentRef = new WeakReference<BaseFragment>(activity);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (fragmentRef.get() != null) {
				fragmentRef.get().onReceiveBroadcast(context, intent);
			}
		}
	}

	private static class FragmentHandler extends Handler {
		private final WeakReference<BaseFragment> fragmentRef;

		public FragmentHandler(BaseFragment activity) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			fragmentRef = new WeakReference<BaseFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (fragmentRef.get() != null) {
				fragmentRef.get().onHandleMessage(msg);
			}
		}

		public void cancelAll() {
			removeCallbacksAndMessages(null);
			fragmentRef.clear();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A NullPointerException from the superclass is logged and swallowed, so the statistics
		// below still run on every visibility change.
		try {
			super.setUserVisibleHint(isVisibleToUser);
		} catch (NullPointerException e) {
			LogUtil.printStackTrace(e);
		}

		if (isVisibleToUser) {
			onVisible();
		}
		LogUtil.debug("game-fragment", getClass().getSimpleName()
				+ ":setUserVisibleHint isVisibleToUser=" + isVisibleToUser
				+ ",isWindowFragment=" + isRootFragment);

		// Root fragments report duration through logResume/logPause instead, so handling both
		// paths would count the same visit twice.
		if (isRootFragment) {
			// 此类Fragment的统计在logResume/logPause中处理
			return;
		}
		if (isVisibleToUser) {// 可见
			// Subclasses fill the params first so the positionid check below reads current values;
			// a positionid of 0 suppresses the page view.
			onStaticsParams(pageParams);
			// The shown flag set here is what onSwipeLeft needs before it reports a duration.
			pageParams.setShowed(1);
			// 初始化enterTime
			pageParams.setEnterTime(System.currentTimeMillis());
			int positionid = pageParams.getPositionId();
			int mainpage = pageParams.getPositionFrom();
			String appid = pageParams.getAppId();
			if (positionid != 0) {
				LogUtil.debug("dax-statics", getClass().getSimpleName()
						+ ":sendPVstatics");
				GcStatisManager.sendPVstaticsWithId(positionid, mainpage, appid);
			}

		} else {
			onSwipeLeft();
		}

	}

	/**
	 * Sends a duration only when the page was shown and statistics are wanted, then resets the
	 * shown flag, so a later hide or detach does not report again. Example: entered at 10000 ms,
	 * left at 13500 ms, so 3500 is sent.
	 */
	private void onSwipeLeft() {
		int showed = pageParams.getShowed();
		int needStatics = pageParams.getPageType();
		if (showed == 1 && needStatics == 1) {
			LogUtil.debug("dax-statics", getClass().getSimpleName()
					+ ":sendPageDurationStatics");
			// 之前已经显示
			long exitTime = System.currentTimeMillis();
			long enterTime = pageParams.getEnterTime();
			long duration = exitTime - enterTime;
			int positionid = pageParams.getPositionId();
			int mainpage = pageParams.getPositionFrom();
			int itemid = 35;
			String appid = pageParams.getAppId();
			String secondpage = "0";
			String subitemid = "0";
			String statvalue = duration + "";
			int errorcode = 0;
			GcStatisManager.sendStatistics(positionid, mainpage, itemid, appid,
					secondpage, subitemid, statvalue, errorcode);

			pageParams.setShowed(0);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.debug("game-fragment", getClass().getSimpleName() + ":onAttach");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.debug("game-fragment", getClass().getSimpleName() + ":onDetach");
		// Detaching while visible would otherwise lose the duration, because no hide callback
		// arrives.
		if (!isRootFragment) {
			onSwipeLeft();
		}
	}

	/**
	 * 填充统计参数对象
	 */
	protected void onStaticsParams(PageDurationStaticsParams params) {

	}

	public boolean hasPlayingBar(){
		
		return false;
	}
	public boolean hasMenu(){
		return false;
	}
	/**
	 * Keeps a view's own gestures from closing the page; the host's pages close with no swipe
	 * gesture, so no view needs keeping out of one.
	 */
	protected void addIgnoredView(View view) {
	}

	/** The page (a tab) became the one that shows. */
	protected void onVisible() {
	}

	/** The page is opened again with new arguments while it is open. */
	public void onNewBundle(Bundle arguments) {
	}

	protected View findChildView(int resId) {
		View view = getView();
		return view != null ? view.findViewById(resId) : null;
	}
	
	/**
	 * 初始化delegate
	 */
	public void initDelegate(){
		if (delegate == null) {
			delegate = new TitleBarDelegate(this);
		}
	}
	
	public TitleBarDelegate getDelegate2() {
		return delegate;
	}
	@Override
	protected void logResume() {
		super.logResume();
		LogUtil.debug("dax-statics", getClass().getSimpleName()
				+ "---onWindowFragmentResume");
		// Resets the enter time on every resume, so the duration measures only the latest visible
		// stretch.
		pageParams.setEnterTime(System.currentTimeMillis());
	}

	@Override
	protected void logPause() {
		super.logPause();
		// The params are filled again just before sending, so any value a subclass changed while
		// the page was showing is included.
		onStaticsParams(pageParams);
		if (pageParams.getPageType() == 1) {
			LogUtil.debug("dax-statics", getClass().getSimpleName()
					+ "---onWindowFragmentPause:sendPageDurationStatics");
			long exitTime = System.currentTimeMillis();
			long enterTime = pageParams.getEnterTime();
			long duration = exitTime - enterTime;
			int positionid = pageParams.getPositionId();
			int mainpage = pageParams.getPositionFrom();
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
}
