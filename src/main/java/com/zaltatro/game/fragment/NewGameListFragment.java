/*
 * Shows a paged list of new games with favorite buttons, under a header that holds a banner, a
 * "today online" grid and a pre-download list. When fetchData loads page 1 it also posts the whole
 * home-page response to the handler as message 4101, and bindData fills the header sections from
 * it. A favorite click goes through toggleFavorite. When the user is logged out, the bundle is
 * queued in pendingBundles and login is started. When logged in, worker message 16 sends the focus
 * request, and message 0 or 1 carries the result back to update the adapter and broadcast the new
 * state. Broadcasts and download callbacks redraw the header adapters or refresh the list.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.ApplicationListAdapter;
import com.zaltatro.game.adapter.DividerListAdapter;
import com.zaltatro.game.adapter.TodayOnlineAdapter;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.dialog.CancelCollectDialog;
import com.zaltatro.game.dialog.CollectSuccessDialog;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.BannerInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.HomePageTask;
import com.zaltatro.game.request.HomePageTask.HomePageResponse;
import com.zaltatro.game.request.UserFocusTask;
import com.zaltatro.game.request.UserFocusTask.FocusResult;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.widgets.AutoBannerWithIndicate;
import com.zaltatro.game.widgets.HomeItemTitleLayoutView;
import com.zaltatro.game.widgets.InnerGridView;
import com.zaltatro.game.widgets.InnerListView;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.ProgressTextView;

import java.util.ArrayList;

/**
 * 新游列表
 */
public class NewGameListFragment extends CommonAppFragment {
	private HomeItemTitleLayoutView todayOnlineTitle;
	private InnerGridView todayOnlineGrid;
	private HomeItemTitleLayoutView deserveFocusTitle;
	private HomeItemTitleLayoutView preDownloadTitle;
	private InnerListView preDownloadList;
	/**
	 * These two stay null until bindTodayOnline or bindPreDownload finds a non-empty list, so
	 * every receiver and download callback checks them before use.
	 */
	private TodayOnlineAdapter todayOnlineAdapter;
	private DividerListAdapter preDownloadAdapter;
	private View todayOnlineBoldLine;
	private View preDownloadBoldLine;
	private View preDownloadView;
	private View todayOnlineView;

	@Override
	public void addActions(ArrayList<String> actions) {
		// Adds the five actions that onReceiveBroadcast handles to the ones the base class already
		// collects.
		super.addActions(actions);
		actions.add("com.zaltatro.game.action_care_game");
		actions.add("com.zaltatro.game.action_install_state_changed");
		actions.add("com.zaltatro.game.action_app_install");
		actions.add("com.zaltatro.game.action_app_remove");
		actions.add("com.zaltatro.android.user_login_success");
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		// The isFocus extra defaults to 1 when it is absent. The broadcast sent from case 0
		// carries the app id and the focus state the server returned.
		if ("com.zaltatro.game.action_care_game".equals(action)) { // 收藏状态改变
			long appId = intent.getLongExtra("appId", 0);
			int isFocus = intent.getIntExtra("isFocus", 1);
			// The list is redrawn only when setFavoriteState returns true, so a broadcast for an
			// app that is not in the list costs no redraw.
			if (newGameAdapter.setFavoriteState(appId, isFocus)) {
				newGameAdapter.notifyDataSetChanged();
			}
		} else if ("com.zaltatro.game.action_app_install".equals(action) || "com.zaltatro.game.action_app_remove".equals(action)
				|| "com.zaltatro.game.action_install_state_changed".equals(action)) {
			// Install and remove events change the download button state in the header rows, so
			// both header adapters are redrawn when they exist.
			if (todayOnlineAdapter != null) {
				todayOnlineAdapter.notifyDataSetChanged();
			}
			if (preDownloadAdapter != null) {
				preDownloadAdapter.notifyDataSetChanged();
			}
		} else if (TextUtils.equals(action, "com.zaltatro.android.user_login_success")) {
			// After login the whole list is reloaded, so the favorite states come back for the
			// logged-in user.
			refresh();
		}
	}

