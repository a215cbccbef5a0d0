package com.zaltatro.ktv.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled page whose body is a row of tabs over swiping pages. A subclass names its tab row and
 * pager in initTabs and adds its pages there; each page gets a copy of this page's arguments and
 * its image loader. The tab shown is kept over a restore.
 */
public abstract class KtvSwipeFragmentContainer extends KtvBaseTitleFragment implements KtvSwipeDelegate.OnPageChangeListener {
	private static final String KEY_CURRENT_TAB = "ktvSwipeTabCurrentIndex";
	private final List<KtvSwipeBaseFragment> tabs = new ArrayList<KtvSwipeBaseFragment>();
	private KtvSwipeDelegate.SwipeDelegateInfo tabInfo = new KtvSwipeDelegate.SwipeDelegateInfo();
	private KtvSwipeDelegate swipeDelegate;
	private int tabViewId;
	private int pagerId;
	protected int currentTabIndex;
	private KtvBaseFragment parentForChildren;
	private ImageLoader imageLoader;

	/** Names the tab row and the pager and adds the pages (addTab). */
	public abstract void initTabs(Bundle savedInstanceState);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		tabs.clear();
		tabInfo = new KtvSwipeDelegate.SwipeDelegateInfo();
		initTabs(savedInstanceState);
		if (savedInstanceState != null) {
			currentTabIndex = savedInstanceState.getInt(KEY_CURRENT_TAB, 0);
		}
		swipeDelegate = new KtvSwipeDelegate(this, this);
		swipeDelegate.initViews(tabViewId, pagerId);
		swipeDelegate.setTabCount(tabs.size());
		swipeDelegate.setSwipeDelegateInfo(tabInfo);
		swipeDelegate.setCurrentTab(currentTabIndex, false);
	}

	public void setTabContainer(int tabViewId, int pagerId) {
		this.tabViewId = tabViewId;
		this.pagerId = pagerId;
	}

	/** The loader handed to the pages, those added already and those added later. */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		for (KtvSwipeBaseFragment tab : tabs) {
			tab.setImageLoader(imageLoader);
		}
	}

	/** The page that the pages added after this call are told is their parent. */
	public void setParentForChildren(KtvBaseFragment parent) {
		parentForChildren = parent;
	}

	public void addTab(String title, Class<? extends KtvSwipeBaseFragment> fragmentClass) {
		String tag = KEY_CURRENT_TAB + tabs.size();
		KtvSwipeBaseFragment tab = (KtvSwipeBaseFragment) getChildFragmentManager().findFragmentByTag(tag);
		if (tab == null) {
			tab = (KtvSwipeBaseFragment) Fragment.instantiate(hostActivity, fragmentClass.getName(),
					getArguments() == null ? null : new Bundle(getArguments()));
		}
		if (imageLoader != null) {
			tab.setImageLoader(imageLoader);
		}
		if (parentForChildren != null) {
			tab.setParentFragment(parentForChildren);
		}
		tabs.add(tab);
		tabInfo.addTab(tab, title, tag);
	}

	@Override
	public KtvBaseFragment getCurrentFragment() {
		return currentTabIndex < tabs.size() ? tabs.get(currentTabIndex) : null;
	}

	/** The tab at position was selected (by a tap or a swipe). */
	public void onTabSelected(int position) {
	}

	@Override
	public void onPageSelected(int position) {
		currentTabIndex = position;
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).isAlive()) {
				tabs.get(i).onSelectedChanged(i == position);
			}
		}
		onTabSelected(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CURRENT_TAB, currentTabIndex);
	}
}
