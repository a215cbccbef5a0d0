/*
 * Shows the game category page: a grid of image entrances, followed by a recommended-apps block
 * and a text category block whose presence and order come from the server response. Loading goes
 * through messages: message 16 is handled in onWorkerMessage, which fetches the home entrance data
 * and reports back with message 1, 2 or 3. Message 2 carries the response into showResponse.
 * Install broadcasts and download callbacks refresh only the recommended app list, the one list
 * whose rows show download progress.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.AppInfoAdapter;
import com.zaltatro.game.adapter.ClassListAdapter;
import com.zaltatro.game.adapter.ClassListAdapter2;
import com.zaltatro.game.adapter.LastDividerHiddenAdapter;
import com.zaltatro.game.base.BaseDownloadFragment;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ClassInfo;
import com.zaltatro.game.request.HomeEntranceApi;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.widgets.HomeItemTitleLayoutView;
import com.zaltatro.game.widgets.InnerGridView;
import com.zaltatro.game.widgets.InnerListView;
import com.zaltatro.game.widgets.ProgressTextView;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;

public class GameClassFragment extends BaseDownloadFragment implements android.view.View.OnClickListener {
	private TipsLayout tipsLayout;
	private InnerGridView classImageGrid;

	/**
	 * Backs the image grid; the click handler treats its last cell as the special-topic entry
	 * rather than as a category.
	 */
	private ClassListAdapter classImageAdapter;
	private LinearLayout blocksLayout;
	/**
	 * Inflated once in initViews and re-attached to blocksLayout on every response that lists an
	 * appList block; classBlock is handled the same way.
	 */
	private LinearLayout appsBlock;
	private InnerListView appListView;
	private HomeItemTitleLayoutView recommendTitle;
	private LinearLayout classBlock;
	private InnerGridView classTextGrid;
	private HomeItemTitleLayoutView classTitle;
	private AppInfoAdapter appAdapter;

	/**
	 * Feeds the text grid; it takes the click listener itself and hands back the ClassInfo through
	 * the clicked view's tag.
	 */
	private ClassListAdapter2 classTextAdapter;

	@Override
	protected void logResume() {
		super.logResume();
		GcStatisManager.sendPVstatics(30);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.game_activity_game_class, null);
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views and adapters must exist before bindListeners attaches to them and before loadData
		// can deliver a response into them.
		initViews();

		bindListeners();

		loadData();
	}

	private void initViews() {
		initDelegate();
		getDelegate2().initTitleBar();
		getDelegate2().setBackIconRes(R.drawable.ic_common_title_bar_back);
		getDelegate2().setTitle("分类");
		tipsLayout = (TipsLayout) findChildView(R.id.custom_tipslayout);
		classImageGrid = (InnerGridView) findChildView(R.id.gv_game_class_img);
		blocksLayout = (LinearLayout) findChildView(R.id.layout_blocks);
		// The two block views are not part of the fragment layout; showResponse adds them to
		// blocksLayout only when the response names them.
		appsBlock = (LinearLayout) View.inflate(getActivity(), R.layout.game_view_game_class_apps, null);
		classBlock = (LinearLayout) View.inflate(getActivity(), R.layout.game_view_game_class, null);
		recommendTitle = (HomeItemTitleLayoutView) appsBlock.findViewById(R.id.list_title_recommend);
		appListView = (InnerListView) appsBlock.findViewById(R.id.lv_list);
		classTextGrid = (InnerGridView) classBlock.findViewById(R.id.gv_game_class_text);
		classTitle = (HomeItemTitleLayoutView) classBlock.findViewById(R.id.tv_class_title);

		classImageAdapter = new ClassListAdapter(getActivity(), classImageGrid);
		classImageGrid.setAdapter(classImageAdapter);

		appAdapter = new LastDividerHiddenAdapter(getActivity(), appListView);
		appListView.setAdapter(appAdapter);

		classTextAdapter = new ClassListAdapter2(getActivity(), classTextGrid);
		classTextGrid.setAdapter(classTextAdapter);
	}

	private void loadData() {
		// Posts message 16 after 500 ms; onWorkerMessage handles it and performs the fetch.
		postEmptyMessageDelayed(16, 500L);
	}

	private void bindListeners() {
		classImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClassInfo classInfo = classImageAdapter.getItem(position);
				// The last grid cell always opens the special topic list, whatever item it holds;
				// every other cell opens its category list with page type 1.
				if (position == parent.getCount() - 1) {
					SpecialTopicListFragment.openFromPosition(30);
				} else {
					if (classInfo != null) {
						JumpHelper.openGameClassList(classInfo, 1);
					}
				}

				//分类
				sendClickStatistics(classInfo.getClassId(), 1);
			}
		});

		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppInfo appInfo = appAdapter.getAppInfo(position);
				if (appInfo != null) {
					FragmentLauncher.startFragment(GameDetailFragment.class, GameDetailFragment.newArguments(appInfo, appInfo.getPositionFrom(), 0, 0L));
				}

			}
		});

		classTextAdapter.setOnItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClassInfo classInfo = (ClassInfo) v.getTag();
				if (classInfo != null) {
					JumpHelper.openGameClassList(classInfo, 1);
					//列表
					sendClickStatistics(classInfo.getClassId(), 2);
				}
			}
		});

		// Retrying after a failed load reuses the same worker message as the first load.
		tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postEmptyMessage(16);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the more button of the recommend title is wired to this fragment; it opens a list
		// with page type 2, titled after the block.
		if (v.getId() == R.id.ll_more) {
			ClassInfo classInfo = new ClassInfo();
			classInfo.setClassName(recommendTitle.getTvTitle().getText().toString());
			JumpHelper.openGameClassList(classInfo, 2);
		}
	}

	private void showResponse(HomeEntranceApi.HomeEntranceData response) {

		// A null response leaves every view as it was.
		if (response != null) {
			classImageAdapter.clearAndRefresh();
			classImageAdapter.addItems(response.getEntranceInfos());
			classImageAdapter.notifyDataSetChanged();

			// The block views are reused, and a view can have only one parent, so they must be
			// detached before being added again; the loop then adds them in the server's block
			// order.
			blocksLayout.removeAllViews();
			ArrayList<HomeEntranceApi.BlockInfo> blocks = response.getBlockInfos();
			for (HomeEntranceApi.BlockInfo info : blocks) {

				if ("appList".equals(info.getKey())) {
					blocksLayout.addView(appsBlock);
					recommendTitle.setTitle(info.getTitle());
					ArrayList<AppInfo> tempAppInfos = response.getAppInfos();
					ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
					// Example: five apps show the first two with the more button; two apps show
					// both with the button hidden; a null or empty list leaves the adapter's
					// previous rows in place.
					recommendTitle.setMoreVisible(false);
					if (tempAppInfos != null && tempAppInfos.size() > 0) {
						if (tempAppInfos.size() > 2) {
							for (int i = 0; i < 2; i++) {
								appInfos.add(tempAppInfos.get(i));
							}
							recommendTitle.setMoreVisible(true);
							recommendTitle.setBtnMoreOnClickListener(this);
						} else {
							appInfos.addAll(tempAppInfos);
						}
						appAdapter.clearAndRefresh();
						appAdapter.addItems(appInfos);
						// The adapter is only filled here; message 4 calls notifyDataSetChanged
						// 100 ms later.
						sendEmptyMessageDelayed(4, 100L);
					}
				} else if ("classList".equals(info.getKey())) {
					blocksLayout.addView(classBlock);
					classTextAdapter.clearItems();
					classTextAdapter.addItems(response.getClassInfos());
					classTextAdapter.notifyDataSetChanged();
					classTitle.setTitle(info.getTitle());
				}
			}
		}
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
			case 1: // 加载中
				tipsLayout.showState(1);
				break;
			case 2: // 加载成功
				// The instanceof check also rejects a null obj, so a message 2 without a response
				// just hides the tips.
				if (msg.obj != null && msg.obj instanceof HomeEntranceApi.HomeEntranceData) {
					showResponse((HomeEntranceApi.HomeEntranceData) msg.obj);
				}
				tipsLayout.hideTips();
				break;
			case 3: // 加载失败
				// The toast appears only when the device is offline; any other failure just
				// switches the tips layout to state 2.
				if (!NetworkUtils.isNetworkConnected(getActivity())) {
					showToast("网络异常，请检查网络");
				}
				tipsLayout.showState(2);
				break;
			case 4: // 刷新列表
				if (appAdapter != null) {
					appAdapter.notifyDataSetChanged();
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
			// Any exception from the request, or a response that is not ok, ends in message 3, so
			// the loading state set by message 1 is replaced on either path.
			case 16:

				// 加载数据
				sendEmptyMessage(1);

				try {
					HomeEntranceApi task = new HomeEntranceApi();
					HomeEntranceApi.HomeEntranceData response = task.fetchHomeEntrance();
					if (response != null && response.isOk()) {
						Message message = obtainMessage();
						message.what = 2;
						message.obj = response;
						message.sendToTarget();
					} else {
						sendEmptyMessage(3);
					}

				} catch (Exception e) {
					e.printStackTrace();
					sendEmptyMessage(3);
				}
				break;
		}
	}

	@Override
	public void addActions(ArrayList<String> actions) {
		super.addActions(actions);
		actions.add("com.zaltatro.game.action_install_state_changed");
		actions.add("com.zaltatro.game.action_app_install");
		actions.add("com.zaltatro.game.action_app_remove");
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.zaltatro.game.action_app_install".equals(action) || "com.zaltatro.game.action_app_remove".equals(action) || "com.zaltatro.game.action_install_state_changed".equals(action)) {
			if (appAdapter != null) {
				appAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 分类点击统计
	 */
	private void sendClickStatistics(long appid, int positionid) {
		// Category clicks report position id 1 from the image grid and 2 from the text grid, with
		// the class id sent as a string.
		GcStatisManager.sendStatistics(30, // 从分类来的
				positionid,
				45,
				"0",
				appid + "", // appid
				"0",
				"0",
				0);
	}

	@Override
	protected void onStaticsParams(PageDurationStaticsParams params) {

	}

	@Override
	public void updateProgress(GameDownloadingInfo file) {
		// Rows are found by a tag equal to the download key; a row that is not in the list view
		// leaves the call without effect.
		if (appListView == null || file == null) {
			return;
		}
		final String key = file.getKey();
		View view = appListView.findViewWithTag(key);
		if (view == null) return;
		ProgressBar downloadingProgressBar = (ProgressBar) view.findViewById(R.id.pb_downloading);
		ProgressTextView downloadingPercent = (ProgressTextView) view.findViewById(R.id.tv_downloading_percent);
		TextView tvRemainTime = (TextView) view.findViewById(R.id.tv_downloading_remaintime);
		TextView tvDownloadSpeed = (TextView) view.findViewById(R.id.tv_downloading_speed);
		// Stores the latest download info on the row under a separate tag key, leaving the key tag
		// used for lookup unchanged.
		view.setTag(R.id.loading_layout, file);
		int progress = DownloadInfoConverter.getProgress(file);
		int virtualProgress = DownloadInfoConverter.getVirtualProgress(file);
		String progressStr = DownloadInfoConverter.getProgressText(file);
		if (downloadingPercent != null) {
			downloadingPercent.setText(progressStr + "%");
			final int textwidth = (int) Layout.getDesiredWidth(downloadingPercent.getText(), downloadingPercent.getPaint());
			final int viewwidth = downloadingPercent.getWidth();
			final int paddingleft = downloadingPercent.getPaddingLeft();
			// Centres the percent text on the progress point; with width 200, text 40 and padding
			// 10, progress 50 gives 200*50/100 - 20 - 10 = 70, so scroll 70; progress 100 gives
			// 170, clamped to 150; progress 5 gives -20, a positive detalX, so no scroll.
			int detalX = (int) -(progress * viewwidth / 100 - 0.5 * textwidth - paddingleft);
			if (detalX < (-viewwidth + textwidth + paddingleft))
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
			tvRemainTime.setText(DownloadInfoConverter.getRemainTimeText(file));
		}
		if (tvDownloadSpeed != null) {
			// Speed text is looked up by the download key, not read from the info object.
			tvDownloadSpeed.setText(DownloadInfoConverter.getSpeedText(key));
		}
	}

	@Override
	public void onDownloadStateChanged(GameDownloadingInfo file, int fileState, int errorType) {
		if (appAdapter != null) {
			appAdapter.notifyDataSetChanged();
		}
	}
}