	/**
	 * Found in onListViewReady and kept hidden until bindBanner receives a banner list.
	 */
	private AutoBannerWithIndicate banner;

	// 待登录后处理的收藏
	private ArrayList<Bundle> pendingBundles = new ArrayList<Bundle>();

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// Handler messages can arrive after the activity is finishing; they are dropped so no
		// toast or dialog is shown on a dead activity.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 4097:
			// Takes the oldest queued favorite bundle and runs it again through toggleFavorite.
			// Each 4097 message handles one bundle, so three queued bundles need three messages.
			if (pendingBundles != null && pendingBundles.size() > 0) {
				toggleFavorite(pendingBundles.remove(0));
			}
			break;
		case 2:
			showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
			break;
		case 0: {
			Bundle data = (Bundle) msg.obj;
			AppInfo app = (AppInfo) data.getParcelable("appInfo");
			// arg1 is the requested action (1 favorite, -1 unfavorite) and arg2 is the focus state
			// returned by the server. For example, arg1 1 with arg2 1 shows the success dialog,
			// and arg1 -1 with arg2 0 shows a toast.
			int resultFocusState = msg.arg2;
			if (msg.arg1 == 1 && resultFocusState == 1) { // 成功收藏
				showFavoriteSuccess();
			} else if (msg.arg1 == -1 && resultFocusState == 0) {
				showToast("\u53d6\u6d88\u6536\u85cf\u6210\u529f");
			}

			// The adapter takes the server's state whatever the action was, which also replaces
			// the in-progress value 2 set in toggleFavorite.
			if (newGameAdapter.setFavoriteState(app.getAppId(), resultFocusState)) {
				newGameAdapter.notifyDataSetChanged();
			}
			// 发送全局广播
			Intent intent = new Intent("com.zaltatro.game.action_care_game");
			intent.putExtra("appId", app.getAppId());
			intent.putExtra("isFocus", resultFocusState);
			BroadcastHelper.sendBroadcast(intent);

		}
			break;

		case 1: {
			Bundle data = (Bundle) msg.obj;
			AppInfo app = (AppInfo) data.getParcelable("appInfo");
			// A failed favorite request sets the item back to state 0, clearing the in-progress
			// value 2. A failed unfavorite leaves the item's state unchanged.
			if (msg.arg1 == 1) {
				showToast("\u6536\u85cf\u5931\u8d25");
				if (newGameAdapter.setFavoriteState(app.getAppId(), 0)) {
					newGameAdapter.notifyDataSetChanged();
				}
			} else {
				showToast("\u53d6\u6d88\u6536\u85cf\u5931\u8d25");
			}

		}
			break;

		case 4101:
			if (null != msg.obj) {
				HomePageResponse response = (HomePageResponse) msg.obj;
				if (null != response) {
					bindData(response);
				}
			}
			break;

