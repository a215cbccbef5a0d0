/*
 * Adds or replaces a support Fragment in a container, tagging it with its class name and
 * committing with commitAllowingStateLoss. A null argument or a container id of -1 makes either
 * call do nothing.
 */
package com.zaltatro.fanxing.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtil {
	/**
	 * 添加Fragment
	 */
	public static void addFragment(FragmentManager fragmentManager,
			Fragment fragment, int containerViewId) {
		if (fragmentManager == null || fragment == null
				|| containerViewId == -1) {
			return;
		}
		try {
			// Tagging by class name lets findFragmentByTag locate the fragment by that name; two
			// fragments of the same class get the same tag.
			String tag = fragment.getClass().getName();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(containerViewId, fragment, tag);
			// Unlike commit(), this does not throw once the activity's state has been saved, but
			// the change can then be lost on restore.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 替换Fragment
	 */
	public static void replaceFragment(FragmentManager fragmentManager,
			Fragment fragment, int containerViewId) {
		if (fragmentManager == null || fragment == null
				|| containerViewId == -1) {
			return;
		}
		try {
			String tag = fragment.getClass().getName();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(containerViewId, fragment, tag);
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
