/*
 * Adapts the live home page fragment to sit as a tab on the main page. Setup hides the fragment's
 * own status and title bars, shows the content at once, adds a playing-bar footer to the list and
 * sets a custom pull friction. The host can scroll it to the top or reload it, while the tab
 * callbacks are left empty.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.homepage;

import android.view.View;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.MainPageTab;
import com.zaltatro.fanxing.R;

public class KugouLiveHomePageForMainFragment extends KugouLiveHomePageFragment
		implements MainPageTab {

	public KugouLiveHomePageForMainFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Smooth-scrolls the inner list back to its first row; the cast assumes the refreshable view
	 * is a ListView.
	 */
	public void scrollToTop() {
		((ListView) refreshListView.getRefreshableView()).smoothScrollToPosition(0);
	}

	public void onTabSelected() {
		
	}

	public void onTabUnselected() {
		
	}

	public void onTabReselected() {
		
	}

	public void onAlphaChanged(int adjustedAlpha) {
		
	}

	/**
	 * 首页精简
	 */
	@Override
	protected void setupViews(View v) {
		// Both bars are hidden before the content is initialised, since in this tab form the
		// fragment shows neither.
		v.findViewById(R.id.comm_statusbar).setVisibility(View.GONE);
		v.findViewById(R.id.fx_common_title_bar).setVisibility(View.GONE);
		initContent(v);

		contentView.setVisibility(View.VISIBLE);

		ListFooterUtil.addPlayingBarFooter(getActivity(),
				(ListView) refreshListView.getRefreshableView(), true);

		// 修改首页的顶部下拉的阻尼系数
		refreshListView.setFriction(1.8f);
	}

	/**
	 * Does a full load when the adapter exists but holds no data, whether null or an empty list;
	 * in every other case, including a null adapter, it only refreshes.
	 */
	public void refreshOrShowEmpty() {
		if (adapter != null
				&& (adapter.getData() == null || adapter.getData().isEmpty())) {
			loadData();
		} else {
			refreshData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The page is told it is hidden before the superclass records the new hint.
		if (!isVisibleToUser) {
			onPageInvisible();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
}
