/*
 * Shows the user's liked songs as two tab pages, each backed by a child fragment placed in its own
 * container view. onActivityCreated sets up the title bar, the tab indicator and the containers,
 * then selects the first tab and starts listening for login, logout and refresh broadcasts.
 * selectTab keeps currentTab, the indicator, the container visibility and the title's share button
 * in step. The broadcast receiver re-runs the empty-view and share-button checks whenever the
 * login state or the first tab's song list changes.
 */
package com.zaltatro.android.mymusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.utils.LoginHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.ImageCacheUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.statistics.easytrace.TraceItems;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

/**
 * 收藏歌曲主界面，包含两个子页面
 */
public class FavMainFragment extends DelegateFragment implements View.OnClickListener,
				TitleDelegate.OnShareListener, FavAudioSubFragmentBase.TabVisibilityCallback 
{
	/**
	 * One container per tab, filled from tabViewIds in initViews; its indexes match subFragments
	 * and currentTab.
	 */
	private View tabViews[];
	private View emptyView;
	private View footerButton;

	/**
	 * Stays -1 until the first selectTab call, so the first selection has no previous tab to
	 * leave.
	 */
	private int currentTab = -1;
	private TabPageIndicator tabIndicator;
	/**
	 * Created along with this fragment; entry i is attached to the container tabViewIds[i], so
	 * both arrays must keep the same length and order. Entry 0 is the liked list whose playlist
	 * and song state drive the share button.
	 */
	private FavAudioSubFragmentBase[] subFragments = new FavAudioSubFragmentBase[] {
		new FavAudioListFragment(), 
		new FavAudioGuessFragment(),
		};

	private int[] tabViewIds = new int[] {
		R.id.fav_main_audio_list_container, 
		R.id.fav_main_audio_guess_container};

	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fav_main_fragment, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order matters here: selectTab needs tabIndicator and tabViews from the init calls,
		// and its share-button update needs the title delegate set up first.
		super.onActivityCreated(savedInstanceState);
		initTitleDelegate();
		initTabIndicator(getView());
		initViews(getView());
		selectTab(0);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.user_login_success");
		filter.addAction("com.zaltatro.android.user_logout");
		filter.addAction("com.zaltatro.android.fav_audio_REFRESH");
		// This registration is undone in onDestroyView.
		registerReceiver(loginReceiver, filter);
	}

	private void initTitleDelegate() {
		enableTitleDelegate(null);
		initDelegates();
		getTitleDelegate().setBackVisible(false);
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setTitle(getContext().getString(R.string.fav_my_like));
		getTitleDelegate().setTitleClickable(true);
		// Tapping the title always scrolls the first tab's list to the top, whichever tab is
		// showing.
		getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {

			@Override
			public void onTitleClick(View v) {
				if (subFragments[0] != null && subFragments[0].getKGPullListDelegate() != null) {
					subFragments[0].getKGPullListDelegate().scrollToTop();
			    }
			}
		});
		getTitleDelegate().setOnShareListener(this);
	}

	private void initViews(View view) {
		//view控件处理
		tabViews = new View[tabViewIds.length];

		for (int i = 0; i < tabViewIds.length; i++) {
			tabViews[i] = view.findViewById(tabViewIds[i]);
		}
		emptyView = view.findViewById(R.id.fav_main_empty_view);
		footerButton = view.findViewById(R.id.fav_player_empty_login_btn);
		footerButton.setOnClickListener(this);

		// emptyView must be looked up before this call; it is shown whenever no user is logged in.
		updateEmptyView();

		//Fragment部分
		Bundle data = getArguments();
		// The same arguments bundle is handed to each child before it is placed in its container,
		// all in one transaction.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		for (int i = 0; i < tabViewIds.length; i++) {			
			if (subFragments[i] != null) {
				subFragments[i].setArguments(data);
				ft.replace(tabViewIds[i], subFragments[i]);
			}
		}
		ft.commit();
    }

	private void initTabIndicator(View view) {
		tabIndicator = (TabPageIndicator) view.findViewById(R.id.fav_main_audio_tab_indicator);
		ArrayList<Integer> titleArray = new ArrayList<Integer>();
		titleArray.add(R.string.fav_my_like);
		titleArray.add(R.string.fav_my_like_guess_title);
		// Titles are added in tab order, so indicator position i selects subFragments[i].
		tabIndicator.setTabArrays(titleArray);

		tabIndicator.setOnTabSelectedListener(new TabPageIndicator.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int index) {
				selectTab(index);
			}
		});
	}

	private void updateEmptyView() {
		if (!UserEnvironment.isLogin()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fav_player_empty_login_btn: {
				LoginHelper.startLogin(getContext(), true, false);
				BackgroundServiceUtil
								.trace(new TraceTask(
												getContext(),
												TraceItems.FAV_CLICK_LOGIN
																.withSource(getSourcePath())));
				break;
			}
			default:
				break;
		}
    }

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// First start reaches every non-null child, while screen-state changes and view teardown
		// below reach only children that report isAlive.
		for (int i = 0; i < subFragments.length; i++) {
			if (subFragments[i] != null) {
				subFragments[i].onFragmentFirstStart();
			}
		}
	}

	@Override
	public void onScreenStateChanged(int paramInt) {
		super.onScreenStateChanged(paramInt);
		for (int i = 0; i < subFragments.length; i++) {
			if (subFragments[i] != null && subFragments[i].isAlive()) {
				subFragments[i].onScreenStateChanged(paramInt);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterReceiver(loginReceiver);
		for (int i = 0; i < subFragments.length; i++) {
			if (subFragments[i] != null && subFragments[i].isAlive()) {
				subFragments[i].onDestroyView();
			}
		}
	}

	/**
	 * Called back by the child fragments. It acts only when index is the current tab, then shows
	 * that tab's container and hides every other one. For example, index 1 while currentTab is 0
	 * changes nothing.
	 */
	public void updateTabVisibility(int index) {
		if (index == currentTab) {
			for (int i = 0; i < tabViews.length; i++) {
				tabViews[i].setVisibility(i == currentTab ? View.VISIBLE
								: View.GONE);
			}
		}
	}

	/**
	 * Out-of-range indexes and reselecting the current tab do nothing, though the index is
	 * recorded for tracing first. Moving from tab 0 to 1: tab 0 leaves edit mode if it was in it
	 * and gets onTabUnselected, currentTab becomes 1, container 0 is hidden and container 1 shown,
	 * and the share button is hidden.
	 */
	private void selectTab(int index) {
		TraceTask.setTabIndex(index);		
		if (index >= 0 && index < subFragments.length) {
			if (index != currentTab && index != currentTab) {

				if (currentTab >= 0
						&& subFragments[currentTab].getEditModeDelegate() != null) {
					if (subFragments[currentTab].getEditModeDelegate().isEditMode()) {
						subFragments[currentTab].getEditModeDelegate()
										.exitEditMode();
					}
				}
				if (currentTab >= 0) {
					subFragments[currentTab].onTabUnselected();
				}

				currentTab = index;

				tabIndicator.setCurrentItem(currentTab);
				updateTabVisibility(index);
				updateTitleForTab(index);
			}

		}

	}

	/**
	 * The share button appears only on tab 0 with a logged-in user and a list that has songs;
	 * every other index, including -1, hides it.
	 */
	private void updateTitleForTab(int index) {
		if (index == 0) {
			if (UserEnvironment.isLogin() && subFragments[index].hasSongs()) {
				getTitleDelegate().setShareVisible(true);
			} else {
				getTitleDelegate().setShareVisible(false);
			}
		} else {
			getTitleDelegate().setShareVisible(false);
		}
	}

	/**
	 * Login and logout both refresh the empty view and the share button for the current tab. A
	 * refresh broadcast sets the share button from its hassongs extra, which counts as false when
	 * absent, and only on tab 0 for a logged-in user.
	 */
	private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.android.user_login_success".equals(action)) {
				updateEmptyView();
				updateTitleForTab(currentTab);
				BackgroundServiceUtil.trace(new TraceTask(
								getContext(),
								TraceItems.FAV_LOGIN_SUCCESS));
			} else if ("com.zaltatro.android.user_logout".equals(action)) {
				updateEmptyView();
				updateTitleForTab(currentTab);
			} else if ("com.zaltatro.android.fav_audio_REFRESH".equals(action)) {
				boolean hasSongs = intent
								.getBooleanExtra("hassongs", false);
				if (hasSongs && currentTab == 0 && UserEnvironment.isLogin()) {
					getTitleDelegate().setShareVisible(true);
				} else {
					getTitleDelegate().setShareVisible(false);
				}
			}
		}
	};

	@Override
	protected void onSkinColorChanged() {
		// The null check covers a skin change arriving before initTabIndicator has run.
		super.onSkinColorChanged();
		if (tabIndicator != null) {
			tabIndicator.updateSkin(getActivity());
		}
	}

	/**
	 * Disables v at once and re-enables it after delay milliseconds through its message queue; a
	 * null view is ignored.
	 */
	private void setEnabledDelayed(final View v, int delay) {
		if (v != null) {
			v.setEnabled(false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setEnabled(true);
				}
			}, delay);
		}
	}

	/**
	 * Checks run in order: no network shows a toast, offline mode shows a dialog, otherwise the
	 * first tab's playlist is shared with its first image URL and that image's cache path. The
	 * share and its trace happen only for a logged-in user. The view is blocked for 500 ms so
	 * repeat taps are swallowed.
	 */
	public void shareFavPlaylist(View v) {
		setEnabledDelayed(v, 500);
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.no_net_work);
		} else if (!EnvManager.isOnline()) {
			NetworkUtils.showOfflineModeDialog(getContext());
		} else {
			Playlist playlist = subFragments[0].getPlaylist();
			if (playlist != null) {
				String imgurl = playlist.getImageUrl(0);
				String imgpath = ImageCacheUtil.getCachePath(playlist.getImageUrl(0),0);
				if (UserEnvironment.isLogin()) {
					ShareUtils.shareTypePlayList(getContext(),
									"\u6211\u559c\u6b22",
									imgurl, imgpath, UserEnvironment
													.getUserId(), playlist.getCloudListId(),
									getSourcePath(), 0, UserEnvironment
													.getUserName());
					BackgroundServiceUtil
									.trace(new TraceTask(getContext(),
													TraceItems.FAV_SHARE
																	.withSource(getSourcePath())));
				}
			}
		}
	}

}
