/*
 * Hosts four MV list tabs under a TabPageIndicator, each tab a MVSubFragmentBase in its own
 * container. The tab ids, containers, sub-fragments, trace events and the labels in initTabs are
 * parallel arrays: index i of each belongs to tab i. setupFragments puts every sub-fragment into
 * its container in one transaction and then selects tab 0. Selecting a tab shows its container,
 * switches its sub-fragment on and asks it to load, and hides and switches off the others. Resume
 * and pause reach only the current sub-fragment, and plays from all tabs go through one shared
 * callback.
 */
package com.zaltatro.android.netmusic.mv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

public class MVListMainFragment extends DelegateFragment implements MVSubFragmentBase.SourcePathProvider {

	private TabPageIndicator tabIndicator;

	/* 子频道的容器view */
	private View[] contentViews;

	/* 当前子频道 */
	private int currentIndex = -1;

	/* 选项卡可用状态 */
	private boolean[] tabEnabled = new boolean[] { true, true, true, true };
	/* 选项卡内容容器控件 */
	private int[] tabIds = new int[] { R.id.content_frg_new, R.id.content_frg_hot, R.id.content_frg_favor, R.id.content_frg_area };
	
	/**
	 * Created on the first play and reused for later plays.
	 */
	private MvPlaybackHelper playbackHelper;

	/**
	 * Shared by all four sub-fragments. It starts playback of the given id with a null first
	 * argument, start position 0, and the page entry argument, which is -1 when missing.
	 */
	private MVSubFragmentBase.MVPlayCallback subFragmentListener = new MVSubFragmentBase.MVPlayCallback() {

		@Override
		public void onPlay(int vId, String playListName, String source) {
			if (playbackHelper == null) {
				playbackHelper = new MvPlaybackHelper(MVListMainFragment.this);
			}
			int pageEntry = -1;
			if (getArguments() != null) {
				pageEntry = getArguments().getInt("mv_page_entry_key", -1);
			}
			playbackHelper.startSpecialPlayback(null, vId, source, 0, true, true, playListName, pageEntry);
		}
	};

	/* 子频道的fragment */
	private MVSubFragmentBase[] subFragments = new MVSubFragmentBase[] { new MVSubFragmentBase(0, subFragmentListener),
			new MVSubFragmentBase(1, subFragmentListener),
			new MVSubFragmentBase(2, subFragmentListener),
			new MVSubFragmentBase(3, subFragmentListener) };

	/* 统计事件 */
	private EasyTraceEvent[] statisticsIds = new EasyTraceEvent[] {
			EasyTraceEvent.MV_TAB_NEW, EasyTraceEvent.MV_TAB_HOT, EasyTraceEvent.MV_TAB_FAVOR, EasyTraceEvent.MV_TAB_AREA };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mv_list_main_fragment, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		enableTitleDelegate();

		initDelegates();

		getTitleDelegate().setMenuButtonVisible(false);
		getTitleDelegate().setTitle(getContext().getString(R.string.mv_list_main_title));

		tabIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		initTabs();
		setupFragments(view);

		getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {

			@Override
			public void onTitleClick(View v) {
				// Scrolls the current tab's list to its top when it has rows; currentIndex is 0 to
				// 3 once setupFragments has run.
				if (currentIndex <= 3 && subFragments[currentIndex] != null
						&& subFragments[currentIndex].getListView() != null
						&& subFragments[currentIndex].getListView().getCount() > 0) {
					subFragments[currentIndex].getListView().setSelection(0);
				}
			}
		});
	}

	private void initTabs() {
		ArrayList<Integer> tabList = new ArrayList<Integer>();
		// Label order must match tabIds, subFragments and statisticsIds, because the indicator's
		// position indexes all of them.
		tabList.add(R.string.mv_list_tab_exclusive);
		tabList.add(R.string.mv_list_tab_emotion);
		tabList.add(R.string.mv_list_tab_star);
		tabList.add(R.string.mv_list_tab_visual);

		tabIndicator.setTabArrays(tabList);
		tabIndicator.setOnTabSelectedListener(new TabPageIndicator.TabSelectListener() {
			
			@Override
			public void onTabSelected(int position) {
				selectTab(position);
			}
		});
	}

	private void setupFragments(View view) {
		contentViews = new View[tabIds.length];
		for (int i = 0; i < tabIds.length; i++) {
			contentViews[i] = view.findViewById(tabIds[i]);
		}

		// One transaction swaps each container's content for its sub-fragment; commit schedules
		// the change rather than running it at once.
		FragmentTransaction trans = getChildFragmentManager().beginTransaction();
		for (int i = 0; i < tabIds.length; i++) {
			if (subFragments[i] != null) {
				trans.replace(tabIds[i], subFragments[i]);
			}
		}
		trans.commit();

		// Resetting to -1 lets selectTab(0) pass its check even on a repeat setup, so tab 0 is
		// always shown and traced.
		currentIndex = -1;
		selectTab(0);
	}

	private void selectTab(int index) {
		// Choosing the tab that is already shown does nothing, so it is neither reloaded nor
		// traced again.
		if (index != currentIndex) {
			showTab(index);
			BackgroundServiceUtil.trace(new TraceTask(getContext(), statisticsIds[index]));
		}
	}

	private void showTab(int index) {
		contentViews[index].setVisibility(View.VISIBLE);
		subFragments[index].switchOn();
		// requestLoad runs on every switch to a tab, not only the first one.
		subFragments[index].requestLoad();

		for (int i = 0; i < tabIds.length; i++) {
			if (i != index && subFragments[i] != null) {
				contentViews[i].setVisibility(View.GONE);
				subFragments[i].switchOff();
			}
		}

		currentIndex = index;
	}

	@Override
	public void onFragmentResume() {
		LogUtil.debug("arvintest", "MVListMainFragment onFragmentResume");
		super.onFragmentResume();
		resumeCurrentFragment();
	}

	@Override
	public void onFragmentPause() {
		LogUtil.debug("arvintest", "MVListMainFragment onFragmentPause");
		super.onFragmentPause();
		pauseCurrentFragment();
	}

	@Override
	public void onDestroyView() {
		LogUtil.debug("arvintest", "MVListMainFragment onDestroyView");
		super.onDestroyView();
	}

	public void resumeCurrentFragment() {
		// Only the shown tab's sub-fragment is resumed or paused; this needs currentIndex to have
		// been set by setupFragments.
		subFragments[currentIndex].onFragmentResume();
	}

	public void pauseCurrentFragment() {
		subFragments[currentIndex].onFragmentPause();
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();

		if (tabIndicator != null) {
			// On a skin change, the tab indicator is repainted for the current activity.
			tabIndicator.updateSkin(getActivity());
		}
	}
}
