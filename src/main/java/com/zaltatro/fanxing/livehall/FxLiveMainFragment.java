/*
 * Hosts three child tabs, live hall, classify and rank, in a FragmentTabView, and opens on the tab
 * given by the EXTRA_LIVE_MAIN_TAB_INDEX argument. A red dot for system messages is shown from the
 * hasMsg argument and then shown or hidden by UpdateRedDotEvent. A title double-click scrolls the
 * live tab's list to the top, and onFragmentResume is forwarded to the rank tab when it is the one
 * showing.
 */
package com.zaltatro.fanxing.livehall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.TitleBarHelper;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.livehall.fragment.ClassifyFragment;
import com.zaltatro.fanxing.livehall.fragment.NewLiveHallFragment;
import com.zaltatro.fanxing.livehall.fragment.RankFragment;
import com.zaltatro.fanxing.widget.tab.FragmentTabView;

import java.util.ArrayList;
import java.util.List;

public class FxLiveMainFragment extends FXStatusBarTintDelegateFragment {
	private FragmentTabView tabView;
	private int tabIndex = 0;
	private boolean hasMessage;
	private ImageViewCompat systemMessageImage;

	private List<FragmentTabView.TabInfo> tabs = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_livemain_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// hasMessage must be read before initViews, which uses it to decide whether to show the
		// red dot.
		if (getArguments() != null && getArguments().containsKey("hasMsg")) {
			hasMessage = getArguments().getBoolean("hasMsg");
		} else {
			hasMessage = false;
		}

		initViews(view);
		enableTitle();
		initTabs();
	}

	@Override
	public void setOnTitleClickListener(TitleBarHelper.OnTitleDoubleClickListener l) {
		// The given listener is not passed on. Instead, a double-click binds the live tab's list
		// as this fragment's list and scrolls it to the top, and it does so only while tab 0 is
		// current.
		super.setOnTitleClickListener(new TitleBarHelper.OnTitleDoubleClickListener() {
			@Override
			public void onDoubleClick() {
				if (isLiveTabActive()) {
					NewLiveHallFragment fragment = (NewLiveHallFragment) tabs.get(0).fragment;
					FxLiveMainFragment.this.setListView((AbsListView) fragment.getListview().getRefreshableView());
					FxLiveMainFragment.this.scrollToHead();
				}
			}
		});
	}

	private void initViews(View view) {
		tabView = (FragmentTabView) view.findViewById(R.id.fx_livemain_tabhost);
		systemMessageImage = (ImageViewCompat) view.findViewById(R.id.system_message_img);
		if (hasMessage) {
			systemMessageImage.setVisibility(View.VISIBLE);
		}
	}

	private void enableTitle() {
		enableTitleDelegate();
	}

	/**
	 * The tab order is fixed: index 0 is NewLiveHallFragment and index 2 is RankFragment. The
	 * casts in the double-click handler and in onFragmentResume depend on those positions.
	 */
	private void initTabs() {
		getTitleDelegate().setTitle("演艺直播");
		ClassifyFragment classifyFragment = new ClassifyFragment();
		RankFragment rankFragment = new RankFragment();
		classifyFragment.setParentFragment(this);
		tabIndex = getArguments().getInt("EXTRA_LIVE_MAIN_TAB_INDEX", 0);
		tabs.clear();
		tabs.add(new FragmentTabView.TabInfo(new NewLiveHallFragment(), "直播"));
		tabs.add(new FragmentTabView.TabInfo(classifyFragment, "分类"));
		tabs.add(new FragmentTabView.TabInfo(rankFragment, "榜单"));
		tabView.setTabs(getChildFragmentManager(), tabs, tabIndex);
	}

	public void onEventMainThread(UpdateRedDotEvent event) {
		if (event != null) {
			// Only the two exact method strings change the dot; any other value leaves it as it
			// is.
			if (event.method.equals("SHOW_RED_DOT")) {
				systemMessageImage.setVisibility(View.VISIBLE);
			} else if (event.method.equals("HIDE_RED_DOT")) {
				systemMessageImage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (isRankTabActive()) {
			RankFragment rankFragment = (RankFragment) tabs.get(2).fragment;
			rankFragment.onFragmentResume();
		}
	}

	/**
	 * Index 2 is the rank tab, as added in initTabs.
	 */
	private boolean isRankTabActive() {
		return tabs.size() > 1 && tabs.get(2) != null && tabView.getCurrentTabIndex() == 2;
	}

	private boolean isLiveTabActive() {
		return tabs.size() > 1 && tabs.get(0) != null && tabView.getCurrentTabIndex() == 0;
	}
}
