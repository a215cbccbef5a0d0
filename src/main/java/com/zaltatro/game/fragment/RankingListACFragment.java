/*
 * Builds a ranking screen with three swipeable tabs (daily downloads, new games and overall), each
 * a RankingListFragment of a different rank type. Once content is ready it inflates the layout,
 * finds the pager and two indicators, fills an adapter through the child fragment manager and
 * links both indicators to the pager. Each resume sends a page-view statistic.
 */
package com.zaltatro.game.fragment;

import android.support.v4.app.Fragment;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommonViewPagerAdapter;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.widgets.MainTabViewPager;
import com.zaltatro.game.widgets.UnderlinePageIndicatorEx;
import com.zaltatro.game.widgets.indicator.TabPageIndicator;

import java.util.ArrayList;

public class RankingListACFragment extends BaseTitleFragment{
	private MainTabViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private UnderlinePageIndicatorEx underlineIndicator;

	@Override
	protected void onStaticsParams(PageDurationStaticsParams params) {}

	@Override
	protected void configureTitleBar() {
		setTitle((CharSequence) "排行");
	}

	@Override
	protected void onContentReady() {
		// Must run before the findChildView calls below, which look up views inside this layout.
		setContentLayoutRes(R.layout.game_activity_ranking_list);
		
		viewPager = (MainTabViewPager) findChildView(R.id.viewpager);
		tabIndicator = (TabPageIndicator) findChildView(R.id.tabindicator);
		underlineIndicator = (UnderlinePageIndicatorEx) findChildView(R.id.underlineindicator);
		
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(RankingListFragment.newInstance(RankingListFragment.RANK_TYPE_DOWNLOAD));
		fragments.add(RankingListFragment.newInstance(RankingListFragment.RANK_TYPE_NEW));
		fragments.add(RankingListFragment.newInstance(RankingListFragment.RANK_TYPE_POPULARITY));
		
		CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(getChildFragmentManager());
		// Titles pair with fragments by index, so their order must match the list above.
		adapter.setFragments(fragments, new String[] { "日下载榜", "新游榜", "综合榜" });
		viewPager.setAdapter(adapter);
		// With three pages, a limit of 2 keeps every tab alive, so switching tabs never rebuilds a
		// list.
		viewPager.setOffscreenPageLimit(2);
		
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(underlineIndicator);
		underlineIndicator.setWidth(-1);
		underlineIndicator.setViewPager(viewPager);
		underlineIndicator.setFades(false);
	}
	
	@Override
	protected void logResume() {
		super.logResume();
		GcStatisManager.sendPVstatics(32);
	}
}
