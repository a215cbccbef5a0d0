/*
 * Gift list screen that sets up its title bar and a two-page pager of all gifts and claimed gifts.
 * A tab indicator and a full-width underline indicator follow the pager, and a page view is
 * recorded on each resume.
 */
package com.zaltatro.game.fragment;

import android.support.v4.app.Fragment;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommonViewPagerAdapter;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.MainTabViewPager;
import com.zaltatro.game.widgets.UnderlinePageIndicatorEx;
import com.zaltatro.game.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 礼包列表
 */
public class GiftListFragment extends BaseTitleFragment {

	/**
	 * Launches this screen with no arguments.
	 */
	public static void open() {
		FragmentLauncher.start(GiftListFragment.class, null);
	}

	private MainTabViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private UnderlinePageIndicatorEx underlineIndicator;

	@Override
	protected void configureTitleBar() {
		setTitle("排行");
	}

	@Override
	public void onResume() {
		super.onResume();
		GcStatisManager.sendPVstatics(3);
	}

	@Override
	public void onContentReady() {
		setContentLayoutRes(R.layout.game_activity_gift_list);

		initDelegate();
		// The title bar delegate is initialised before its back icon and title are set on it.
		getDelegate2().initTitleBar();
		getDelegate2().setBackIconRes(
				R.drawable.ic_common_title_bar_back);
		getDelegate2().setTitle("礼包");

		viewPager = (MainTabViewPager) findChildView(R.id.viewpager);
		tabIndicator = (TabPageIndicator) findChildView(R.id.tabindicator);
		underlineIndicator = (UnderlinePageIndicatorEx) findChildView(R.id.underlineindicator);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		fragments.add(new AllGiftFragment());
		fragments.add(new MyGiftFragment());
		CommonViewPagerAdapter pagerAdapter = new CommonViewPagerAdapter(
				getChildFragmentManager());
		pagerAdapter.setFragments(fragments, new String[] { "全部", "已领" });

		viewPager.setAdapter(pagerAdapter);

		// With only two pages, a limit of one keeps both page fragments alive while switching
		// between them.
		viewPager.setOffscreenPageLimit(1);
		tabIndicator.setViewPager(viewPager);
		// Page events pass from the tab indicator to the underline indicator, so both track
		// swipes.
		tabIndicator.setOnPageChangeListener(underlineIndicator);
		underlineIndicator.setWidth(-1);
		underlineIndicator.setViewPager(viewPager);
		underlineIndicator.setFades(false);
	}
}
