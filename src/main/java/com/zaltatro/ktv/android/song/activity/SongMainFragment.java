/*
 * Hosts three swipeable child tabs (song selection, downloaded accompaniments, local recordings)
 * under a titled bar. It creates the children, or on restore finds them by tag in the child
 * fragment manager, and attaches them in one transaction before the swipe delegate is set up with
 * the same tags. Lifecycle, skin, screen-state and first-start calls are passed on to live
 * children, and key events go first to the current tab's child. The second and third tab titles
 * carry counts queried from the background service. A red dot on the second tab follows a stored
 * new-download count, which is reset whenever the dot is hidden.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.TitleActionListener;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.song.count.CountBase;
import com.zaltatro.ktv.android.song.count.CountInfo;
import com.zaltatro.ktv.android.song.SongListPage;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class SongMainFragment extends KtvBaseTitleFragment implements KtvSwipeDelegate.OnPageChangeListener  {
	
	/**
	 * Display titles in tab order; built in onViewCreated and read only when the tabs are
	 * registered with the delegate.
	 */
	private List<CharSequence> tabTitles;
	/**
	 * Child pages indexed by tab position 0 to 2; null until onViewCreated, which is why most
	 * forwarding methods check for null first.
	 */
	private KtvSwipeBaseFragment[] fragments;
	private KtvSwipeDelegate swipeDelegate;
	/**
	 * Selected tab index; taken from saved state or arguments, changed by switchTab and
	 * onNewBundle, and written out in onSaveInstanceState.
	 */
	private int currentTabIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records an APM entry for this screen as soon as the fragment is created, before any view
		// exists.
		ApmManager.getInstance().record(ApmDataEnum.KTV_SONG_MAIN, -2L);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.ktv_song_main_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitle(view);
		
		// After re-creation the children already live in the child fragment manager, so they are
		// looked up by tag instead of being built again as duplicates.
		if (savedInstanceState != null) {
			restoreFragments();
		} else {
			createFragments();
		}
		
		// A saved index wins; otherwise the launch arguments choose the first tab, falling back to
		// the field's initial value 0.
		if (savedInstanceState != null) {
			currentTabIndex = savedInstanceState.getInt(KEY_CURRENT_TAB_INDEX);
		} else {
			currentTabIndex = getArguments().getInt(KtvIntent.songMainTabKey, currentTabIndex);
		}
		// Children without arguments get a separate Bundle built from this fragment's arguments,
		// so they read the same launch extras.
		for (int i = 0; i < fragments.length; i++) {
			AbsFrameworkFragment frag = fragments[i];
			if (frag != null && frag.getArguments() == null) {
				frag.setArguments(new Bundle(getArguments()));
			}
		}
		
		// Children must be in the fragment manager before the swipe delegate is bound to the
		// container and tags below.
		attachFragments();
		
		tabTitles = new ArrayList<CharSequence>();
		
		tabTitles.add("点歌");
		tabTitles.add("已点伴奏");
		tabTitles.add("本地录音");
		
		swipeDelegate = new KtvSwipeDelegate(this, this);
		swipeDelegate.initViews(R.id.song_main_tab, R.id.ktv_select_song_fragment);
		// The count must equal the three addTab calls that follow.
		swipeDelegate.setTabCount(fragments.length);
		KtvSwipeDelegate.SwipeDelegateInfo swipeDelegateInfo = new KtvSwipeDelegate.SwipeDelegateInfo();
		// These tags must match the ones used in restoreFragments and attachFragments, or restored
		// children will not be found.
		swipeDelegateInfo.addTab(fragments[0], tabTitles.get(0), "fragment_select");
		swipeDelegateInfo.addTab(fragments[1], tabTitles.get(1), "fragment_download");
		swipeDelegateInfo.addTab(fragments[2], tabTitles.get(2), "fragment_local");
		swipeDelegate.setSwipeDelegateInfo(swipeDelegateInfo);
		
		// The tab is set before updateNewSongBadge, which reads the delegate's current tab to
		// decide on the dot.
		swipeDelegate.setCurrentTab(currentTabIndex, false);
		
		updateNewSongBadge();
		
		KtvStatistics.onEvent(activity, "ktv_k_song");
		
		// Tapping the title action scrolls the list of the currently selected tab back to the top.
		getTitleBar().setTitleActionCallback(new TitleActionListener.TitleActionCallback() {
			@Override
			public void onAction() {
				refreshFragment(currentTabIndex);
			}
		});
		
		// Fetches profile data when a session exists but its user info has not been loaded yet.
		if (UserSession.isLoggedIn() && !UserSession.hasUserInfo()) {
			UserSession.refreshUserInfo(activity);
		}
	}

	private void initTitle(View view) {
		initTitleBar();
		getTitleBar().setTitle("我要唱");
	}
	
	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		// Reads the tab key from getArguments() after super.onNewBundle has run; if the key is
		// absent the current index is kept.
		currentTabIndex = getArguments().getInt(KtvIntent.songMainTabKey, currentTabIndex);
		// Indices outside 0 to 2 select no tab and forward nothing, but postTabCounts below still
		// runs.
		switch (currentTabIndex) {
		case 0:
			swipeDelegate.setCurrentTab(0, false);
			fragments[0].onNewBundle(arguments);
			break;
		case 1:
			swipeDelegate.setCurrentTab(1, false);
			fragments[1].onNewBundle(arguments);
			break;
		case 2:
			swipeDelegate.setCurrentTab(2, false);
			fragments[2].onNewBundle(arguments);
			break;
		default:
			break;
		}
		postTabCounts(currentTabIndex);
	}

	private static final String KEY_CURRENT_TAB_INDEX = "key_current_tab_index";
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Lets onViewCreated reselect the same tab after the fragment is re-created.
		outState.putInt(KEY_CURRENT_TAB_INDEX, currentTabIndex);
		
		super.onSaveInstanceState(outState);
	}
	
	private void createFragments() {
		fragments = new KtvSwipeBaseFragment[3];

		KtvSwipeBaseFragment selectFragment = new SelectSongFragment();
		fragments[0] = selectFragment;

		KtvSwipeBaseFragment downloadSongFragment = new DownloadSongFragment();
		fragments[1] = downloadSongFragment;

		KtvSwipeBaseFragment LocalSongFragment = new LocalSongFragment();
		fragments[2] = LocalSongFragment;
	}

	private void restoreFragments() {
		// A tag missing from the manager falls back to a new instance, which attachFragments then
		// adds under that tag.
		fragments = new KtvSwipeBaseFragment[3];
		KtvSwipeBaseFragment fragment;
		fragment = (KtvSwipeBaseFragment) getChildFragmentManager().findFragmentByTag("fragment_select");
		fragments[0] =  fragment == null ? new SelectSongFragment() : fragment;
		fragment = (KtvSwipeBaseFragment) getChildFragmentManager().findFragmentByTag("fragment_download");	
		fragments[1] =  fragment == null ? new DownloadSongFragment() : fragment;
		fragment = (KtvSwipeBaseFragment) getChildFragmentManager().findFragmentByTag("fragment_local");
		fragments[2] = fragment == null ? new LocalSongFragment() : fragment;
	}

	private void attachFragments() {
		String[] tags = {"fragment_select", "fragment_download", "fragment_local"};
		// Runs only for exactly three children, matching the three tags; any other length skips
		// attaching altogether.
		if (fragments != null && fragments.length == 3) {
			FragmentManager fragmentManager = getChildFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			String tag;
			Fragment f;
			for (int i = 0; i < fragments.length; i++) {
				tag = tags[i];
				// Children the manager already holds are re-attached rather than added a second
				// time; the rest are added to the shared container under their tag.
				f = fragmentManager.findFragmentByTag(tag);
				if (f != null) {
					ft.attach(f);
				} else {
					f = fragments[i];
					ft.add(R.id.ktv_select_song_fragment, f, tag);
				}
			}
			// commitAllowingStateLoss allows the commit even after state was saved.
			// executePendingTransactions runs it at once, so the children exist before the
			// delegate uses them.
			ft.commitAllowingStateLoss();
				getChildFragmentManager().executePendingTransactions();
		}
	}
	
	/**
	 * Indices outside 0 to 2 do nothing.
	 */
	private void refreshFragment(int fragment) {
		if (fragment == 0) {
			fragments[0].scrollToTop();
		} else if (fragment == 1) {
			fragments[1].scrollToTop();
		} else if (fragment == 2) {
			fragments[2].scrollToTop();
		}
	}
	
	@Override
	protected void onDownloadUpdate(KtvDownloadInfo downloadInfo) {
		super.onDownloadUpdate(downloadInfo);
		dispatchDownloadInfo(downloadInfo);
		
		// The children are notified of every update, but the badge is re-checked only for FINISHED
		// downloads while this fragment is alive and not paused.
		if(isAlive() && !paused && downloadInfo != null && downloadInfo.getFileDownloadInfo() != null){
			DownloadState status = downloadInfo.getFileDownloadInfo().getStatus();
			switch (status){
				case FINISHED://检查已点伴奏标签的新伴奏角标
					updateNewSongBadge();
					break;
			}
		}
	}

	/**
	 * Only children that implement SongListPage receive download updates.
	 */
	public void dispatchDownloadInfo(KtvDownloadInfo downloadInfo) {
		KtvSwipeBaseFragment[] fragments = this.fragments;
		for (AbsFrameworkFragment f : fragments) {
			if (f instanceof SongListPage) {
				((SongListPage) f).onDownloadInfoUpdated(downloadInfo);
			}
		}
	}
	
	@Override
	public void setInvokeFragmentFirstStartBySelf() {
		super.setInvokeFragmentFirstStartBySelf();
		// Only children that are already alive receive the flag; others are skipped.
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.setInvokeFragmentFirstStartBySelf();
				}
			}
		}
	}
	
	@Override
	public synchronized void setFragmentFirstStartInvoked() {
		super.setFragmentFirstStartInvoked();
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.setFragmentFirstStartInvoked();
				}
				
			}
		}
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// The song count is posted before first start is passed on to the children.
		postSongCount();
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentFirstStart();
				}
			}
		}
	}

	@Override
	public void onFragmentRestart() {
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentRestart();
				}
			}
		}
	}

	@Override
	public void onFragmentStop() {
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentStop();
				}
			}
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		updateNewSongBadge();
		// Each resume re-checks the badge and reposts the song count. postSongCount counts only
		// queryAllSong results, without the downloaded chorus works that postTabCounts adds.
		postSongCount();
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentResume();
				}
			}
		}
	}
	
	private void postSongCount() {
		List<SongInfo> songCount = BackgroundServiceUtil.queryAllSong();
		// A null query result counts as 0.
		CountInfo event = new CountInfo(CountInfo.CountType.COUNT_SONG, songCount != null ? songCount.size() : 0);
		updateTabTitle(event);
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentPause();
				}
			}
		}
	}

	@Override
	public void onPersistentFragmentRestart() {
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				// Unlike the other forwarding methods, this reaches every non-null child whether
				// or not it is alive.
				if (f != null) {
					f.onPersistentFragmentRestart();
				}
			}
		}
	}
	
	/**
	 * Tab 0 refreshes both counts, tab 1 only the recordings count and tab 2 only the song count.
	 * For example, 5 songs plus 2 downloaded chorus works give the second tab the suffix "/7".
	 */
	private void postTabCounts(int currentTabIndex) {
		if(currentTabIndex==0){
			List<SongInfo> list = BackgroundServiceUtil.queryAllSong();
			List<ChorusOpus> choruslist = BackgroundServiceUtil.queryDownloadedChorusOpusList();
			CountInfo event = new CountInfo(CountInfo.CountType.COUNT_SONG, (list != null ? list.size() : 0) + (choruslist != null ? choruslist.size() : 0));
			updateTabTitle(event);
			
			long userId = UserSession.getUserId();
			List<LocalSongInfo> localSongs = BackgroundServiceUtil.queryAllLocalSong(userId);
			CountInfo countInfo = new CountInfo(CountInfo.CountType.COUNT_RECORD, localSongs != null ? localSongs.size() : 0);
			updateTabTitle(countInfo);
		}else if(1==currentTabIndex){
			long userId = UserSession.getUserId();
			List<LocalSongInfo> localSongs = BackgroundServiceUtil.queryAllLocalSong(userId);
			CountInfo countInfo = new CountInfo(CountInfo.CountType.COUNT_RECORD, localSongs != null ? localSongs.size() : 0);
			updateTabTitle(countInfo);
		}else if(2==currentTabIndex){
			List<SongInfo> list = BackgroundServiceUtil.queryAllSong();
			List<ChorusOpus> choruslist = BackgroundServiceUtil.queryDownloadedChorusOpusList();
			CountInfo event = new CountInfo(CountInfo.CountType.COUNT_SONG, (list != null ? list.size() : 0) + (choruslist != null ? choruslist.size() : 0));
			updateTabTitle(event);
		}
	}
	
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onScreenStateChanged(screenState);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		if (f != null && f.isAlive()) {
			// The current child sees the key first; returning true consumes it, otherwise the base
			// class handles it.
			if (f.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		if (f != null && f.isAlive()) {
			if (f.onKeyLongPress(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyLongPress(keyCode, event);
	}
	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		if (f != null && f.isAlive()) {
			if (f.onKeyMultiple(keyCode, repeatCount, event)) {
				return true;
			}
		}
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		if (f != null && f.isAlive()) {
			if (f.onKeyUp(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	public AbsFrameworkFragment getCurrentFragment() {
		// Returns null before fragments is built; only the upper bound of the index is checked.
		if (fragments != null && currentTabIndex < fragments.length) {
			return fragments[currentTabIndex];
		}
		return null;
	}
	
	/**
	 * Any CountBase event switches to the first tab and logs a tab-click statistic; the event's
	 * contents are not read.
	 */
	public void onEventMainThread(CountBase event) {
	    swipeDelegate.setCurrentTab(0, false);
	    KtvStatistics.onEvent(activity, "ktv_click_ksong_vod_tab");
	}
	
	public void onEventMainThread(CountInfo event) {
		updateTabTitle(event);
	}
	
	/**
	 * The dot shows only when the second tab is not current and the stored count is positive. For
	 * example, count 3 on tab 0 shows it, while the same count on tab 1 hides it and resets the
	 * stored count to 0.
	 */
	private void updateNewSongBadge() {
		int lastViewTabPos = swipeDelegate.getCurrentTab();
		int songCount = PreferenceUtils.getInt("keyNewDownloadSongCount", 0);
		if (lastViewTabPos != 1 && songCount > 0) {
			showNewSongBadge();
		} else {
			hideNewSongBadge();
		}
	}

	private void showNewSongBadge() {
		swipeDelegate.showTabRedDot(1, true);
	}
	
	private void hideNewSongBadge() {
		swipeDelegate.showTabRedDot(1, false);
		PreferenceUtils.putInt("keyNewDownloadSongCount", 0);
	}
	
	/**
	 * Appends "/count" to the tab title, capped at "/99+", and leaves the bare title for a
	 * negative count; count types other than these two are ignored. For example, 150 gives the
	 * prefix plus "/99+".
	 */
	private void updateTabTitle(CountInfo event) {
		CountInfo.CountType countType = event.countType;
		int totalCount = event.totalCount;
		if (countType == CountInfo.CountType.COUNT_SONG) {
			StringBuffer downloadSongStr = new StringBuffer();
			downloadSongStr.append("已点伴奏");
			if (totalCount > 99) {
				downloadSongStr.append("/99+");
			} else if(totalCount >=0) {
				downloadSongStr.append("/" + totalCount);
			}
			View downloadedTab = swipeDelegate.getTabView(1);
			TextView title_text = (TextView) downloadedTab.findViewById(R.id.tab_title);
			SpannableString spanString = new SpannableString(downloadSongStr);
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(11, true);
			// Offset 4 is the length of the four-character prefix, so only the count suffix is
			// drawn at 11 dip; changing the prefix text means changing this offset too. A bare
			// title gives an empty 4..4 span.
			spanString.setSpan(span, 4, downloadSongStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			title_text.setText(spanString);
		} else if (countType == CountInfo.CountType.COUNT_RECORD) {
			StringBuffer recordSongStr = new StringBuffer();
			recordSongStr.append("本地录音");
			if (totalCount > 99) {
				recordSongStr.append("/99+");
			} else if(totalCount >=0) {
				recordSongStr.append("/" + totalCount);
			}
			View recordTab = swipeDelegate.getTabView(2);
			TextView title_text = (TextView) recordTab.findViewById(R.id.tab_title);
			SpannableString spanString = new SpannableString(recordSongStr);
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(11, true);
			spanString.setSpan(span, 4, recordSongStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			title_text.setText(spanString);
		} 
	}
	
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		for (KtvSwipeBaseFragment fragment : fragments) {
			if (fragment != null && fragment.isAlive()) {
				fragment.refreshSkin();
			}
		}
	}
	
	/**
	 * Nothing happens if position is already current. Positions other than 0 and 1 log the
	 * local-works event, and entering tab 1 hides the badge and resets its stored count.
	 */
	public void switchTab(int position) {
		if (currentTabIndex != position) {
			if (position == 0){
	            KtvStatistics.onEvent(activity, "ktv_click_ksong_vod_tab");
			} else if (1 == position) {
				hideNewSongBadge();
				KtvStatistics.onEvent(activity, "ktv_click_kpage_downloaded");
			} else {
				KtvStatistics.onEvent(activity, "ktv_click_kpage_localworks");
			}
			KtvSwipeBaseFragment frag;
			// currentTabIndex changes only if the target child is alive, so switching to a child
			// that is not alive leaves the index as it was.
			for (int i = 0; i < fragments.length; i++) {
				frag = fragments[i];
				if (frag != null && frag.isAlive()) {
					if (position == i) {
						frag.onSelectedChanged(true);
						currentTabIndex = position;
					} else {
						frag.onSelectedChanged(false);
					}
				}
			}
		}
	}
	
	/**
	 * These listener callbacks are empty; after setup, currentTabIndex changes only through
	 * switchTab and onNewBundle.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
