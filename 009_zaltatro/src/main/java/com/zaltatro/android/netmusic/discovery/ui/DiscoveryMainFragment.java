/*
 * Hosts four discovery sub-pages (recommend, rank, singer, special) in stacked containers and
 * shows one at a time behind a tab indicator. Tab taps and the start-tab argument both go through
 * selectTab, which records statistics, checks the network, and then either asks the chosen
 * sub-fragment to refresh or shows the offline view. Sub-fragments report their loading, content
 * or empty state back through the ParentHost callbacks. Only reports for the current tab change
 * which container, loading view or offline view is visible. The retry button reloads the current
 * sub-fragment once checkCanPlay passes.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltatro.android.R;
import com.zaltatro.android.app.setting.OnlineModeConfig;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.helper.NetworkHelper;
import com.zaltatro.android.mymusic.widget.TabPageIndicator;
import com.zaltatro.android.netmusic.bills.SingerFragment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.stat.StatisticsService;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

/**
 * 发现主页
 * 
 */
public class DiscoveryMainFragment extends DelegateFragment implements DiscoverySubFragmentBase.ParentHost {
	
	/**
	 * Index of the visible tab; it is -1 until the first selectTab, so that first call is never
	 * rejected as a repeat.
	 */
	private int currentTab = -1;
	
	/**
	 * Index-aligned with tabViewIds, the tab titles in initTabs and the cases in
	 * reportTabStatistics; reordering one of them requires reordering all of them.
	 */
	private DiscoverySubFragmentBase[] subFragments = {
		new DiscoveryRecFragment(),
		new DiscoveryRankFragment(),
		new SingerFragment(),
		new DiscoverySpecialFragment()
	};
	
	private TabPageIndicator tabIndicator;
	
	private int[] tabViewIds = new int[] {R.id.tab_recommend, R.id.tab_rank, R.id.tab_singer, R.id.tab_subject};
	
	private View[] tabContentViews;
	private View offlineView;
	private View loadingView;
	private Button retryButton;

