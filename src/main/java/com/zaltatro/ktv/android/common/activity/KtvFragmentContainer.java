package com.zaltatro.ktv.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.ktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled page with a row of tabs over one child page at a time: a subclass names the tab row
 * and the children's container, adds its pages (addTab) and calls setupTabs; a tap on a tab shows
 * its page (each made once, with this page's arguments). The title's right-hand button calls
 * openSearchFriend.
 */
public abstract class KtvFragmentContainer extends KtvBaseTitleFragment {
	private final List<String> titles = new ArrayList<String>();
	private final List<Class<? extends Fragment>> pages = new ArrayList<Class<? extends Fragment>>();
	private int containerId;
	private int tabViewId;
	private int currentTab = -1;
	private SkinTabView tabView;
	private SkinTabView.OnTabSelectedListener tabSelectedListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_fragment_container, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
	}

	public void setFragmentContainerId(int containerId) {
		this.containerId = containerId;
	}

	public void setTabViewId(int tabViewId) {
		this.tabViewId = tabViewId;
	}

	public void addTab(int index, String title, Class<? extends Fragment> fragmentClass) {
		titles.add(index, title);
		pages.add(index, fragmentClass);
	}

	/** Shows the tabs and the first page. */
	public void setupTabs() {
		tabView = (SkinTabView) getView().findViewById(tabViewId);
		tabView.setTabArray(titles);
		tabView.setOnTabSelectedListener(new SkinTabView.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int position) {
				setCurrentTab(position);
				if (tabSelectedListener != null) {
					tabSelectedListener.onTabSelected(position);
				}
			}
		});
		setCurrentTab(0);
	}

	public void setOnTabSelectedListener(SkinTabView.OnTabSelectedListener listener) {
		this.tabSelectedListener = listener;
	}

	public SkinTabView getTabView() {
		return tabView;
	}

	public void setCurrentTab(int index) {
		if (index < 0 || index >= pages.size() || index == currentTab) {
			return;
		}
		String tag = "ktvFragmentContainerTab" + index;
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		Fragment current = getChildFragmentManager().findFragmentByTag("ktvFragmentContainerTab" + currentTab);
		if (current != null) {
			transaction.hide(current);
		}
		Fragment page = getChildFragmentManager().findFragmentByTag(tag);
		if (page == null) {
			page = Fragment.instantiate(hostActivity, pages.get(index).getName(),
					getArguments() == null ? null : new Bundle(getArguments()));
			transaction.add(containerId, page, tag);
		} else {
			transaction.show(page);
		}
		transaction.commitAllowingStateLoss();
		currentTab = index;
		tabView.setCurrentItem(index);
	}

	@Override
	protected void onRightButtonClick() {
		openSearchFriend();
	}

	/** The title's right-hand button: a subclass opens the friend search. */
	protected void openSearchFriend() {
	}
}
