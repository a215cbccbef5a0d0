/*
 * Builds the bottom panel under the video: a two-tab bar kept in step with a two-page ViewPager
 * that holds StarInfoFragment and StarInterviewListFragment. The factory methods put the room
 * item, and optionally the interview list, into the arguments, which onViewCreated reads before
 * building the tabs and the pager. Tapping a tab moves the pager, and swiping re-renders the tab
 * bar with the new selection.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.widget.tab.tabbar.TabBar;
import com.zaltatro.proto.show.Fstarlane.ShowDetail;

import java.util.ArrayList;
import java.util.List;

public class StarInterviewPlayBottonFragment extends BaseFragment {
	/** @标签：标签页控件容器 */
	private TabBar tabBar;

	/** @标签：pager */
	ViewPager pager;
	
	/** @标签：适配器 */
	private FragmentPagerAdapter pagerAdapter;

	/** @变量：每个标签页对应的内容 */
	private List<com.zaltatro.fanxing.widget.tab.tabbar.TabBar.TabItem> tabItems = new ArrayList<com.zaltatro.fanxing.widget.tab.tabbar.TabBar.TabItem>();

	/** @介绍 */
	StarInfoFragment infoFragment;
	
	/** @列表 */
	StarInterviewListFragment listFragment;

	/** @数据：房间信息 */
	ShowDetail roomInfo;

	/** @变量：序号 */
	int selectedTab = 0;

	/** @queue：采访列表 */
	private ArrayList<ShowDetail> interviewList;

	/** @new */
	public static StarInterviewPlayBottonFragment newInstance(ShowDetail entity) {
		// No list is stored, so the list page is created with a null list.
		StarInterviewPlayBottonFragment fra = new StarInterviewPlayBottonFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("KEY_ROOM_INFO", entity);
		fra.setArguments(bundle);
		return fra;
	}
	
	/** @new */
	public static StarInterviewPlayBottonFragment newInstanceWithList(ShowDetail entity, ArrayList<ShowDetail> datalist) {
		StarInterviewPlayBottonFragment fra = new StarInterviewPlayBottonFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("KEY_ROOM_INFO", entity);
		bundle.putSerializable("STARINTERVIEW_DATA_LIST", datalist);
		fra.setArguments(bundle);
		return fra;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_star_interview_play_botton_fragment,
				container, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null) {

			// Without arguments, roomInfo and interviewList stay null and are still passed to the
			// child fragments.
			roomInfo = (ShowDetail) getArguments().getSerializable(
					"KEY_ROOM_INFO");
			interviewList = (ArrayList<ShowDetail>) getArguments().getSerializable(
					"STARINTERVIEW_DATA_LIST");
		}
		setupViews(view);
	}
	
	

	/** 布局 */
	@SuppressWarnings("deprecation")
	private void setupViews(View view) {
		tabBar = (TabBar) view.findViewById(R.id.star_interview_tab);
		// The tabs are built first; their click listener reads pager only when clicked, after it
		// has been assigned below.
		markViewReady();
		pager = (ViewPager) view.findViewById(R.id.pager);
		// A limit of 2 keeps both pages alive when one is off screen.
		pager.setOffscreenPageLimit(pageLimit);
		pagerAdapter = createPagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Redraws the tabs with the swiped-to page as the selected index.
				tabBar.setTabs(tabItems, position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/** 初始化标签 */
	private void markViewReady() {
		String[] strs = {"简介","更多节目"};
		// Clearing first keeps a re-created view from duplicating the two titles.
		tabItems.clear();
		for (int i = 0; i < strs.length; i++) {
			tabItems.add(new TabBar.TabItem(strs[i]));
		}
		tabBar.setTabs(tabItems, 0);
		tabBar.setOnTabBarItemClickListener(new TabBar.OnTabBarItemClickListener() {
			@Override
			public void onTabBarItemClick(int position, String title) {
				pager.setCurrentItem(position, true);
			}
		});

	}

	/** 适配器 */
	private FragmentPagerAdapter createPagerAdapter() {
		// Both child pages are created once per adapter under the child fragment manager, and
		// getItem returns these same instances.
		infoFragment = StarInfoFragment.newInstance(roomInfo);
		listFragment = StarInterviewListFragment.newInstance(interviewList, roomInfo);
		return new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int pos) {
				Fragment f = null;
				switch (pos) {
				// Positions other than 0 and 1 return null; getCount is 2, so only those two are
				// requested.
				case 0:
					f = infoFragment;
					break;
				case 1:
					f = listFragment;
					break;
				}
				return f;

			}

			@Override
			public int getCount() {
				return pageLimit;
			}
		};
	}
	
	/**
	 * Used for both the offscreen limit and the page count, so it has to match the number of tab
	 * titles.
	 */
	private final int pageLimit = 2;
}
