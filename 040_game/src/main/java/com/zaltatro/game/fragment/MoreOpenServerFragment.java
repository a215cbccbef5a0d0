/*
 * Lists games by server opening time under a fixed title and opens a game's details on tap.
 * loadServers requests one page of games. Before returning the page, it records in
 * GameTimeGroupAdapter the absolute list positions of the first game opening today, the first
 * opening after today and the first that opened before today. onExtraSetup and onDataLoaded are
 * empty hooks that run after the title bar is set up.
 */
package com.zaltatro.game.fragment;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.GameTimeGroupAdapter;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ServerInfo;
import com.zaltatro.game.request.OpenServerRequest;
import com.zaltatro.game.statictics.GcStatisManager;

import java.util.ArrayList;

/**
 * @Description 游戏开服信息
 */

public class MoreOpenServerFragment extends CommonAppFragment {
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initTitleBar();
		onExtraSetup();
		onDataLoaded();
	}

	protected void initTitleBar() {
		enableTitleDelegate();
        getTitleDelegate().enableBackButton();
        getTitleDelegate().setBackIcon(R.drawable.ic_common_title_bar_back);
        getTitleDelegate().setTitle("开服");
	}

	protected void onExtraSetup() {}

	@Override
	protected void onItemClick(AppInfo appInfo) {
		FragmentLauncher.startFragment(GameDetailFragment.class, GameDetailFragment.createArguments(appInfo, appInfo.getPageSource(), 0, 0L));
		// Sends a click statistic carrying the game id as a string, after the detail page is
		// launched.
		GcStatisManager.sendStatistics(143, 9, appInfo.getId() + "");
	}

	protected void onDataLoaded() {}

	@Override
	protected ListAdapterBase<AppInfo> createAdapter() {
		return new GameTimeGroupAdapter(context, listView);
	}

	@Override
	protected ArrayList<AppInfo> loadServers() {
		try {
			OpenServerRequest task = new OpenServerRequest();
			OpenServerRequest.OpenServerData response = task.requestOpenServers(getCurrentPage(), pageSize, 2);
			if (response != null && response.isOk()) {
				// This cast requires createAdapter to keep returning a GameTimeGroupAdapter.
				GameTimeGroupAdapter adapter = (GameTimeGroupAdapter) listAdapter;
				Long todayStartTime = response.getServerTime();
				// Today runs from the server time up to 86400 later, so the times are handled as
				// seconds.
				Long todayEndTime = todayStartTime + 60 * 60 * 24;
				
				// 根据游戏的开服时间计算今天，昨天和明天对应的分组位置
				ArrayList<AppInfo> mList = response.getServers();
				for (int i = 0; i < mList.size(); i++) {
	                AppInfo info = mList.get(i);
					ArrayList<ServerInfo> serverInfos = info.getServerInfos();
					// Games without server info are skipped for grouping but still appear in the
					// returned list.
					if (serverInfos != null && serverInfos.size() > 0) {
						Long startTime = serverInfos.get(0).getPublishTime();
						// Each position is set only while it is still -1, so the first matching
						// game across all pages wins. Example: page 2, pageSize 20 and index 3
						// give position (2-1)*20+3 = 23.
						if (adapter.getTodayPosition() == -1 && startTime >= todayStartTime && startTime < todayEndTime) {
							adapter.setTodayPosition((getCurrentPage() - 1) * pageSize + i);
						}
						if (adapter.getTomorrowPosition() == -1 && startTime >= todayEndTime) { // 还未开服
							adapter.setTomorrowPosition((getCurrentPage() - 1) * pageSize + i);
						}
						if (adapter.getYesterdayPosition() == -1 && startTime < todayStartTime) {
							adapter.setYesterdayPosition((getCurrentPage() - 1) * pageSize + i);
						}
					}
				}
				
				return response.getServers();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.game_common_title_listview;
	}
	
	public static void start() {
		FragmentLauncher.startFragment(MoreOpenServerFragment.class, null);
	}

}
