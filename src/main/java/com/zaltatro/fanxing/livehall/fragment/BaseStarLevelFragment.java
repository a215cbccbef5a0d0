/*
 * Shows a classify detail screen without its title bar: once the base view is set up, the title
 * bar is set to GONE and the data is refreshed.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class BaseStarLevelFragment extends ClassifyDetailFragment {
	public BaseStarLevelFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindFooterButtons();
		refreshData();
	}

	/** 隐藏标题栏 */
	private void bindFooterButtons() {
		getTitleDelegate().getTitleBar().setVisibility(View.GONE);
	}
}
