/*
 * Logs fragment visibility under the static-fragment tag with the class name: a resume entry on
 * each onFragmentResume and a pause entry on each onFragmentPause. A fragment with no parent at
 * onCreate counts as root, and finishing a root fragment logs one more pause.
 */
package com.zaltatro.game.base;

import android.os.Bundle;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.LogUtil;

public class BaseStaticticsFragment extends AbsFrameworkFragment {

	protected boolean isRootFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRootFragment = getParentFragment() == null;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		logResume();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		logPause();
	}

	@Override
	public void finish() {
		super.finish();
		if (isRootFragment) {
			logPause();
		}
	}

	protected void logResume() {
		LogUtil.log("static-fragment",
				getClass().getSimpleName() + ":onWindowFragmentResume");
	}

	protected void logPause() {
		LogUtil.log("static-fragment",
				getClass().getSimpleName() + ":onWindowFragmentPause");
	}
}
