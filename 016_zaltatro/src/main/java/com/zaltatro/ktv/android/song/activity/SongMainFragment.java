/*
 * Hosts three child fragments (song selection, downloaded songs and local works) under one title,
 * keeps all of them in the child FragmentManager and switches between them by show and hide.
 * onCreate builds the child array. On a fresh view the children are added with tags, and after
 * recreation they are looked up by those tags. The selected index comes from saved state and is
 * then overridden by the KEY_TAB_INDEX argument before a tab is shown through onClick. Radio
 * clicks reach showTab, which records currentTab. Lifecycle callbacks and download updates are
 * forwarded to the children, and key events go to the visible child first.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.TitleDelegate;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.song.DownloadStateListener;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * K歌主界面
 */
public class SongMainFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private RadioButton selectRadio, selectedRadio, localRadio;
	/**
	 * Slot 0 holds song selection, slot 1 downloaded songs and slot 2 local works. This order must
	 * match the radio buttons, the tags and currentTab.
	 */
	private AbsFrameworkFragment[] tabFragments;
	/**
	 * Saved under key_current_tab_index and also used by currentFragment to route key events.
	 */
	private int currentTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// After recreation, restoreTabFragments replaces these new instances with the ones the
		// child manager kept.
		createTabFragments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.ktv_song_main_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
		// The child manager still holds the earlier children, so adding them again would duplicate
		// them. They are fetched by tag instead.
		if (savedInstanceState != null) {
			restoreTabFragments();
			// 恢复之前保存的fragment 的选项展示索引
			currentTab = savedInstanceState
					.getInt("key_current_tab_index");
		} else {
			addTabFragments();
		}
		bindTabClicks();
		// The argument wins over the saved index. For example, with saved index 2 and no argument,
		// tab 2 is shown.
		currentTab=getArguments().getInt(KtvIntent.KEY_TAB_INDEX, currentTab);
		
		// Calling onClick also sends the tab-click event. Any value outside 0 to 2 leaves showTab
		// uncalled.
		switch (currentTab) {
		case 0:
			onClick(selectRadio);
			break;
		case 1:
			onClick(selectedRadio);
			break;
		case 2:
			onClick(localRadio);
			break;
		default:
			break;
		}
		
		KtvStatistics.onEvent(context, "ktv_k_song");
		
		getTitleBar().setOnTitleDoubleClickListener(new TitleDelegate.OnTitleDoubleClickListener() {
			
			@Override
			public void onTitleDoubleClick() {
				// A double-tap on the title scrolls the visible tab's list back to the top.
				notifyTabFragment(currentTab);
			}
		});
	}

	
	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		// Reads the tab index the same way as onViewCreated, then passes the new bundle only to
		// the child being shown.
		currentTab=getArguments().getInt(KtvIntent.KEY_TAB_INDEX, currentTab);
		
		switch (currentTab) {
		case 0:
			onClick(selectRadio);
			tabFragments[0].onNewBundle(arguments);
			break;
		case 1:
			onClick(selectedRadio);
			tabFragments[1].onNewBundle(arguments);
			break;
		case 2:
			onClick(localRadio);
			tabFragments[2].onNewBundle(arguments);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("key_current_tab_index", currentTab);
	}

	private void createTabFragments() {
		// Runs in onCreate, before either restoreTabFragments or addTabFragments.
		tabFragments = new AbsFrameworkFragment[3];
		tabFragments[0] = new SelectSongFragment();// 点歌
		tabFragments[1] = new DownloadSongFragment();// 已点歌曲
		tabFragments[2] = new LocalSongFragment();// 本地作品
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle("K歌");
		selectRadio = (RadioButton) view.findViewById(R.id.ktv_rb_select_song);
		selectedRadio = (RadioButton) view.findViewById(R.id.ktv_rb_selected_song);
		localRadio = (RadioButton) view.findViewById(R.id.ktv_rb_local_work);
	}

	private void restoreTabFragments() {
		tabFragments = new AbsFrameworkFragment[3];
		// A tag that is not found leaves a null slot. Every loop in this class skips null slots.
		AbsFrameworkFragment fragSelect = (AbsFrameworkFragment) getChildFragmentManager()
				.findFragmentByTag("fragment_select");
		AbsFrameworkFragment fragDownload = (AbsFrameworkFragment) getChildFragmentManager()
				.findFragmentByTag("fragment_download");
		AbsFrameworkFragment fragLocal = (AbsFrameworkFragment) getChildFragmentManager()
				.findFragmentByTag("fragment_local");

		tabFragments[0] = fragSelect;
		tabFragments[1] = fragDownload;
		tabFragments[2] = fragLocal;
	}

	/**
	 * 将各选项的Fragment加入子FragmentManager
	 */
	private void addTabFragments() {
		// Tags are defined for exactly three slots, so any other array shape is not added.
		if (tabFragments == null || tabFragments.length != 3) {
			return;
		}

		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		for (int i = 0; i < tabFragments.length; i++) {
			String tag = null;
			switch (i) {
			case 0:
				tag = "fragment_select";// 点歌
				break;
			case 1:
				tag = "fragment_download";// 已点歌曲
				break;
			case 2:
				tag = "fragment_local";// 本地作品
				break;
			default:
				break;
			}
			AbsFrameworkFragment frag = tabFragments[i];
			if (frag != null) {
				// A child with no arguments gets a copy of this fragment's arguments, so it sees
				// the same keys, including the tab index.
				if (frag.getArguments() == null) {
					Bundle args = new Bundle(getArguments());
					frag.setArguments(args);
				}
				// All three share one container and stay added. Their tags let restoreTabFragments
				// find them again.
				ft.add(R.id.ktv_select_song_fragment, frag, tag);
			}
		}

		// commitAllowingStateLoss avoids the exception thrown after state is saved.
		// executePendingTransactions applies the adds at once, before showTab runs.
		ft.commitAllowingStateLoss();
		getChildFragmentManager().executePendingTransactions();
	}

	private void bindTabClicks() {
		selectRadio.setOnClickListener(this);
		selectedRadio.setOnClickListener(this);
		localRadio.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The title's right button toggles the menu. The three radio ids switch tabs and log their
		// events.
		if (id == R.id.common_title_right_btn) {
			if (isMenuOpen()) {
				showMenu(false);
			} else {
				showMenu(true);
			}
		} else if (id == R.id.ktv_rb_select_song) {
			KtvStatistics.onEvent(context, "ktv_click_ksong_vod_tab");
			selectSongTab();
		} else if (id == R.id.ktv_rb_selected_song) {
			KtvStatistics.onEvent(context, "ktv_click_kpage_downloaded");
			selectDownloadedTab();
		} else if (id == R.id.ktv_rb_local_work) {
			KtvStatistics.onEvent(context, "ktv_click_kpage_localworks");
			selectLocalTab();
		}
	}

	private void notifyTabFragment(final int currentTab) {
		// 由上层的title消息转发条件,进行对应fragment的数据更新
		if (currentTab == 0) {// 点歌
			((SelectSongFragment) tabFragments[0]).resetListPosition();
		} else if (currentTab == 1) {// 已点歌曲
			((DownloadSongFragment) tabFragments[1]).scrollToTop();
		} else if (currentTab == 2) {// 本地作品
			((LocalSongFragment) tabFragments[2]).scrollToTop();
		}
	}
	
	@Override
	protected void onDownloadUpdate(
			KtvDownloadInfo info) {
		super.onDownloadUpdate(info);
		dispatchDownloadInfo(info);
	}
	

	/** 点歌选项 */
	private void selectSongTab() {
		// Each selector unchecks the other two radios and checks its own before showing its
		// fragment.
		selectedRadio.setChecked(false);
		localRadio.setChecked(false);
		selectRadio.setChecked(true);
		showTab(0);
	}

	/** 已点歌曲选项 */
	private void selectDownloadedTab() {
		selectRadio.setChecked(false);
		localRadio.setChecked(false);
		selectedRadio.setChecked(true);
		showTab(1);
	}

	/** 本地作品选项 */
	private void selectLocalTab() {
		selectRadio.setChecked(false);
		selectedRadio.setChecked(false);
		localRadio.setChecked(true);
		showTab(2);
	}

	/**
	 * 显现某个tab对应的Fragment
	 */
	private void showTab(int tab) {
		// Shows the chosen child and hides the rest in one transaction. For example, showTab(1)
		// shows downloaded songs and hides slots 0 and 2. currentTab changes only if the chosen
		// slot is non-null.
		if (tabFragments == null) {
			return;
		}
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		for (int i = 0; i < tabFragments.length; i++) {
			AbsFrameworkFragment frag = tabFragments[i];
			if (frag != null) {
				if (tab == i) {
					// 保存当前展示选项索引值
					currentTab = tab;
					ft.show(frag);
				} else {
					ft.hide(frag);
				}
			}
		}

		ft.commitAllowingStateLoss();
		getChildFragmentManager().executePendingTransactions();
	}

	/**
	 * 分发歌曲下载状态到其内部的各个fragment
	 */
	public void dispatchDownloadInfo(KtvDownloadInfo downloadInfo) {
		// Only children that implement DownloadStateListener receive the update, whether they are
		// visible or hidden.
		for (AbsFrameworkFragment fragment : tabFragments) {
			if (fragment instanceof DownloadStateListener) {
				((DownloadStateListener) fragment).onDownloadChanged(downloadInfo);
			}
		} 
	}

 
	@Override
	public void setInvokeFragmentFirstStartBySelf() {
		super.setInvokeFragmentFirstStartBySelf();

		// Forwards the flag to every non-null child so they handle first start the same way as
		// this parent.
		if (tabFragments != null) {
			for (AbsFrameworkFragment f : tabFragments) {
				if (f != null) {
					f.setInvokeFragmentFirstStartBySelf();
				}
			}
		}
	}
 

	@Override
	public synchronized void setFragmentFirstStartInvoked() {
		super.setFragmentFirstStartInvoked();

		if (tabFragments != null) {
			for (AbsFrameworkFragment f : tabFragments) {
				if (f != null) {
					f.setFragmentFirstStartInvoked();
				}
			}
		}
	}


	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();

		// Hidden children get first start together with the visible one, so all three begin
		// loading at once.
		if (tabFragments != null) {
			for (AbsFrameworkFragment f : tabFragments) {
				if (f != null) {
					f.onFragmentFirstStart();
				}
			}
		}
	}

 
	@Override
	public void onFragmentRestart() {
		if (tabFragments != null) {
			for (AbsFrameworkFragment f : tabFragments) {
				// Restart, stop, resume and pause go only to children that report isAlive.
				if (f != null && f.isAlive()) {
					f.onFragmentRestart();
				}
			}
		}
	}

	@Override
	public void onFragmentStop() {
		if (tabFragments != null) {
			for (AbsFrameworkFragment f : tabFragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentStop();
				}
			}
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (tabFragments != null) {
			for (AbsFrameworkFragment f : tabFragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentResume();
				}
			}
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		if (tabFragments != null) {
			for (AbsFrameworkFragment f : tabFragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentPause();
				}
			}
		}
	}

  
	@Override
	public void onPersistentFragmentRestart() {
		if (tabFragments != null) {
			for (AbsFrameworkFragment f : tabFragments) {
				if (f != null) {
					// Persistent restart and screen-state changes go to every non-null child,
					// without the isAlive check.
					f.onPersistentFragmentRestart();
				}
			}
		}
	}

  
	@Override
	public void onScreenStateChanged(int state) {
		super.onScreenStateChanged(state);
		if (tabFragments != null) {
			for (AbsFrameworkFragment f : tabFragments) {
				if (f != null) {
					f.onScreenStateChanged(state);
				}
			}
		}
	}

	// 按键事件先交给当前选项的Fragment处理
	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		AbsFrameworkFragment f = currentFragment();
		// The visible child gets the key first. If it does not consume the key, the default
		// handling runs.
		if (f != null && f.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, final KeyEvent event) {
		AbsFrameworkFragment f = currentFragment();
		if (f != null && f.onKeyLongPress(keyCode, event)) {
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		AbsFrameworkFragment f = currentFragment();
		if (f != null && f.onKeyMultiple(keyCode, repeatCount, event)) {
			return true;
		}
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		AbsFrameworkFragment f = currentFragment();
		if (f != null && f.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public AbsFrameworkFragment currentFragment() {
		// Returns null when there is no array or currentTab is past its end, and the key handlers
		// then fall back to their default.
		if (tabFragments == null) {
			return null;
		}
		if (currentTab >= tabFragments.length) {
			return null;
		}

		return tabFragments[currentTab];
	}
}
