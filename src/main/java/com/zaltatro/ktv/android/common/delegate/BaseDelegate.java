package com.zaltatro.ktv.android.common.delegate;

import com.zaltatro.common.base.AbsFrameworkFragment;

/**
 * A part of a karaoke screen with views of its own (a result list, a tip list, a panel): the
 * screen adds it (KtvBaseFragment.addDelegate) and hands it its resume and its end.
 */
public abstract class BaseDelegate {
	protected final AbsFrameworkFragment fragment;

	public BaseDelegate(AbsFrameworkFragment fragment) {
		this.fragment = fragment;
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
