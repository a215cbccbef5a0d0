/*
 * Paged list of web games with a banner header. fetchData requests each page and, on page 1, posts
 * message 4368 carrying the banners, or 4369 when there are none. The handler shows or hides the
 * header to match, and after showing banners schedules message 0 to report exposure a second later
 * unless a report was already sent. Tapping a game records a statistic and checks its link, then
 * opens it in LayaActivity for game type 2 or in a web page otherwise.
 */
package com.zaltatro.game.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.minovan.LayaActivity;
import com.zaltatro.game.adapter.WebGameAdapter;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.BannerInfo;
import com.zaltatro.game.request.GameBannerListTask;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.AutoBannerWithIndicate;

import java.util.ArrayList;

public class H5GameListFragment extends CommonAppFragment {

	private AutoBannerWithIndicate bannerView;
	/**
	 * Set once an exposure report is sent; it stops the delayed message 0 from reporting again,
	 * while onPageResumed reports on every call.
	 */
	private boolean bannerExposed = false;

	public H5GameListFragment() {
		super();
	}

	public static H5GameListFragment newInstance() {
		H5GameListFragment fragment = new H5GameListFragment();
		return fragment;
	}

	@Override
	protected void onListViewReady(ListView view) {
		super.onListViewReady(view);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View headerView = inflater.inflate(
				R.layout.game_view_banner, null);
		bannerView = (AutoBannerWithIndicate) headerView
				.findViewById(R.id.banner_layout);
		bannerView.getLayoutBanner().setGridParams(3.6F,
				1, 0.0F);
		bannerView.setPositionId(93);
		// The banner is attached as a list header, so it scrolls with the games.
		view.addHeaderView(headerView);

	}

	public void onPageResumed() {
		reportBannerExposure();
	}

	private void reportBannerExposure() {
		// Reports only while the banner is shown, so a hidden banner is not counted.
		if (bannerView != null && bannerView.getVisibility() == View.VISIBLE) {
			GcStatisManager
					.sendBannerDisplayStatistics(93);
			bannerExposed = true;
		}
	}

	@Override
	protected void onItemClicked(AppInfo appInfo) {
		FragmentLauncher.start(GameDetailFragment.class, GameDetailFragment
				.newArguments(appInfo, 77, 0, 0L));
	}

	@Override
	protected ListAdapterBase<AppInfo> createAdapter() {
		return new WebGameAdapter(activity, listView, itemClickListener);
	}

	@Override
	protected ArrayList<AppInfo> fetchData() {
		try {
			GameBannerListTask task = new GameBannerListTask();
			GameBannerListTask.GameBannerListResult response = task.fetchGameBanners(
					getPageIndex(), pageSize, 128L, 1);
			// A null or failed response, or any exception, ends in a null return.
			if (response != null && response.isOk()) {
				// 第一页时同时更新横幅
				if (getPageIndex() == 1) {
					if (response.getBanners() != null
							&& response.getBanners().size() > 0) {
						Message msg = obtainMessage();
						Bundle data = new Bundle();
						data.putParcelableArrayList(
								"banners",
								response.getBanners());
						msg.setData(data);
						msg.what = 4368;
						sendMessage(msg);
					} else {
						sendEmptyMessage(4369);
					}
				}
				return response.getApps();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 4368:
			// The cast through a raw ArrayList yields a BannerInfo list without a checked
			// conversion; the list was stored from response.getBanners() in fetchData.
			ArrayList<BannerInfo> bannerInfos = (ArrayList<BannerInfo>) (ArrayList) msg
					.getData().getParcelableArrayList("banners");
			if (bannerInfos != null && bannerInfos.size() > 0
					&& bannerView != null) {
				bannerView.setVisibility(View.VISIBLE);
				bannerView.setBanners(bannerInfos, true);
				sendEmptyMessageDelayed(0, 1000L);
			}
			break;

		case 4369:
			if (bannerView != null) {
				bannerView.setVisibility(View.GONE);
			}
			break;

		case 0:
			if (!bannerExposed) {
				reportBannerExposure();
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bannerView.releaseAdapter();
	}

	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AppInfo appInfo = (AppInfo) v.getTag();
			if (appInfo != null) {
				// 点击免下载游戏
				GcStatisManager.sendStatistics(77,
						80, "" + appInfo.getAppId());
				String url = appInfo.getDownloadUrl();
				if (TextUtils.isEmpty(url)
						|| !(url.toLowerCase().startsWith("http://")
								|| url.toLowerCase().startsWith("https://"))) {
					showToast("无效游戏链接");
					return;
				}
				if (appInfo.getGameType() == 2) {
					startActivity(LayaActivity.createIntent(activity,
							appInfo.getAppName(), url));
				} else {
					FragmentLauncher.start(GameWebFragment.class, GameWebFragment
							.buildArguments(url, null, false,
									77));
				}
			}
		}
	};
}
