/*
 * Base for helpers that work on a fragment's layout: it keeps the fragment and finds views in its
 * root view. If the fragment or its view is missing, it searches the activity field instead, and
 * returns null when that is unset too.
 */
package com.zaltatro.fanxing.base.delegate;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.DelegateActivity;
import com.zaltatro.fanxing.base.DelegateFragment;

public abstract class HostDelegate {
	protected DelegateActivity activity;
	protected DelegateFragment fragment;

	public HostDelegate(final DelegateFragment fragment) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.fragment = fragment;
	}

	public View findViewById2(final int layoutId) {
		return (fragment == null || fragment.getView() == null) ? (activity != null ? activity
				.findViewById(layoutId) : null) : fragment.getView().findViewById(layoutId);
	}
}
