package com.zaltatro.ktv.android.common.delegate;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.fanxing.base.delegate.SwipeDelegate;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a page's tab row (a SkinTabView) and its pager of child pages: a tab tap turns the pager,
 * a swipe moves the tab, and the page's listener hears of each page change. The child pages stand
 * in the page's child fragment manager under their tags.
 */
public class KtvSwipeDelegate implements ViewPager.OnPageChangeListener, SkinTabView.OnTabSelectedListener {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	/** The tabs in their order: each a page, its title and the tag it stands under. */
	public static class SwipeDelegateInfo {
		private final List<AbsFrameworkFragment> fragments = new ArrayList<AbsFrameworkFragment>();
		private final List<CharSequence> titles = new ArrayList<CharSequence>();
		private final List<String> tags = new ArrayList<String>();

		public void addTab(AbsFrameworkFragment fragment, CharSequence title, String tag) {
			fragments.add(fragment);
			titles.add(title);
			tags.add(tag);
		}
	}

	private final AbsFrameworkFragment fragment;
	private final OnPageChangeListener listener;
	private SkinTabView tabView;
	private ViewPager viewPager;
	private SwipeDelegateInfo info;
	private int currentTab;

	public KtvSwipeDelegate(AbsFrameworkFragment fragment, OnPageChangeListener listener) {
		this.fragment = fragment;
		this.listener = listener;
	}

	/** Call once the page's view exists: the tab row and the pager are looked up in it. */
	public void initViews(int tabViewId, int pagerId) {
		View root = fragment.getView();
		tabView = (SkinTabView) root.findViewById(tabViewId);
		viewPager = (ViewPager) root.findViewById(pagerId);
		tabView.setOnTabSelectedListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	/** Every tab's page is kept alive while the others are shown. */
	public void setTabCount(int count) {
		viewPager.setOffscreenPageLimit(Math.max(1, count - 1));
	}

	public void setSwipeDelegateInfo(final SwipeDelegateInfo swipeDelegateInfo) {
		info = swipeDelegateInfo;
		tabView.setTabArray(info.titles);
		viewPager.setAdapter(new SwipeDelegate.FragmentPagerAdapter(fragment.getChildFragmentManager()) {
			@Override
			public int getCount() {
				return info.fragments.size();
			}

			@Override
			public Fragment createItem(int position) {
				return info.fragments.get(position);
			}

			@Override
			protected String getFragmentTag(int position) {
				return info.tags.get(position);
			}
		});
	}

	public void setCurrentTab(int position, boolean smoothScroll) {
		currentTab = position;
		tabView.setCurrentItem(position);
		viewPager.setCurrentItem(position, smoothScroll);
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public View getTabView(int position) {
		return tabView.getChildAt(position);
	}

	/** The red dot beside a tab's title. */
	public void showTabRedDot(int position, boolean show) {
		View tab = getTabView(position);
		View dot = tab == null ? null : tab.findViewById(R.id.tab_tip);
		if (dot != null) {
			dot.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onTabSelected(int position) {
		setCurrentTab(position, true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		currentTab = position;
		tabView.setCurrentItem(position);
		listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		listener.onPageScrollStateChanged(state);
	}
}
