/*
 * Gift bag screen with two tabs, all gifts and taken gifts, shown in a ViewPager under a
 * TabPageIndicator. initViews shows the loading tips state and posts worker message 1. The worker
 * waits in waitForFragmentFirstStart and then asks the UI to build the pager. The content stays
 * hidden until the first child list broadcasts that its first page has loaded.
 */
package com.zaltatro.game.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ui.DelegateFragment;
import com.zaltatro.game.statistics.StatEvent;
import com.zaltatro.game.statistics.StatTaskRunner;
import com.zaltatro.game.ui.adapter.BaseViewPagerAdapter;
import com.zaltatro.game.ui.widget.TabPageIndicator;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表
 * 
 */
public class GiftBagFragment extends DelegateFragment implements TabPageIndicator.OnTabSelectedListener {
	
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private BaseViewPagerAdapter pagerAdapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private TipsLayout tipsLayout = null;
	private ArrayList<Integer> tabTitles = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gm_fragment_giftbag, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	/**
	 * 初始化变量控件
	 */
	private void initViews(View view) {
		notifyReady();
		getTitleBarHelper().setTitle("礼包");
		viewPager = (ViewPager) view.findViewById(R.id.gm_viewpager);
		tabIndicator = (TabPageIndicator) view.findViewById(R.id.main_radio_group);
		tipsLayout = (TipsLayout) view.findViewById(R.id.gm_custom_tipslayout);
		tipsLayout.setState(1);
		tabTitles = new ArrayList<Integer>();
		tabTitles.add(R.string.gm_tab_giftbag_all);
		tabTitles.add(R.string.gm_tab_giftbag_taken);
		// The indicator gets its titles as string resource ids, in the same order as the fragments
		// added in initPager.
		tabIndicator.setTabArrays(tabTitles);
		updateSkin();
		sendEmptyToWorker(1);
	}
	
	@Override
	public void collectActions(ArrayList<String> actions) {
		super.collectActions(actions);
		// Registers for the finish broadcast sent by GiftBagCollectFragment.loadData.
		actions.add("giftbag_loading_finish");
	}
	
	@Override
	public void onBroadcast(Context context, Intent intent) {
		super.onBroadcast(context, intent);
		// endsWith also matches any action that merely ends with this name, and each match reveals
		// the content.
		if (intent.getAction().endsWith("giftbag_loading_finish")) {
			showContent();
		}
	}

	private void initPager() {
		// Index 0 is the all-gifts list and index 1 the taken list, matching the tab positions
		// handled in onTabSelected.
		fragments.add(GiftBagCollectFragment.refreshTheme());
		fragments.add(TakenGiftbagFragment.newInstance());
		pagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager());
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setOnTabSelectedListener(this);
	}
	
	private void showContent() {
		tabIndicator.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.VISIBLE);
		tipsLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1:
			initPager();
			break;
		}
	}
	
	@Override
	public void handleWorkerMessage(Message msg) {
		super.handleWorkerMessage(msg);
		switch (msg.what) {
		case 1:
			// Waiting here blocks the worker thread, not the UI; the pager is built only after
			// this returns.
			waitForFragmentFirstStart();
			sendEmptyToUi(1);
			break;
		}
	}
	
	public boolean hasPlayingBar() {
		return false;
	}
	
	
	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		if (tabIndicator != null) {
			tabIndicator.refreshSkin(getActivity());
		}
		updateSkin();
	}

	private void updateSkin() {
	}

	@Override
	public void onTabSelected(int position) {
		if (viewPager.getCurrentItem() != position) {
			viewPager.setCurrentItem(position);
		}
		// Selecting the second tab records a statistics event; the first tab records none.
		if (position == 0) {
			
		} else if (position == 1) {
			StatTaskRunner.runStatistic(getActivity(),new StatEvent(9, 1));
		} 
	}
}
