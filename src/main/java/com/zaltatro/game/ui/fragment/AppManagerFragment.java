/*
 * Hosts a two-tab pager for game downloads and updates. initViews binds the views and shows the
 * tips layout. It then posts a UI message with what 1, and about one second later setupViewPager
 * builds the pager with DownloadFragment and UpdateFragment, wires tab taps and hides the tips
 * layout. The broadcast actions added in collectActions carry counts that onBroadcast writes into
 * the tab titles. onFragmentResume passes resume on to child GameBaseFragment pages.
 */
package com.zaltatro.game.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ui.DelegateFragment;
import com.zaltatro.game.statistics.StatEvent;
import com.zaltatro.game.statistics.StatTaskRunner;
import com.zaltatro.game.ui.adapter.AppManagerViewPagerAdapter;
import com.zaltatro.game.ui.widget.TabPageIndicator;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理（下载和更新）页面
 */
public class AppManagerFragment extends DelegateFragment implements ViewPager.OnPageChangeListener {
	/**
	 * Has no adapter until setupViewPager runs, so it shows no pages during the delay.
	 */
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator = null;
	private ArrayList<Integer> tabTitles = null;
	private TipsLayout tipsLayout = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so no container layout params are applied to the root.
		View mainView = inflater.inflate(R.layout.gm_fragment_app_manager, null);
		return mainView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Records statistics event (5, 1) each time the activity is created.
	    StatTaskRunner.runStatistic(getActivity(), new StatEvent(5, 1));
	}

	
	private void initViews(View mainView) {
		viewPager = (ViewPager) mainView.findViewById(R.id.gm_viewpager);
		tabIndicator = (TabPageIndicator) mainView.findViewById(R.id.main_radio_group);
		tipsLayout = (TipsLayout) mainView.findViewById(R.id.gm_custom_tipslayout);
		// The tips layout stays visible until setupViewPager sets it to GONE.
		tipsLayout.setState(1);
		refreshTheme();
		notifyReady();
		getTitleBarHelper().setTitle("游戏管理");
		
		// Title order must match the fragment order in setupViewPager and the child indices used
		// in onBroadcast: 0 is download, 1 is update.
		tabTitles = new ArrayList<Integer>();
		tabTitles.add(R.string.gm_tab_download);
		tabTitles.add(R.string.gm_tab_update);
		tabIndicator.setTabArrays(tabTitles);
		
		// 延迟显示内容
		sendEmptyToUiDelayed(1, 1000L);
	}
	
	/**
	 * Reached only through handleUiMessage case 1, about 1000 ms after initViews.
	 */
	private void setupViewPager() {
		ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
		mFragments.add(DownloadFragment.newInstance());
		mFragments.add(UpdateFragment.newInstance());
		// The child fragment manager nests the pages in this fragment, which lets onFragmentResume
		// find them.
		AppManagerViewPagerAdapter adapter = new AppManagerViewPagerAdapter(getChildFragmentManager());
		adapter.setFragments(mFragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// Tab taps are wired only here, once the pager has its adapter, because the listener calls
		// setCurrentItem.
		tabIndicator.setOnTabSelectedListener(tabListener);
		tabIndicator.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.VISIBLE);
		tipsLayout.setVisibility(View.GONE);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// what 1 is the delayed message posted by initViews; other values only reach the
		// superclass.
		switch (msg.what) {
		case 1:
			setupViewPager();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void collectActions(ArrayList<String> actions) {
	    super.collectActions(actions);
	    // onBroadcast handles both of these actions.
	    actions.add("com.zaltatro.game.action.downloading_count_changed");
	    actions.add("com.zaltatro.game.action.update_count_changed");
	}
	
	@Override
	public void onBroadcast(Context context, Intent intent) {
	    super.onBroadcast(context, intent);
	    String action = intent.getAction();
	    String tabDownload = this.getResources().getString(R.string.gm_tab_download);
	    String tabUpdate = this.getResources().getString(R.string.gm_tab_update);
	    // Count example: a missing extra or 0 leaves the plain title, 5 gives "title(5)", and 150
	    // gives "title(99+)". The update branch below does the same for tab 1.
	    if ("com.zaltatro.game.action.downloading_count_changed".equals(action)) {
	        int downloadingCount = intent.getIntExtra("downloadingCount", 0);
	        if (downloadingCount > 0) {
	            if(downloadingCount >= 100){
	                ((TextView)tabIndicator.getChildAt(0).findViewById(R.id.tab_title)).setText(tabDownload + "(99+)");
	            } else {
	                ((TextView)tabIndicator.getChildAt(0).findViewById(R.id.tab_title)).setText(tabDownload + "(" + downloadingCount + ")");   
	            }
            } else {
                ((TextView)tabIndicator.getChildAt(0).findViewById(R.id.tab_title)).setText(tabDownload);
            }
	    } else if ("com.zaltatro.game.action.update_count_changed".equals(action)) {
	        int updateCount = intent.getIntExtra("updateCount", 0);
	        if (updateCount > 0) {
	            if(updateCount >= 100){
	                ((TextView)tabIndicator.getChildAt(1).findViewById(R.id.tab_title)).setText(tabUpdate + "(99+)");
	            } else {
	                ((TextView)tabIndicator.getChildAt(1).findViewById(R.id.tab_title)).setText(tabUpdate + "(" + updateCount + ")");
	            }
            } else {
                ((TextView)tabIndicator.getChildAt(1).findViewById(R.id.tab_title)).setText(tabUpdate);
            }
	    }
	}
	
	/**
	 * Tab 0 logs event (7, 1) and tab 1 logs (8, 1); any other index only moves the pager.
	 */
	private final TabPageIndicator.OnTabSelectedListener tabListener = new TabPageIndicator.OnTabSelectedListener() {
		@Override
		public void onTabSelected(int index) {
			viewPager.setCurrentItem(index);
			if (index == 0) {
			    StatTaskRunner.runStatistic(getActivity(), new StatEvent(7, 1));
			} else if (index == 1) {
			    StatTaskRunner.runStatistic(getActivity(), new StatEvent(8, 1));
			}
		}
	};

	/**
	 * All three page callbacks are empty, so swiping changes pages without logging statistics.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	/**
	 * Always false for this page.
	 */
	public boolean hasPlayingBar() {
		return false;
	}
	
	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		// The indicator may still be unbound if the skin changes before initViews runs.
		if(tabIndicator != null) {
			tabIndicator.refreshSkin(getActivity());
		}
		refreshTheme();
	}

	/**
	 * Empty for now; both initViews and onSkinColorChanged call it.
	 */
	private void refreshTheme() {
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// 遍历该Fragment内所有Fragment
		com.zaltatro.common.base.ChildFragmentManager mFragmentManager = getChildFragmentManager();
		if (mFragmentManager != null) {
			List<Fragment> mFragmentList = mFragmentManager.getFragments();
			if (mFragmentList != null) {
				for (int i = 0; i < mFragmentList.size(); i++) {
					Fragment tempFragment = mFragmentList.get(i);
					// Null entries and fragments that are not GameBaseFragment are skipped; only
					// the download and update pages get the forwarded resume.
					if (tempFragment != null && tempFragment instanceof GameBaseFragment) {
						((GameBaseFragment) tempFragment).onFragmentResume();
					}
				}
			}
		}
	}
	
}
