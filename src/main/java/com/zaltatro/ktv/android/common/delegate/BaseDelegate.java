package com.zaltatro.ktv.android.common.delegate;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.common.base.AbsFrameworkFragment;

/**
 * A part of a karaoke screen with views of its own (a result list, a tip list, a panel): the
 * screen adds it (KtvBaseFragment.addDelegate) and hands it its resume and its end; a screen
 * that pauses its parts calls onPause.
 */
public abstract class BaseDelegate {
	protected final AbsFrameworkFragment fragment;
	protected final Context context;

	public BaseDelegate(AbsFrameworkFragment fragment) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
	}

	public Context getContext() {
		return context;
	}

	public Activity getActivity() {
		return fragment.getActivity();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
