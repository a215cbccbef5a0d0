/*
 * Shows a rank detail page with day, week and month tabs, one RankDetailItemFragment per tab in a
 * swipe pager. It reads the rank type, id and title from the arguments, picks the tip text that
 * matches the title and sets up the title bar. The pager opens on the week tab. Selecting another
 * tab calls loadRankData on that tab's fragment with rankType and the tab index plus one. After
 * the first resume, every later resume turns sliding off on the delegate.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.delegate.SwipeDelegate;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RankDetailFragment extends FXStatusBarTintDelegateFragment
		implements SwipeDelegate.SwipeDelegatePageListener {

	/**
	 * Stays -1 until setupContent sets it to 1 just before opening the week page.
	 */
	private int currentTab = -1;

	private String[] tabTitles;
	/**
	 * Matches tabTitles by index, and each pair is passed together to the TabBuilder.
	 */
	private final String[] tabKeys;

	private RankDetailItemFragment[] subFragments;
	private int rankType = -1;
	private int rankTypeId = -1;
	private boolean dataLoaded = false;
	private TextView tipView;
	private String rankTitle;

	public RankDetailFragment() {
		// hotfix class-verification workaround
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		tabTitles = new String[] { "日榜", "周榜", "月榜" };
		tabKeys = new String[] { "fx_rank_day", "fx_rank_week", "fx_tank_month" };
		// Three slots, one per entry of tabTitles. selectTab checks positions against this length.
		subFragments = new RankDetailItemFragment[3];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fx_live_rank_detail_layout, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		enableTitleDelegate();
		findViews(view);
		setupContent();

	}

	private void setupContent() {

		// rankTitle is called without a null check below, so the arguments must carry
		// RANK_TITLE_EXTRA.
		if (getArguments() != null) {
			rankType = getArguments().getInt("RANK_TYPE_EXTRA");
			rankTypeId = getArguments().getInt("RANK_TYPEID_EXTRA");
			rankTitle = getArguments().getString("RANK_TITLE_EXTRA");
		}

		// The tip is chosen by comparing the title with string resources. A title matching none of
		// them leaves the tip text as the layout defines it.
		if (rankTitle.equals(getString(R.string.fx_rank_detail_star))) {
			tipView.setText(R.string.fx_rank_detail_star_tip);
		} else if (rankTitle.equals(getString(R.string.fx_rank_detail_rich))) {
			tipView.setText(R.string.fx_rank_detail_rich_tip);
		} else if (rankTitle.equals(getString(R.string.fx_rank_detail_pop))) {
			tipView.setText(R.string.fx_rank_detail_pop_tip);
		} else if (rankTitle.equals(getString(R.string.fx_rank_detail_song))) {
			tipView.setText(R.string.fx_rank_detail_song_tip);
		}

		getTitleDelegate().setTitle(rankTitle);
		getTitleDelegate().setMoreVisible(false);
		getTitleDelegate().setMsgCenterVisible(true);

		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < tabTitles.length; i++) {
			tabs.add(tabTitles[i]);
		}

		// Order matters: the delegate is enabled with this as page listener, then initialized,
		// then given pages, and only then moved to a page.
		enableSwipeDelegate(this);
		initSwipeDelegateDelegates();
		initSwipePages();
		// The pager opens on index 1, the week tab, which loads itself ("initdata"), so the page
		// callback for it, which comes before the pages have views, loads nothing.
		currentTab = 1;
		getSwipeDelegate().setCurrentPage(1,true);

	}

	private void findViews(View rootView) {
		tipView = (TextView) rootView
				.findViewById(R.id.rx_rank_detail_viewpager_title);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initSwipePages() {
		// With the offscreen limit equal to the tab count, all three pages stay alive while
		// swiping.
		getSwipeDelegate().setOffscreenLimit(tabTitles.length);
		SwipeDelegate.TabBuilder builder = new SwipeDelegate.TabBuilder();
		builder.add(createDayFragment(), tabTitles[0], tabKeys[0]);
		builder.add(createWeekFragment(), tabTitles[1], tabKeys[1]);
		builder.add(createMonthFragment(), tabTitles[2], tabKeys[2]);
		getSwipeDelegate().setTabs(builder);
	}

	private BaseFragment createDayFragment() {
		subFragments[0] = new RankDetailItemFragment();
		// The day and month tabs reuse this fragment's own arguments, while the week tab gets a
		// fresh Bundle.
		subFragments[0].setArguments(getArguments());
		return subFragments[0];
	}

	private BaseFragment createWeekFragment() {
		subFragments[1] = new RankDetailItemFragment();
		Bundle args = new Bundle();
		// initdata lets the week tab load itself. requestRankType 2 matches what selectTab would
		// pass for position 1 (1 + 1).
		args.putBoolean("initdata", true);
		args.putInt("detailType", rankType);
		args.putInt("requestRankType", 2);
		subFragments[1].setArguments(args);
		return subFragments[1];
	}

	private BaseFragment createMonthFragment() {
		subFragments[2] = new RankDetailItemFragment();		
		subFragments[2].setArguments(getArguments());
		return subFragments[2];
	}
	
	
		 private boolean firstResume = true;
	
	@Override
	public void onResume() {
		super.onResume();
		// Sliding is turned off on every resume except the first.
		if(!firstResume){
			getDelegate().setSlideEnabled(false);
		}
		
		firstResume = false;		
		
	}

	private void selectTab(int position) {
		// Out-of-range positions and the tab already current are ignored. Because currentTab is
		// set to 1 before the pager opens on page 1, the first selection of the week tab returns
		// here.
		if (position < 0 || position >= subFragments.length
				|| position == currentTab) {
			LogUtil.debug("rankdev",
					"Fragment switching to a unknown tab");
			return;
		}

		currentTab = position;
		RankDetailItemFragment fragment = subFragments[position];
		if (fragment == null) {
			LogUtil.debug("RankDetailFragment", "null DiscoverySubFragment");
			return;
		}
		Logger.debug("RankDetailFragment,subTypeId:", rankTypeId + "");
		// The tab position is mapped to the request type: day 0 → 1, week 1 → 2, month 2 → 3.
		int index = currentTab+1;		
		fragment.loadRankData(rankType, index);
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageStateChanged(int state) {
	}

	@Override
	public void onPageScrollEnd(int position) {
	}



}
