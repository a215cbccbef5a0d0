/*
 * Shows a paged list of web games under a header that holds an auto-scrolling banner and a
 * horizontal row of recently played games. loadData fetches one page through BannerAndRecentTask.
 * On the first page only, it also posts UI messages: 4368 or 4369 for the banner and 4371 or 4370
 * for the recent row. handleMessage applies them to the header views built in initListHeader. A
 * login broadcast refreshes the data and a logout hides the recent row. Tapping a list row sends a
 * statistic and opens the game's URL in LayaActivity (game type 2) or in GameWebFragment.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.minovan.LayaActivity;
import com.zaltatro.game.adapter.GameListAdapter;
import com.zaltatro.game.adapter.RecentPlayAdapter;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.request.BannerAndRecentTask;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.BannerInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.AutoBannerWithIndicate;
import com.zaltatro.game.widgets.HorizontalListView;

import java.util.ArrayList;

public class H5GameListFragment extends CommonAppFragment {
	private LinearLayout headerLayout = null;
	private AutoBannerWithIndicate bannerView;
	private LinearLayout recentPlayLayout;
	private HorizontalListView recentPlayList;
	private RecentPlayAdapter recentPlayAdapter = null;

	/**
	 * Set to true once a banner display statistic has been sent. The delayed message 0 checks it
	 * so its report fires at most once, while reloadBanner reports without checking it.
	 */
	private boolean bannerExposed = false;

	@Override
	public void addActions(ArrayList<String> actions) {
		super.addActions(actions);
		actions.add("com.zaltatro.android.user_login_success");
		actions.add("com.zaltatro.android.user_logout");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (TextUtils.equals("com.zaltatro.android.user_login_success", action)) {
			this.refreshData();
		} else if (TextUtils.equals("com.zaltatro.android.user_logout", action)) {
			// Logout reuses the message loadData sends when no recent games come back, so the
			// recent row is hidden but the banner is left as it is.
			this.sendEmptyUiMessage(4370);
		}
	}

	public static H5GameListFragment newInstance() {
		H5GameListFragment fragment = new H5GameListFragment();
		return fragment;
	}

	/**
	 * 初始化headerView
	 * 
	 * @param listView
	 */
	@Override
	protected void initListHeader(ListView listView) {
		super.initListHeader(listView);
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.game_view_banner_h5, null);
		headerLayout = (LinearLayout) headerView.findViewById(R.id.ll_h5_header);
		bannerView = (AutoBannerWithIndicate) headerLayout.findViewById(R.id.banner_layout);
		bannerView.getLayoutBanner().setAspectRatio(3.6f, 1, 0.0f);
		bannerView.setPositionId(93);
		//最近玩过的游戏部分
		recentPlayLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_recent_play_layout);
		recentPlayList = (HorizontalListView) headerLayout.findViewById(R.id.gv_recent_play);
		// The header becomes the list's first row and scrolls with the games; row clicks read the
		// AppInfo from the view tag, so the header's position offset does not affect them.
		listView.addHeaderView(headerView);
	}

	public void reloadBanner() {
		// Reports right away without checking bannerExposed, but still only when the banner is
		// visible.
		reportBannerDisplay();
	}

	private void reportBannerDisplay() {
		// A page with no banners has its banner set to GONE by message 4369, so no display
		// statistic is sent for it.
		if (bannerView != null && bannerView.getVisibility() == View.VISIBLE) {
			GcStatisManager.sendBannerDisplayStatistics(93);
			bannerExposed = true;
		}
	}

	@Override
	protected void openGameDetail(AppInfo appInfo) {
		showDetail(appInfo);
	}

	private void showDetail(AppInfo appInfo) {
		if (appInfo != null) {
			// Nothing opens for a null AppInfo; the detail fragment gets the app plus the fixed
			// values 77, 0 and 0.
			FragmentLauncher.startFragment(GameDetailFragment.class,
					GameDetailFragment.createArguments(appInfo, 77, 0, 0));
		}
	}

	private void openGame(AppInfo appInfo) {
		if (appInfo != null) {
			String url = appInfo.getUrl();
			if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
				if (appInfo.getGameType() == 2) {
					startActivity(LayaActivity.createIntent(mContext, appInfo.getName(), url));
				} else {
					FragmentLauncher.startFragment(GameWebFragment.class,
							GameWebFragment.createArguments(url, null, false, 77));
				}
			} else {
				showToast("无效游戏链接");
			}

		}
	}

	@Override
	protected ListAdapterBase<AppInfo> createAdapter() {
		// Passing itemClickListener makes every row click arrive at onClick below.
		return new GameListAdapter(mContext, mListView, itemClickListener);
	}

	@Override
	protected ArrayList<AppInfo> loadData() {
		try {
			BannerAndRecentTask task = new BannerAndRecentTask();
			// Each call asks for the base class's current page at pageSize items; 128L and 1 are
			// passed through unchanged.
			BannerAndRecentTask.Response response = task.load(getCurrentPage(), pageSize, 128L, 1);
			if (response != null && response.isSuccess()) {
				// 填充banner广告栏和最近游戏，只有在第一页时候才填充这两部分信息
				if (getCurrentPage() == 1) {
					if (response.getBanners() != null && response.getBanners().size() > 0) {
						Message UImsg = obtainUiMessage();
						Bundle data = new Bundle();
						// The banner list goes into a Bundle as parcelables because the message is
						// handled later by handleMessage.
						data.putParcelableArrayList("banners", response.getBanners());
						UImsg.setData(data);
						UImsg.what = 4368;
						sendUiMessage(UImsg);
					} else {
						this.sendEmptyUiMessage(4369);
					}

					if (response.getRecentPlays() != null && response.getRecentPlays().size() > 0) {
						ArrayList<AppInfo> recentPlayGames = response.getRecentPlays();
						// If every recent game is filtered out, no message is sent, so the recent
						// row keeps its previous visibility instead of being hidden.
						ArrayList<AppInfo> dealDatas = filterVisible(recentPlayGames);
						if (dealDatas != null && dealDatas.size() > 0) {
							Message refreshRecentGames = this.obtainUiMessage();
							refreshRecentGames.what = 4371;
							refreshRecentGames.obj = dealDatas;
							refreshRecentGames.sendToTarget();
						}
					} else {
						this.sendEmptyUiMessage(4370);
					}
				}
				// The games list is returned as the response gives it, which may be null.
				return response.getGames();
			}
		} catch (Exception e) {
			// Any exception is printed and ends in the same null result as an unsuccessful
			// response.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null for null input; otherwise returns a new list of the items whose display state
	 * is 1, in their original order. For example, states [1, 0, 1] keep the first and third items.
	 */
	private ArrayList<AppInfo> filterVisible(ArrayList<AppInfo> datas) {
		ArrayList<AppInfo> list = null;
		if (datas != null) {
			list = new ArrayList<>();
			for (int i = 0; i < datas.size(); i++) {
				AppInfo tempApp = datas.get(i);
				if (tempApp.getDisplayState() == 1) {
					list.add(datas.get(i));
				}
			}
		}
		return list;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Message 0 is posted one second after a banner fill, so the display is reported only
		// after the banner has been on screen.
		case 0:
			if (!bannerExposed) {
				reportBannerDisplay();
			}
			break;
		case 4368:
			ArrayList<BannerInfo> bannerInfos = msg.getData().getParcelableArrayList("banners");
			if (bannerInfos != null && bannerInfos.size() > 0 && bannerView != null) {
				bannerView.setVisibility(View.VISIBLE);
				bannerView.setBannerInfos(bannerInfos);
				sendEmptyUiMessageDelayed(0, 1000);
			}
			break;
		case 4369:
			if (bannerView != null) {
				bannerView.setVisibility(View.GONE);
			}
			break;
		case 4371:
			// The recent row is shown only for a non-empty list; an empty list leaves the row's
			// visibility unchanged.
			if (headerLayout != null) {
				ArrayList<AppInfo> recnetPlayGames = null;
				if (msg.obj != null) {
					recnetPlayGames = (ArrayList<AppInfo>) msg.obj;
				}
				if (recnetPlayGames != null && recnetPlayGames.size() > 0) {
					recentPlayLayout.setVisibility(View.VISIBLE);
					showRecentPlayGames(recnetPlayGames);
				}
			}
			break;
		case 4370:
			if (recentPlayLayout != null) {
				recentPlayLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * 显示最近打开过的游戏。
	 * 
	 * @param recentPlayGames
	 */
	private void showRecentPlayGames(ArrayList<AppInfo> recentPlayGames) {
		if (recentPlayList != null && recentPlayGames != null && recentPlayGames.size() > 0) {
			// Each call builds a new adapter and replaces recentPlayAdapter, so onDestroy releases
			// only the most recent one.
			recentPlayAdapter = new RecentPlayAdapter(getActivity(), recentPlayList);
			recentPlayAdapter.setData(recentPlayGames);
			recentPlayList.setDelegateFragment((AbsFrameworkFragment) getParentFragment());
			recentPlayList.setAdapter(recentPlayAdapter);
			recentPlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
		}
	}

	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The row's tag is cast to AppInfo; its id is sent as a statistic before the game is
			// opened.
			AppInfo appInfo = (AppInfo) v.getTag();
			GcStatisManager.sendStatistics(77, 80,
					appInfo.getId() + "");

			openGame(appInfo);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner after the base class has been torn down, and releases the recent-play
		// adapter if one was ever created.
		bannerView.release();
		if (recentPlayAdapter != null) {
			recentPlayAdapter.release();
		}
	}

}
