/*
 * Hosts the skin screen, which has a two-tab area, a preview area and a title menu button. In the
 * tab area, index 0 is online skins and index 1 is local skins. The preview's alpha and position
 * follow the slider in SkinConfigFragment. The menu button either opens the color picker or ends
 * local edit mode. The tab fragments report loading and state changes through listeners, and the
 * activity answers by showing a hint view or the current tab's container. currentTab is the shared
 * state: show* calls act only for the current tab, and onResume indexes tabFragments with it, so
 * onCreate sets it to 0 as its last step.
 */
package com.zaltatro.android.skin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.skin.widget.SkinAlphaPreView;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.LoadingImageView;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.util.ArrayList;

public class SkinBackgroundActivity extends KGSwipeBackActivity
		implements View.OnClickListener, SkinConfigFragment.AlphaChangeListener {

	public final static int[] emptyIds = new int[] {};

	private View previewBackground;
	private Button actionButton;
	/**
	 * Stays -1 until onCreate ends, so show* calls made before then match no tab and change
	 * nothing.
	 */
	private int currentTab = -1;
	private SkinAlphaPreView alphaPreview;
	private TabPageIndicator tabIndicator;

	/**
	 * Container ids are in the same order as tabFragments: index 0 holds the online fragment and
	 * index 1 the local one.
	 */
	private int[] tabContainerIds = new int[]{2131365507, 2131365508};
	private View[] tabContainers;
	private SkinLocalFragment localFragment = new SkinLocalFragment();
	private SkinOnlineFragment onlineFragment = new SkinOnlineFragment();
	private View localHint;
	private View onlineHint;
	/**
	 * This order defines the tab indices: applyTabSettings, the trace in initTabs and the show*
	 * arguments in the listeners all treat 0 as online and 1 as local.
	 */
	private DelegateFragment[] tabFragments = new DelegateFragment[] {onlineFragment, localFragment};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(2130904018);
		// Order matters: initTabs must run before initFragments, which reads tabIndicator to show
		// the local-tab tip.
		initTitle();
		initTabs(); // 在线/本地tab
		initPreview(); // 主题预览区
		initFragments(); // 在线/本地fragment
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		// The config fragment gets this activity as its alpha listener before commit, because the
		// fragment hands that listener to its seek bar once its activity is created.
		SkinConfigFragment configFragment = new SkinConfigFragment();
		configFragment.setAlphaListener(this);
		trans.replace(2131366274, configFragment);
		trans.commit();

		getTitleDelegate().setOnMenuClickListener(new TitleDelegate.OnMenuClickListener() {

			@SuppressWarnings("deprecation")
			public void onMenuClick(View paramView) {
				// Outside local edit mode the menu button opens the color picker. In edit mode it
				// acts as a done button, restoring its icon and ending edit mode.
				if (!localFragment.isEditMode()) {
					BackgroundServiceUtil.trace(new EasyTraceTasks(getActivity(), EasyTraceIds.SKIN_COLOR_ENTRY_CLICK));
					startActivity(new Intent(SkinBackgroundActivity.this, SkinColorActivity.class));
				} else {
					BackgroundServiceUtil.trace(new EasyTraceTasks(getActivity(), EasyTraceIds.SKIN_LOCAL_EDIT_DONE));
					((ImageButton) getTitleDelegate().getMenuButton()).setImageResource(2130840526);
					localFragment.setEditMode(false);
				}
			}
		});

		actionButton = (Button) findViewById(2131362331);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onlineFragment != null) {
					onlineFragment.retry();
				}
			}
		});

		LoadingImageView background = (LoadingImageView) findViewById(2131362740);
		// An OutOfMemoryError while decoding the background is caught, so the screen still opens,
		// only without that image.
		try {
			background.setImageResource(2130840180);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Set last: from here on, show* calls for tab 0 take effect and onResume can index
		// tabFragments.
		currentTab = 0;
	}

	private void initPreview() {
		previewBackground = findViewById(2131362187);
		previewBackground.setBackgroundResource(2130837648);
		alphaPreview = (SkinAlphaPreView) findViewById(2131366275);
		alphaPreview.setOnClickListener(this);
	}

	private void initTabs() {
		tabIndicator = (TabPageIndicator) findViewById(2131365506);
		// The two tab labels are in the same order as tabFragments.
		ArrayList<Integer> indexs = new ArrayList<Integer>();
		indexs.add(2131429609);
		indexs.add(2131429608);
		tabIndicator.setTabArrays(indexs);
		tabIndicator.setOnTabSelectedListener(new TabPageIndicator.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int index) {
				switchTab(index);
				LogUtil.d("", "点击本地/在线");

				if (index == 1){
					BackgroundServiceUtil.trace(new EasyTraceTasks(getApplicationContext(), EasyTraceIds.SKIN_LOCAL_TAB_CLICK));
				}else{
					BackgroundServiceUtil.trace(new EasyTraceTasks(getApplicationContext(), EasyTraceIds.SKIN_ONLINE_TAB_CLICK));
				}

			}
		});
	}

	private void switchTab(int newTab) {
		// Ignores indices outside tabFragments and reselection of the current tab. Otherwise it
		// syncs the indicator, records the tab, then applies that tab's menu and tip settings.
		if (newTab >= 0 && newTab < tabFragments.length && newTab != currentTab) {
			if (newTab != currentTab) {
				tabIndicator.setCurrentItem(newTab);
				currentTab = newTab;
				applyTabSettings(newTab);
			}
		} else {
			// 对方切了一刀一个不存在的tab.不知道为啥
			LogUtil.d("", "SkinBackgroundActivity switching to a unknown tab");
		}
	}

	/**
	 * Creates the tab containers and attaches the online/local fragments.
	 */
	private void initFragments() {
		tabContainers = new View[tabContainerIds.length];
		for (int i = 0; i < tabContainerIds.length; i++) {
			tabContainers[i] = findViewById(tabContainerIds[i]);
		}

		// Entering local edit mode hides the title menu button, and ending it shows the button
		// again.
		localFragment.setListener(new SkinLocalFragment.LocalSkinListener() {
			@Override
			public void onDataLoaded() {
				// Takes effect only while tab 1 is current; see showTabContent.
				showTabContent(1);
			}

			@Override
			public void onSkinChanged() {
				// A skin chosen locally makes the online list refresh its applied state.
				onlineFragment.refreshSkinState();
			}

			@Override
			public void onEditModeStart(View viewWithActionBar) {
				((ImageButton) getTitleDelegate().getMenuButton()).setVisibility(View.GONE);
			}

			@Override
			public void onEditModeEnd(View viewWithActionBar) {
				((ImageButton) getTitleDelegate().getMenuButton()).setVisibility(View.VISIBLE);
			}
		});

		// Online states map to show* calls for tab 0, so they change the screen only while the
		// online tab is current.
		onlineFragment.setListener(new SkinOnlineFragment.StateListener() {
			@Override
			public void onDataChanged() {
				showTabContent(0);
			}

			@Override
			public void onLoadStarted() {
				showOnlineState(0);
			}

			@Override
			public void onLoadFailed() {
				showLocalState(0);
			}

			@Override
			public void onSkinApplied() {
				// A skin applied online while another tab is current marks the local tab unvisited
				// and shows its tip. The local list reloads in either case.
				if (currentTab != 1 && tabIndicator != null) {
					tabIndicator.setTabTipVisible(1, true);
					CommonSettings.getInstance().setSkinLocalTabVisited(
							false);
				}
				localFragment.reloadSkins();
			}
		});

		localHint = findViewById(2131362178);
		onlineHint = findViewById(2131362175);
		// The unvisited flag keeps the tip showing across launches until the local tab is opened,
		// which sets the flag in applyTabSettings.
		if (!CommonSettings.getInstance().isSkinLocalTabVisited() && tabIndicator != null) {
			tabIndicator.setTabTipVisible(1, true);
		}

		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		// Each non-null fragment goes into the container at the same index.
		for (int i = 0; i < tabContainerIds.length; ++i) {
			if (tabFragments[i] != null) {
				trans.replace(tabContainerIds[i], tabFragments[i]);
			}
		}
		trans.commit();
	}

	/**
	 * Shows localHint and hides both tab containers, but only when called for the current tab.
	 */
	public void showLocalState(int tab) {
		if (tab == currentTab) {
			localHint.setVisibility(View.VISIBLE);
			onlineHint.setVisibility(View.GONE);
			for (int i = 0; i < tabContainers.length; ++i) {
				tabContainers[i].setVisibility(View.GONE);
			}
		}
	}

	// 外面确保tab的范围
	public void showTabContent(int tab) {
		if (tab == currentTab) {
			onlineHint.setVisibility(View.GONE);
			localHint.setVisibility(View.GONE);
			for (int i = 0; i < tabContainers.length; ++i) {
				tabContainers[i].setVisibility(i == currentTab ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Shows onlineHint and hides both tab containers, but only for the current tab.
	 */
	public void showOnlineState(int tab) {
		if (tab == currentTab) {
			onlineHint.setVisibility(View.VISIBLE);
			localHint.setVisibility(View.GONE);
			for (int i = 0; i < tabContainers.length; ++i) {
				tabContainers[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		if (tabIndicator != null) {
			// Repaints the tab indicator with the new skin color.
			tabIndicator.refreshSkin(getActivity());
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		enableTitleDelegate();
		getTitleDelegate().setDefaultButtonsVisible(false);
		initDelegates();
		getTitleDelegate().setTitle(2131429666);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onSkinBgChanged() {
		super.onSkinBgChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Relies on currentTab being 0 or 1, which holds once onCreate has finished.
		DelegateFragment currentFragment = tabFragments[currentTab];
		if (currentFragment != null) {
			currentFragment.onResume();
		}
	}

	@SuppressWarnings("deprecation")
	private void applyTabSettings(int currentTab) {
		// Case 0 restores the menu icon and ends local edit mode, so the menu button opens the
		// color picker again. Case 1 hides the local-tab tip and saves the tab as visited.
		switch (currentTab) {
		case 0:
			((ImageButton) getTitleDelegate().getMenuButton()).setImageResource(2130840526);
			if (localFragment.isEditMode()) {
				localFragment.setEditMode(false);
			}
			if (onlineFragment != null) {
				onlineFragment.onTabShown();
			}
			break;
		case 1:
			if (tabIndicator != null) {
				tabIndicator.setTabTipVisible(1, false);
			}
			CommonSettings.getInstance().setSkinLocalTabVisited(
					true);
			if (localFragment != null) {
				localFragment.onTabShown();
			}
			break;
		}
	}

	@Override
	public void onAlphaChanged(int alpha) {
		// Slider callbacks from SkinConfigFragment are forwarded straight to the preview.
		alphaPreview.setPreviewAlpha(alpha);
	}

	@Override
	public void onPreviewStart() {
		alphaPreview.startPreview();
	}

	@Override
	public void onPreviewEnd() {
		alphaPreview.stopPreview();
		// Ends the preview and broadcasts change type 3. onChangedSkinNotifer below refreshes the
		// background only for types under 3.
		sendSkinChangedBroadcast(3);
	}

	@Override
	public void onPositionChanged(int centerPosition) {
		alphaPreview.setPreviewPosition(centerPosition);
	}

	protected void sendSkinChangedBroadcast(int skinNotifer) {
		// 发送广播
		Intent intent = new Intent();
		// Receivers read the type from the change_type extra. SkinColorActivity and
		// SkinColorFragment pass 2 after applying a color.
		intent.setAction("com.zaltatro.android.skin_changed");
		intent.putExtra("change_type", skinNotifer);
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onChangedSkinNotifer(int skinNotifer) {
		super.onChangedSkinNotifer(skinNotifer);
		// Types 3 and above skip the refresh, including the 3 that onPreviewEnd sends.
		if (skinNotifer < 3) {
			if (alphaPreview != null) {
				alphaPreview.refreshBackground();
			}
		}
	}


}