	/**
	 * One flag per tab, cleared by reportTabStatistics after the first selection, so each
	 * first-show event is sent once per fragment instance.
	 */
	private boolean[] tabFirstShow = {true, true, true, true};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.discovery_main_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both run before onActivityCreated, whose selectTab uses tabIndicator and
		// tabContentViews.
		initTabs(view);
		initViews(view);
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Assumes the caller set the arguments; an out-of-range value such as 7 or -1 falls back
		// to tab 0.
		int startTab = getArguments().getInt("key_discovery_main_start_tab");
		if (startTab < 0 || startTab >= subFragments.length) {
			startTab = 0;
		}
		selectTab(startTab);
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle(getContext().getString(R.string.discovery_title_main));
	};

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Relies on onActivityCreated having set currentTab through selectTab; it re-notifies the
		// visible page each time this fragment resumes.
		DiscoverySubFragmentBase curFragment = subFragments[currentTab];
		if (curFragment != null){
			curFragment.onPageSelected();
		}
	};

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	};

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	};

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
	};

	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
	};

	private void initTabs(View view) {
		tabIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		ArrayList<Integer> tabs = new ArrayList<Integer>();
		tabs.add(R.string.discovery_tab_recommend);
		tabs.add(R.string.discovery_tab_rank);
		tabs.add(R.string.discovery_tab_singer);
		tabs.add(R.string.discovery_tab_subject);
		tabIndicator.setTabArrays(tabs);
		tabIndicator.setOnTabSelectedListener(new TabPageIndicator.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int position) {
				selectTab(position);
			}
		});
	}
	
	private void initViews(View view) {
		tabContentViews = new View[tabViewIds.length];
			for (int i = 0; i < tabViewIds.length; i++) {
				tabContentViews[i] = view.findViewById(tabViewIds[i]);
			}
			offlineView = view.findViewById(R.id.offline_state);
			loadingView = view.findViewById(R.id.progress_state);
			retryButton = (Button) view.findViewById(R.id.empty);
			// Retry does nothing unless the current index is valid and checkCanPlay confirms both
			// network and online mode; otherwise checkCanPlay shows its own toast or dialog.
			retryButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (currentTab >= 0 && currentTab < subFragments.length) {
						            if (checkCanPlay()) {
						            	subFragments[currentTab].reloadData();
								}
							}
						}
					});
			FragmentManager childFragMgr = getChildFragmentManager();
			FragmentTransaction transaction = childFragMgr.beginTransaction();
			// Puts each sub-fragment into the container with the same index, all in one committed
			// transaction.
			for (int i = 0; i < tabViewIds.length; i++) {
				if (subFragments[i] != null) {
					transaction.replace(tabViewIds[i], subFragments[i]);
				}
			}
			transaction.commit();
	}
	
	@Override
	public void onContentShown(int tab) {
		// Reports from a tab that is not current are ignored, so if the rank tab (1) finishes
		// loading while recommend (0) is shown, nothing changes on screen.
		if (tab == currentTab) {
			offlineView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			for (int i = 0; i < tabContentViews.length; i++) {
				tabContentViews[i].setVisibility((i == currentTab ? View.VISIBLE : View.GONE));
			}
		}
	}
	
	@Override
	public void onLoadingShown(int tab) {
		if (tab == currentTab) {
			offlineView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			for (int i = 0; i < tabContentViews.length; i++) {
				tabContentViews[i].setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onEmptyShown(int tab) {
		if (tab == currentTab) {
			offlineView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			for (int i = 0; i < tabContentViews.length; i++) {
				tabContentViews[i].setVisibility(View.GONE);
			}
		}
	}
	
	private void selectTab(int tab) {
		// Rejects out-of-range indexes and reselection of the current tab, so repeated taps
		// neither re-report statistics nor re-request data.
		if (tab < 0 || tab >= subFragments.length || tab == currentTab) {
			LogUtil.logWithTag("BLUE", "DiscoveryMainFragment switching to a unknown tab");
			return;
		}
		if (tab != currentTab) {
			reportTabStatistics(tab);
			tabIndicator.setCurrentItem(tab);
			currentTab = tab;
			// When online, the content container is shown at once and the sub-fragment decides
			// through requestRefresh whether to load; when offline, the offline view is shown
			// without calling the sub-fragment.
			if (NetworkHelper.isNetworkAvailable(getContext())) {
				onContentShown(tab);
				DiscoverySubFragmentBase subFragment = subFragments[tab];
				if (subFragment != null) {
					subFragment.requestRefresh();
				} else {
					LogUtil.logWithTag("BLUE", "null DiscoverySubFragment");
					onLoadingShown(currentTab);
				}
			} else {
				onEmptyShown(tab);
			}
		}
	}

	@Override
	public DelegateFragment getHostFragment() {
		return this;
	}
	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		if(tabIndicator!=null){
			tabIndicator.refreshColorFilters(getActivity());
		}
	}
	
	/**
	 * Returns true only when the network is up and online mode is on; with network but offline
	 * mode it shows the offline-mode dialog, with no network it shows a toast, and both of those
	 * cases return false.
	 */
	protected boolean checkCanPlay() {
		if (NetworkHelper.isNetworkAvailable(getContext())) {
			if (OnlineModeConfig.isOnlineMode()) {
				return true;
			}
			NetworkHelper.showOfflineModeDialog(getContext());
		} else {
			showToast(R.string.common_toast_no_connection);
		}
		return false;
	}
	
	private void reportTabStatistics(int tab) {
		// Starts from the recommend event; selectTab only passes indexes 0 to 3, which map to
		// recommend, rank, singer and special in subFragments order.
		EasyTraceEvent action = EasyTraceEvent.DISCOVERY_TAB_REC_SELECTED;
		switch (tab) {
			case 0:
				action = EasyTraceEvent.DISCOVERY_TAB_REC_SELECTED;
				break;
			case 1:
				action = EasyTraceEvent.DISCOVERY_TAB_RANK_SELECTED;
				break;
			case 2:
				action = EasyTraceEvent.DISCOVERY_TAB_SINGER_SELECTED;
				break;
			case 3:
				action = EasyTraceEvent.DISCOVERY_TAB_SPECIAL_SELECTED;
				break;
		}
		StatisticsService.trace(new TraceTask(getContext(), action));
		
		if(tabFirstShow[tab]){
			//Tab中日志上报：首次显示原始Fragment数据父源的日志
			switch (tab) {
				case 0:
					StatisticsService.trace(new TraceTask(getContext(), EasyTraceEvent.DISCOVERY_REC_FIRST_SHOW));
					break;
				case 1:
					StatisticsService.trace(new TraceTask(getContext(), EasyTraceEvent.DISCOVERY_RANK_FIRST_SHOW));
					break;
				case 2:
					StatisticsService.trace(new TraceTask(getContext(), EasyTraceEvent.DISCOVERY_SINGER_FIRST_SHOW));
					break;
				case 3:
					StatisticsService.trace(new TraceTask(getContext(), EasyTraceEvent.DISCOVERY_SPECIAL_FIRST_SHOW));
					break;
			}
		}
		// Cleared after every call, so the first-show events above go out only on a tab's first
		// selection.
		tabFirstShow[tab] = false;
	}
	
}
