/*
 * Hosts the live room's three ranking tabs (contribution, gift and week star) as child fragments
 * inside a FragmentTabView. onViewCreated builds the tab list first and then hands it to the tab
 * view, so initTabs must run before initViews. The gift and week-star tabs are created with the
 * room code and the star's user id from the shared LiveRoomState when those are available. Tab
 * clicks and hidden-state changes are passed down to the child fragments.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.tab.LiveRoomTabListener;
import com.zaltatro.fanxing.liveroom.weekstar.WeekStarFragment;
import com.zaltatro.fanxing.widget.tab.FragmentTabView;
import com.zaltatro.fanxing.widget.tab.tabbar.TabBar;

import java.util.ArrayList;
import java.util.List;

public class RankTabFragment extends BaseFragment {

	private FragmentTabView tabGroup;
	private List<FragmentTabView.TabInfo> tabs;
	/**
	 * Tab fragments in tab order, used to look up the one to notify when a tab is clicked.
	 */
	private List<LiveRoomTabListener> fragments = new ArrayList<LiveRoomTabListener>();
	private int currentIndex;
	private View rootLayout;

	public RankTabFragment() {
		// References Hack so the class stays patchable
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fx_live_rank_tab_layout, container, false);

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Forwards the hidden state to every child fragment so each reacts as if it were hidden or
		// shown itself.
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment f : fragments) {
				f.onHiddenChanged(hidden);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTabs();
		initViews(view);
	}

	private void initTabs() {
		String[] titles = getResources().getStringArray(R.array.fx_liveroom_rank_tab_titles);
		tabs = new ArrayList<FragmentTabView.TabInfo>();
		fragments.clear();
		LiveRoomTabListener fragment1 = new LiveRoomContributionFragment();
		LiveRoomTabListener fragment2;
		LiveRoomTabListener fragment3;
		// With a room code set, it is parsed as an integer for the gift tab; otherwise the gift
		// tab is created without one.
		if(!TextUtils.isEmpty(LiveRoomState.roomCode)){
			fragment2 = LiveRoomGiftFragment.newInstance(Integer.valueOf(LiveRoomState.roomCode));
		}else{
			fragment2 = new LiveRoomGiftFragment();
		}
		if(LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.mmInfo != null){
			fragment3 = WeekStarFragment.newInstance(LiveRoomState.enterRoomInfo.mmInfo.userId);
		}else{
			fragment3 = new WeekStarFragment();
		}
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		// Tabs are added only when the title array has exactly three entries; otherwise tabs stays
		// empty while fragments still holds all three.
		if (titles.length == 3) {
			tabs.add(new FragmentTabView.TabInfo((Fragment) fragment1, titles[0]));
			tabs.add(new FragmentTabView.TabInfo((Fragment) fragment2, titles[1]));
			tabs.add(new FragmentTabView.TabInfo((Fragment) fragment3, titles[2]));
		}
	}

	private void initViews(View view) {
		rootLayout = view.findViewById(R.id.root_layout);
		tabGroup = (FragmentTabView) view.findViewById(R.id.tab_group);
		currentIndex = 0;
		// The first tab is selected at start, matching currentIndex 0.
		tabGroup.setTabs(getChildFragmentManager(), tabs, 0);
		tabGroup.setCustomClick(tabClickListener);
	}

	private TabBar.OnTabItemClickListener tabClickListener = new TabBar.OnTabItemClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onItemClick(int index, String title) {
			// Clicking the already selected tab does nothing.
			if (index != currentIndex) {
				currentIndex = index;
			} else {
				return;
			}
			if (fragments != null && index < fragments.size()) {
				LiveRoomTabListener tabListener = fragments.get(index);
				if (tabListener != null && tabListener instanceof Fragment) {
					// Pending transactions are run first so isAdded reflects the tab switch just
					// made; a fragment that is still not added is not notified.
					getChildFragmentManager().executePendingTransactions();
					if (((Fragment) tabListener).isAdded()) {
						(tabListener).onTabSelected(true);
					}
				}
			}
		}
	};

}
