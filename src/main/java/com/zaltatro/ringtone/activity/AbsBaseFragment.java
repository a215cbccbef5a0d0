/*
 * Common base fragment that requires its host to be an AbsFrameworkActivity. In onAttach it keeps
 * the host and its application context and reads the default Toast placement. The root view from
 * onViewCreated is cached so that getView can still return it when the framework reports none.
 * Worker threads are quit in onDestroyView.
 */
package com.zaltatro.ringtone.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.View;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.LogUtil;

public abstract class AbsBaseFragment extends AbsFrameworkFragment {

	private static final String TAG = AbsBaseFragment.class.getName();

	private AbsFrameworkActivity activity;
	protected HandlerThread workerThread;
	private Context appContext;
	private View rootView;
	/**
	 * Only quit here, in onDestroyView; nothing in this class creates it.
	 */
	private HandlerThread backgroundThread;
	private int toastGravity;
	private int toastXOffset;
	private int toastYOffset;

	private boolean initialized;

	public AbsBaseFragment() {
		if (SupportConfig.hackEnabled)
			System.out.println(Hack.class);
		initialized = false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host of any other type fails the cast, and the exception is rethrown with the host
		// named in the message.
		try {
			this.activity = (AbsFrameworkActivity) activity;
			captureToastPosition(this.activity);
			this.appContext = this.activity.getApplicationContext();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must be AbsBaseActivity");
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A clickable root consumes touches, so taps on empty areas do not reach views stacked
		// beneath this fragment.
		view.setClickable(true);
		rootView = view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        if(workerThread != null)
            workerThread.quit();
        if(backgroundThread != null)
            backgroundThread.quit();
        LogUtil.debug("TEST", getClass().getName() + ":onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View getView() {
		// Returns the framework's view when it has one, and otherwise the view cached in
		// onViewCreated, which is null before the first view exists.
		return super.getView() == null ? rootView : super.getView();
	}

	private void captureToastPosition(Activity activity) {
		Toast temp = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		toastGravity = temp.getGravity();
		toastXOffset = temp.getXOffset();
		toastYOffset = temp.getYOffset();
	}
}
