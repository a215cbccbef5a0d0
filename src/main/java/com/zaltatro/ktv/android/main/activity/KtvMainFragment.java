package com.zaltatro.ktv.android.main.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.analytics.AnalyticsInit;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.message.MessageStateManager;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.dynamic.FriendDynamicFragment;
import com.zaltatro.ktv.android.message.activity.MessageMainFragment;
import com.zaltatro.ktv.android.recommend.adapter.LBSOpusFragment;
import com.zaltatro.ktv.android.singer.activity.SingerChineseMainFragment;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.R;

public class KtvMainFragment extends KtvBaseFragment implements View.OnClickListener {

	private View newMessageWarnLayout;

	private View dynamicUnreadView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_main_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AnalyticsInit.init(hostActivity);
		initViews(view);
		initExtras();
		GlobalUser2.setInSingModel(true);
		trackHomepageVisit();
	}

	/**
	 * 埋点统计首页访问量
	 */
	private void trackHomepageVisit() {
		Analytics.requestConfig(hostActivity);
		Analytics.onEvent(hostActivity, "ktv_homepage_visit");
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		refreshUnreadState();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.log("KtvMainFragment onHiddenChanged: " + hidden);
		if (!hidden) {
			trackHomepageVisit();
		}
		getDelegate().refreshTabTips();
		GlobalUser2.setInSingModel(!hidden);
	}

	// 刷新点滴和新消息提示状态
	private void refreshUnreadState() {
		MessageStateManager instance = MessageStateManager
				.getInstance(hostActivity);
		if (instance.getOpusMessage() || instance.getForwardMessage()) {
			dynamicUnreadView.setVisibility(View.VISIBLE);
		} else {
			dynamicUnreadView.setVisibility(View.GONE);
		}

		if (instance.getMyMessage() || instance.getSystemMessage()) {
			newMessageWarnLayout.setVisibility(View.VISIBLE);
		} else {
			newMessageWarnLayout.setVisibility(View.GONE);
		}
	}

	private void initViews(View view) {
		// 点滴状态
		dynamicUnreadView = view.findViewById(R.id.ktv_dynamic_un_read);
		view.findViewById(R.id.song_main_tv).setOnClickListener(this);
		view.findViewById(R.id.song_main_ktv_icon).setOnClickListener(this);
		view.findViewById(R.id.hot_cover_version_layout).setOnClickListener(this);
		view.findViewById(R.id.singer_boy_tv).setOnClickListener(this);
		view.findViewById(R.id.singer_girl_tv).setOnClickListener(this);
		view.findViewById(R.id.singer_group_tv).setOnClickListener(this);
		view.findViewById(R.id.my_download_song).setOnClickListener(this);

		// 歌曲热门榜
		view.findViewById(R.id.song_hot_tv).setOnClickListener(this);
		// 搜索歌曲
		view.findViewById(R.id.search_song_layout).setOnClickListener(this);
		// 好友点滴
		view.findViewById(R.id.friend_dynamic).setOnClickListener(this);
		// 我的
		view.findViewById(R.id.my_home).setOnClickListener(this);

		view.findViewById(R.id.hot_girl).setOnClickListener(this);
		view.findViewById(R.id.hot_boy).setOnClickListener(this);
		view.findViewById(R.id.hot_new).setOnClickListener(this);

		newMessageWarnLayout = view.findViewById(R.id.ktv_new_message_warn_layout);
		newMessageWarnLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.song_main_tv || id == R.id.song_main_ktv_icon) {
			if (!AccountManager.isOnline()) {
				NetworkUtils.showOfflineTip(getActivity());
				return;
			} else {
				Analytics.onEvent(hostActivity, "ktv_k_song");
				startFragment(SongMainFragment.class, null);
			}
		} else if (id == R.id.hot_cover_version_layout) {
			if (!AccountManager.isOnline()) {
				NetworkUtils.showOfflineTip(getActivity());
				return;
			} else {
				startFragment(LBSOpusFragment.class, null);
				Analytics.onEvent(hostActivity, "ktv_enter_most_popular");
			}
		} else if (id == R.id.singer_boy_tv) {
			if (!AccountManager.isOnline()) {
				NetworkUtils.showOfflineTip(getActivity());
				return;
			} else {
				Analytics.onEvent(hostActivity, "ktv_male_singer");
				startFragment(SingerChineseMainFragment.class, SingerChineseMainFragment.createArguments(1));
			}
		} else if (id == R.id.singer_girl_tv) {
			if (!AccountManager.isOnline()) {
				NetworkUtils.showOfflineTip(getActivity());
				return;
			} else {
				Analytics.onEvent(hostActivity, "ktv_female_singer");
				startFragment(SingerChineseMainFragment.class, SingerChineseMainFragment.createArguments(2));
			}
		} else if (id == R.id.singer_group_tv) {
			if (!AccountManager.isOnline()) {
				NetworkUtils.showOfflineTip(getActivity());
				return;
			} else {
				Analytics.onEvent(hostActivity, "ktv_compose_singer");
				startFragment(SingerChineseMainFragment.class, SingerChineseMainFragment.createArguments(3));
			}
		} else if (id == R.id.song_hot_tv) {
			if (!AccountManager.isOnline()) {
				NetworkUtils.showOfflineTip(getActivity());
				return;
			} else {
				Analytics.onEvent(hostActivity, "ktv_hot_song");
				Bundle bundle = new Bundle();
				bundle.putBoolean(KtvIntent.IS_HOT_SONG, true);
				startFragment(SongMainFragment.class, bundle);
			}
		} else if (id == R.id.search_song_layout) {
			if (!AccountManager.isOnline()) {
				NetworkUtils.showOfflineTip(getActivity());
				return;
			} else {
				startFragment(SearchSongFragment.class, null);
			}
		} else if (id == R.id.my_download_song) {
			if (!AccountManager.isOnline()) {
				NetworkUtils.showOfflineTip(getActivity());
				return;
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt(KtvIntent.songMainTabKey, 1);
				startFragment(SongMainFragment.class, bundle);
			}
		} else if (id == R.id.friend_dynamic) {
			if (!AccountManager.isOnline()) {
				NetworkUtils.showOfflineTip(getActivity());
				return;
			} else {
				Analytics.onEvent(hostActivity, "ktv_friend_dynamic");
				LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {

					@Override
					public void run() {
						startFragment(FriendDynamicFragment.class, null);
					}
				});
			}
		} else if (id == R.id.my_home) {
			if (!AccountManager.isOnline()) {
				NetworkUtils.showOfflineTip(getActivity());
				return;
			} else {
				LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {
					@Override
					public void run() {
						openZone(GlobalUser2.getKtvUserId());
					}
				});
			}
		} else if (id == R.id.ktv_new_message_warn_layout) {
			if (!AccountManager.isOnline()) {
				NetworkUtils.showOfflineTip(getActivity());
				return;
			} else {
				openMessageCenter();
			}
		}else if(id == R.id.hot_girl){
			if (!AccountManager.isOnline()) {
				NetworkUtils.showOfflineTip(getActivity());
				return;
			} else {
				Analytics.onEvent(hostActivity, "ktv_enter_most_popular");
				startFragment(LBSOpusFragment.class, LBSOpusFragment.createArguments(0));
			}
		}else if(id == R.id.hot_boy){
			if (!AccountManager.isOnline()) {
				NetworkUtils.showOfflineTip(getActivity());
				return;
			} else {
				Analytics.onEvent(hostActivity, "ktv_enter_my_nearest");
				startFragment(LBSOpusFragment.class, LBSOpusFragment.createArguments(1));
			}
		}else if(id == R.id.hot_new){
			if (!AccountManager.isOnline()) {
				NetworkUtils.showOfflineTip(getActivity());
				return;
			} else {
				Analytics.onEvent(hostActivity, "ktv_enter_latest_upload");
				startFragment(LBSOpusFragment.class, LBSOpusFragment.createArguments(2));
			}
		}
	}

	/** 跳到主页
	 */
	private void openZone(final int playerId) {
		LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putInt("zone_player_id", playerId);
				bundle.putBoolean("flag_new_instance", true);
				startFragment(ZoneFragment.class, bundle);
			}
		});
	}

	private void openMessageCenter() {
		LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {
			@Override
			public void run() {
				newMessageWarnLayout.setVisibility(View.GONE);
				startFragment(MessageMainFragment.class, null);
			}
		});
	}

	private void initExtras() {
	}

	@Override
	public void onLogout() {
		super.onLogout();
		getDelegate().refreshTabTips();
	}

	@Override
	protected void onMessageUpdate() {
		super.onDynamicUpdate();
		newMessageWarnLayout.setVisibility(View.VISIBLE);
		// 当前页面不是K歌首页时通知主容器
		if (!(getDelegate().getCurrentFragment() instanceof KtvMainFragment)) {
			getDelegate().showTabTips();
		}
	}

	@Override
	protected void onDynamicUpdate() {
		super.onDynamicUpdate();
		dynamicUnreadView.setVisibility(View.VISIBLE);
		// 当前页面不是K歌首页时通知主容器
		if (!(getDelegate().getCurrentFragment() instanceof KtvMainFragment)) {
			getDelegate().showTabTips();
		}
	}

}