		case 3: {
			// Sent one second after bindBanner runs. It reports the banner only if onPageShown has
			// not already set bannerShown.
			if (!bannerShown) {
				trackBannerDisplay();
			}
		}
			break;
		default:
			break;
		}

	}

	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
		case 16:
			// Runs on the worker handler. arg1 holds the action chosen in toggleFavorite and is
			// passed straight to the focus request together with the user id and app id.
			Bundle data = (Bundle) msg.obj;
			AppInfo app = (AppInfo) data.getParcelable("appInfo");
			if (app != null) {
				try {
					// 收藏动作
					UserFocusTask focusTask = new UserFocusTask();
					FocusResult fResponse = focusTask.requestFocus(UserEnvironment.getUserId(),
							2, app.getAppId(), msg.arg1);
					// 返回至主线程
					Message message = obtainMessage();
					// Success needs a non-null response that is both ok and succeeded; anything
					// else is reported to the UI as message 1.
					if (fResponse != null && fResponse.isOk() && fResponse.isSucceed()) {
						message.what = 0;
					} else {
						message.what = 1;
					}
					message.arg1 = msg.arg1; // 赋值收藏动作
					// A null response is reported as a failure with focus state 0.
					message.arg2 = fResponse != null ? fResponse.getFocusState() : 0; // 返回收藏状态
					message.obj = data;
					message.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// An exception posts the network-error toast (message 2) and also a failure
					// message 1, so the UI handler can undo the in-progress state.
					sendEmptyMessage(2);
					Message failMessage = obtainMessage();
					failMessage.what = 1;
					failMessage.arg1 = msg.arg1;
					failMessage.obj = data;
					failMessage.sendToTarget();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onItemClicked(AppInfo app) {
		if (app != null) {
			// 跳转详情
			FragmentLauncher.start(GameDetailFragment.class,
					GameDetailFragment.newArguments(app, 33, 0, 0L));

			// Normal item clicks report action 9. An item with a banner URL is the large-image
			// item and reports action 2 instead.
			int itemId = 9;

			//若点击了大图，则发送大图点击事件
			if (!TextUtils.isEmpty(app.getBannerUrl())) {
				itemId = 2;
			}
			// 发送统计
			sendGameStatistics(app.getAppId(), itemId);
		}
	}

	private void sendGameStatistics(long appId, int action) {
		// The app id is sent as a decimal string; every other argument is fixed.
		GcStatisManager.sendStatistics(33, 0, action, appId + "", "0", "0", "0", 0);
	}

	private void toggleFavorite(Bundle data) {
		AppInfo app = (AppInfo) data.getParcelable("appInfo");
		// 检测登录
		int itemId = -1;
		// When logged out, the bundle is kept for after login. Statistic 41 is used for an
		// unfavorite attempt, or 40 with a toast for a favorite attempt (isFocus 0).
		if (!UserEnvironment.isLogin()) {
			// 未登录
			pendingBundles.add(data);
			itemId = 41;
			if (app.getIsFocus() == 0) {
				showToast("\u767b\u5f55\u540e\u9a6c\u4e0a\u6536\u85cf\u6e38\u620f\u52a8\u6001");
				itemId = 40;
			}
			// 发送统计
			try {
				sendGameStatistics(app.getAppId(), itemId);
				// If starting login throws, a toast is shown but the bundle stays queued.
				LoginGate.startLogin(getActivity(), 33, "3");
			} catch (Exception e) {
				showToast("\u6253\u5f00\u767b\u5f55\u9875\u9762\u5931\u8d25");
			}

		} else {
			// 请求网络
			Message msg = obtainWorkerMessage();
			msg.what = 16;
			msg.obj = data;
			// The live adapter item is preferred to the bundle's snapshot. A request is sent only
			// when both agree. For example, if the snapshot says 0 but the item is already 2 (a
			// request is pending), neither branch runs, nothing is sent and itemId stays -1, so no
			// statistic is recorded.
			int nowFocusState = app.getIsFocus();
			AppInfo nowData = newGameAdapter.findByAppId(app.getAppId());
			if (nowData != null) {
				nowFocusState = nowData.getIsFocus();
			}
			if (app.getIsFocus() == 1 && nowFocusState == 1) { // 触发取消收藏请求
				msg.arg1 = -1;
				msg.sendToTarget();
				itemId = 41;
			} else if (app.getIsFocus() == 0 && nowFocusState == 0) { // 触发收藏请求

				if (nowData != null) {
					// State 2 marks a favorite as in progress, so the redraw can show it until
					// case 0 or 1 replaces it.
					nowData.setIsFocus(2);
				}
				itemId = 40;
				newGameAdapter.notifyDataSetChanged();
				msg.arg1 = 1;
				msg.sendToTarget();
			}

			if (itemId != -1) {
				sendGameStatistics(app.getAppId(), itemId);
			}
		}
	}

	/**
	 * 解除收藏
	 * 
	 * @param data
	 */
	private void confirmUnfavorite(final Bundle data) {
		// The isNotice preference controls both this confirmation and the success dialog. When it
		// is off, the unfavorite request goes out at once.
		if (GameInfoPrefs.getInstance().isNotice()) {
			// If the activity is not alive, no dialog is shown and nothing is requested.
			if (GameUtils.isActivityAlive(getActivity())) {
				CancelCollectDialog dialog = new CancelCollectDialog(getActivity());
				dialog.setContentText("\u53d6\u6d88\u6536\u85cf\uff0c\u4f60\u5c06\u63a5\u6536\u4e0d\u5230\u6700\u65b0\u6e38\u620f\u52a8\u6001\uff0c\u662f\u5426\u53d6\u6d88\u6536\u85cf\uff1f");
				dialog.setCallback(new DialogCallback() {

					public void onPositiveClick() {
						toggleFavorite(data);
					}

					public void onOptionClick(DialogOption row) {

					}

					public void onNegativeClick() {

					}
				});
				dialog.show();
			}
		} else {
			toggleFavorite(data);
		}
	}

	/**
	 * Each favorite button's tag holds the Bundle with the "appInfo" parcelable. A focused app
	 * (state 1) asks for confirmation first; any other state goes straight to toggleFavorite.
	 */
	private View.OnClickListener favoriteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle data = (Bundle) v.getTag();
			AppInfo app = (AppInfo) data.getParcelable("appInfo");
			if (data != null && app != null) {
				if (app.getIsFocus() == 1) {
					confirmUnfavorite(data);
				} else {
					toggleFavorite(data);
				}
			}
		}
	};

	private void showFavoriteSuccess() {
		// Returns with no dialog when the activity is gone or notices are turned off.
		if (!GameUtils.isActivityAlive(getActivity()) || !GameInfoPrefs.getInstance().isNotice()) {
			return;
		}
		CollectSuccessDialog dialog = new CollectSuccessDialog(getActivity());
		dialog.setTitle("\u6536\u85cf\u6210\u529f!");
		dialog.setContentText(GameUtils.buildMessageSpannable(activity,
				(CharSequence) "\u65b0\u6e38\u620f\u52a8\u6001(\u4e0a\u7ebf\u3001\u793c\u5305\u3001\u6d3b\u52a8\u7b49)\uff0c\u5c06\u901a\u8fc7\u5e7f\u64ad\u53ca"));
		dialog.show();
	}

	@Override
	protected ListAdapterBase<AppInfo> createAdapter() {
		// Kept in newGameAdapter so favorite updates, broadcasts and toggleFavorite can find items
		// by app id.
		newGameAdapter = new ApplicationListAdapter(activity, listView, favoriteClickListener);
		return newGameAdapter;
	}

	@Override
	protected ArrayList<AppInfo> fetchData() {
		try {
			HomePageTask homePageTask = new HomePageTask();
			HomePageResponse response = homePageTask.fetchHomePage(getPageIndex(), pageSize);
			if (response != null && response.isOk()) {
				// 第一页同时绑定头部数据
				if (getPageIndex() == 1) {
					Message msg = obtainMessage();
					msg.what = 4101;
					msg.obj = response;
					this.sendMessage(msg);
				}
				return response.getNewGameList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	private ApplicationListAdapter newGameAdapter;

	/**
	 * Set once the banner display has been reported; it stops the delayed message 3 from reporting
	 * it a second time.
	 */
	private boolean bannerShown = false;

	@Override
	protected void onListViewReady(ListView listView) {
		super.onListViewReady(listView);
		// The header is inflated without a parent and added to the list at the end of this method.
		View headView = LayoutInflater.from(activity).inflate(R.layout.game_view_newgame_head, null);
		preDownloadView = headView.findViewById(R.id.v_predownload);
		todayOnlineView = headView.findViewById(R.id.v_tdonline);
		todayOnlineTitle = (HomeItemTitleLayoutView) headView.findViewById(R.id.ll_today_online);
		preDownloadTitle = (HomeItemTitleLayoutView) headView.findViewById(R.id.ll_pre_download);
		todayOnlineGrid = (InnerGridView) headView.findViewById(R.id.grid_today_online);
		todayOnlineBoldLine = headView.findViewById(R.id.v_tdonline_bold_line);
		preDownloadList = (InnerListView) headView.findViewById(R.id.lv_pre_download);
		preDownloadBoldLine = headView.findViewById(R.id.v_pre_download_bold_line);

		deserveFocusTitle = (HomeItemTitleLayoutView) headView.findViewById(R.id.ll_deserve_focus);
		deserveFocusTitle.getVMore().setVisibility(View.GONE); // 去掉本期推荐的更多
		banner = (AutoBannerWithIndicate) headView.findViewById(R.id.banner_layout);
		banner.getLayoutBanner().setGridParams(3.6F, 1, 0.0F);

		banner.setPositionId(97);
		// Hidden until bindBanner sees a banner list.
		banner.setVisibility(View.GONE);
		// 点击预下载跳转至“预下载列表”
		preDownloadTitle.setBtnMoreOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentLauncher.start(PreDownloadACFragment.class, new Bundle());
			}
		});

		// 点击“今日上线”
		todayOnlineTitle.setBtnMoreOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startFragment(TodayOnlineACFragment.class, new Bundle());
			}
		});
		listView.addHeaderView(headView);
	}

	/**
	 * 绑定数据
	 * 
	 * @param response
	 */
	private void bindData(HomePageResponse response) {
		if (response.getNewGameTitle() != null) {
			deserveFocusTitle.setTitle(response.getNewGameTitle());
		}
		// 绑定横幅
		bindBanner(response);
		bindTodayOnline(response);
		bindPreDownload(response);
	}

	/**
	 * 绑定banner
	 * 
	 * @param response
	 */
	private void bindBanner(HomePageResponse response) {
		// A non-null banner list makes the banner visible even when it is empty, but banners are
		// set only when there is at least one. The display statistic is scheduled one second later
		// as message 3.
		if (response.getBanners() != null) {
			banner.setVisibility(View.VISIBLE);
			ArrayList<BannerInfo> banners = response.getBanners();
			if (banners != null && banners.size() > 0) {
				banner.setBanners(banners, true);
			}
			// 延迟一秒后发送横幅展示统计
			sendEmptyMessageDelayed(3, 1000);

		} else
			banner.setVisibility(View.GONE);// 无横幅

	}

	/**
	 * 绑定今日上线
	 * 
	 * @param response
	 */
	private void bindTodayOnline(HomePageResponse response) {
		if (response.getTodayOnlineTitle() != null && response.getTodayOnlineList() != null) {
			todayOnlineTitle.getTvTitle().setText(response.getTodayOnlineTitle());
			ArrayList<AppInfo> tdOnlineGames = response.getTodayOnlineList();
			ArrayList<AppInfo> tempGames = new ArrayList<AppInfo>();
			// 成功加载并绑定上线列表
			if (tdOnlineGames.size() > 0) {
				todayOnlineTitle.setVisibility(View.VISIBLE);
				todayOnlineGrid.setVisibility(View.VISIBLE);
				todayOnlineBoldLine.setVisibility(View.VISIBLE);
				// At most four games are shown. With six games, the first four are shown and the
				// "more" button appears; with three, all are shown and "more" is hidden.
				if (tdOnlineGames.size() > 4) {
					for (int i = 0; i < 4; i++) {
						tempGames.add(tdOnlineGames.get(i));
					}
					todayOnlineTitle.getVMore().setVisibility(View.VISIBLE);
				} else {
					tempGames = tdOnlineGames;
					todayOnlineTitle.getVMore().setVisibility(View.GONE);
				}

				// A new adapter replaces the old one on each bind. The field is what the receivers
				// and updateProgress read.
				todayOnlineAdapter = new TodayOnlineAdapter(activity, todayOnlineGrid);
				todayOnlineGrid.setAdapter(todayOnlineAdapter);
				todayOnlineAdapter.setData(tempGames);
				todayOnlineAdapter.notifyDataSetChanged();

				todayOnlineGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						AppInfo app = todayOnlineAdapter.getItem(position);
						if (app != null) {
							FragmentLauncher.start(GameDetailFragment.class,
									GameDetailFragment.newArguments(app, 33, 0, 0L));
						}
					}
				});

			} else {
				todayOnlineTitle.setVisibility(View.GONE);
				todayOnlineGrid.setVisibility(View.GONE);
				todayOnlineBoldLine.setVisibility(View.GONE);
			}

		} else {
			todayOnlineTitle.setVisibility(View.GONE);
			todayOnlineGrid.setVisibility(View.GONE);
			todayOnlineBoldLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定预下载
	 * 
	 * @param response
	 */
	private void bindPreDownload(HomePageResponse response) {
		if (response.getPreDownloadTitle() != null && response.getPreDownloadList() != null) {
			preDownloadTitle.getTvTitle().setText(response.getPreDownloadTitle());
			ArrayList<AppInfo> tdOnlineGames = response.getPreDownloadList();
			ArrayList<AppInfo> tempGames = new ArrayList<AppInfo>();
			// 成功加载并绑定预下载列表
			if (tdOnlineGames.size() > 0) {
				preDownloadTitle.setVisibility(View.VISIBLE);
				preDownloadView.setVisibility(View.VISIBLE);
				preDownloadList.setVisibility(View.VISIBLE);
				preDownloadBoldLine.setVisibility(View.VISIBLE);
				// At most two pre-download games are shown. With five, the first two are shown and
				// "more" appears; with two or fewer, all are shown and "more" is hidden.
				if (tdOnlineGames.size() > 2) {
					for (int i = 0; i < 2; i++) {
						tempGames.add(tdOnlineGames.get(i));
					}
					preDownloadTitle.getVMore().setVisibility(View.VISIBLE);

				} else {
					tempGames = tdOnlineGames;
					preDownloadTitle.getVMore().setVisibility(View.GONE);
				}

				preDownloadAdapter = new DividerListAdapter(activity, preDownloadList);
				preDownloadList.setAdapter(preDownloadAdapter);
				preDownloadAdapter.setData(tempGames);
				preDownloadAdapter.notifyDataSetChanged();
				// 设置点击预下载跳转详情
				preDownloadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						AppInfo app = preDownloadAdapter.getAppInfo(position);
						if (app != null) {
							FragmentLauncher.start(GameDetailFragment.class,
									GameDetailFragment.newArguments(app, 33, 0, 0L));
						}

					}
				});

			} else {
				preDownloadTitle.setVisibility(View.GONE);
				preDownloadView.setVisibility(View.GONE);
				preDownloadList.setVisibility(View.GONE);
				preDownloadBoldLine.setVisibility(View.GONE);
			}

		} else {
			preDownloadTitle.setVisibility(View.GONE);
			preDownloadView.setVisibility(View.GONE);
			preDownloadList.setVisibility(View.GONE);
			preDownloadBoldLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新进度条显示
	 * 
	 * @param gameInfo
	 */
	@Override
	public void updateProgress(GameDownloadingInfo gameInfo) {
		// Finds the row tagged with the download key, first in the today-online grid and then in
		// the pre-download list.
		if (gameInfo != null) {
			String key = gameInfo.getKey();
			View view = null;
			if (view == null && (todayOnlineAdapter != null && todayOnlineAdapter.getCount() > 0)) {
				// A grid match only sets the button text to the percent, or to "100%" once the
				// download is finished, then returns.
				view = todayOnlineGrid.findViewWithTag(key); // 今日上线
				if (view != null) {
					String percent = DownloadInfoConverter.getProgressText(gameInfo) + "%";
					if (DownloadInfoConverter.isDownloadFinished(key))
						percent = "100%";
					MagicButton mBtn = (MagicButton) view.findViewById(R.id.btn_magic);
					if (mBtn != null) {
						mBtn.setText(percent);
					}
					return;
				}
			}

			if (view == null && (preDownloadAdapter != null && preDownloadAdapter.getCount() > 0)) {
				view = preDownloadList.findViewWithTag(key);
			}

			// 普通列表
			if (view != null) {
				ProgressBar downloadingProgressBar = (ProgressBar) view.findViewById(R.id.pb_downloading); // 更新进度条
				ProgressTextView downloadingPercent = (ProgressTextView) view.findViewById(R.id.tv_downloading_percent); // 更新百分比
				TextView tvRemainTime = (TextView) view.findViewById(R.id.tv_downloading_remaintime); // 更新剩余时间
				TextView tvDownloadSpeed = (TextView) view.findViewById(R.id.tv_downloading_speed); // 更新下载速度

				// 更新下载进度
				view.setTag(R.id.loading_layout, gameInfo); // 对于带有进度条的view，tag因为要保存信息，破例保存对象

				int progress = DownloadInfoConverter.getProgress(gameInfo);
				int virtualProgress = DownloadInfoConverter.getVirtualProgress(gameInfo);
				String progressStr = DownloadInfoConverter.getProgressText(gameInfo);

				if (downloadingPercent != null) {

					downloadingPercent.setText(progressStr + "%");
					// 根据进度滚动textview的左
					int textwidth = (int) Layout.getDesiredWidth(downloadingPercent.getText(),
							downloadingPercent.getPaint());
					int viewwidth = downloadingPercent.getWidth();
					int paddingleft = downloadingPercent.getPaddingLeft();
					// Scrolls the percent text so it follows the bar. For example, progress 50,
					// width 200, text 40 and padding 10 give -(100-20-10) = -70, so it scrolls 70.
					// Progress 100 gives -170, which is clamped to -150. Progress 0 gives 30,
					// which is not negative, so there is no scroll.
					int detalX = (int) -(progress * viewwidth / 100 - textwidth * 0.5 - paddingleft);
					if (detalX < -viewwidth + textwidth + paddingleft)
						detalX = -viewwidth + textwidth + paddingleft;
					if (detalX < 0)
						downloadingPercent.setScroll(-detalX);

				}

				if (downloadingProgressBar != null) {
					downloadingProgressBar.setVisibility(View.VISIBLE);
					downloadingProgressBar.setProgress(progress);
					downloadingProgressBar.setSecondaryProgress(virtualProgress);
				}

				if (tvRemainTime != null) {
					tvRemainTime.setText(DownloadInfoConverter.getRemainTime(gameInfo));
				}
				if (tvDownloadSpeed != null) {
					tvDownloadSpeed.setText(DownloadInfoConverter.getSpeed(key));
				}
			}
		}
	}

	@Override
	public void onDownloadStateChanged(GameDownloadingInfo gameInfo, int fileState, int errorType) {
		// Any download state change redraws both header adapters, so their buttons show the new
		// state.
		if (preDownloadAdapter != null) {
			preDownloadAdapter.notifyDataSetChanged();
		}
		if (todayOnlineAdapter != null) {
			todayOnlineAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		banner.releaseAdapter();
	}

	/**
	 * If a user is logged in and favorites are queued, the list is reloaded. If no user is logged
	 * in, the queue is cleared so old requests cannot run later.
	 */
	public void onPageShown() {
		// 检测是否在其他页登录，处理待收藏内容
	    if (UserEnvironment.getUserId() != 0) {
	      if (pendingBundles != null && pendingBundles.size() > 0) {
	        refresh();
	      }
					
	    } else if (pendingBundles != null) {
	      pendingBundles.clear();
	    }
	    if (banner != null) {
	      banner.startAutoPlay();
	    }
	    // Reports the banner display here as well, because the delayed message 3 may have found
	    // the banner hidden.
	    trackBannerDisplay();
	}

	private void trackBannerDisplay() {
		// Reports only while the banner is visible, and then marks bannerShown.
		if (banner != null && banner.getVisibility() == View.VISIBLE) {
			GcStatisManager.sendBannerDisplayStatistics(97);
			bannerShown = true;
		}
	}
}
