/*
 * Shows the installed games that have updates, keeps each row's download progress live, and tells
 * the rest of the app how many updates there are. On worker message 131073, loadData scans the
 * local apps and asks LocalGameListRequest which of them have games to update. A non-null result
 * goes back to the UI handler as message 2. Install and removal broadcasts reload the list, while
 * download broadcasts and callbacks only redraw rows. UI messages 4100 and 4097 broadcast the
 * adapter's count, and 4100 also shows emptyView. createAdapter opens the ImageLoader used for row
 * images, and onDestroyView closes it.
 */
package com.zaltatro.game.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.base.download.DownloadFile2;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.core.AppScanner;
import com.zaltatro.game.request.LocalGameListRequest;
import com.zaltatro.game.statistics.StatEvent;
import com.zaltatro.game.statistics.StatTaskRunner;
import com.zaltatro.game.support.DownloadTaskManager;
import com.zaltatro.game.ui.adapter.BaseListAdapter;
import com.zaltatro.game.ui.adapter.UpdateListAdapter;
import com.zaltatro.game.ui.widget.StateMagicButton;

import java.util.ArrayList;

public class UpdateFragment extends BaseListFragment<AppInfo> implements
		AdapterView.OnItemClickListener {

	/**
	 * Built once in onViewCreated and handed to tipsLayout only by showEmptyView.
	 */
	private View emptyView;
	/**
	 * Stays null until createAdapter runs; onResume and onFragmentResume check for null, but the
	 * broadcast, download and skin handlers assume it is set.
	 */
	private UpdateListAdapter adapter = null;

	public static UpdateFragment newInstance() {
		UpdateFragment df = new UpdateFragment();
		return df;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		emptyView = LayoutInflater.from(activity).inflate(
				R.layout.gm_layout_load_no_data, null);
		((TextView) emptyView
				.findViewById(R.id.gm_tv_loading_wrong))
				.setText("暂无可更新游戏哦~");

		refreshEmptyView();
	}

	@Override
	public void collectActions(ArrayList<String> actions) {
		super.collectActions(actions);

		actions.add("com.zaltatro.game.action.app_install");
		actions.add("com.zaltatro.game.action.action.app_remove");
		actions.add("com.zaltatro.game.action.download_state_changed");
		actions.add("com.zaltatro.game.action.action.install_state_changed");
		actions.add("com.zaltatro.game.action.action.app_replace");
		actions.add("com.zaltatro.game.action.downloaded_file_delete");
	}

	@Override
	public void onBroadcast(Context context, Intent intent) {
		super.onBroadcast(context, intent);
		final String action = intent.getAction();

		// These events change which apps have updates, so the list is reloaded; download events
		// below only redraw rows.
		if ("com.zaltatro.game.action.app_install".equals(action)
				|| "com.zaltatro.game.action.action.app_remove".equals(action)
				|| "com.zaltatro.game.action.action.app_replace".equals(action)
				|| "com.zaltatro.game.action.action.install_state_changed".equals(action)) {
			adapter.notifyDataSetChanged();
			refresh();
		} else if ("com.zaltatro.game.action.download_state_changed".equals(action)
				|| "com.zaltatro.game.action.downloaded_file_delete".equals(action)) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void handleWorkerMessage(Message msg) {
		super.handleWorkerMessage(msg);
		switch (msg.what) {
		// A null list from loadData (request failure or non-ok response) sends nothing, so the UI
		// keeps whatever it showed before.
		case 131073: {
			ArrayList<AppInfo> list = loadData();
			if (list != null) {
				Message msg2 = obtainUiMessage();
				msg2.what = 2;
				msg2.obj = list;
				msg2.sendToTarget();
			}
		}
			break;
		}
	}

	@Override
	public void onStateChanged(KGDownloadingInfo info, int state) {
		String key = info.getKey();
		// Rows are tagged with the download key, so a row that is not currently in the list view
		// yields null and its progress is skipped.
		View view = listView.findViewWithTag(key);
		if (view != null) {
			ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.gm_pb_downloading);
			TextView tvIntro = (TextView) view
					.findViewById(R.id.gm_tv_info);
			StateMagicButton button = (StateMagicButton) view
					.findViewById(R.id.gm_btn_update);
			button.refreshText();

			progressBar.setProgress(DownloadTaskManager.getPercent(info));
			progressBar.setVisibility(View.VISIBLE);
			progressBar.invalidate();

			tvIntro.setText(DownloadTaskManager.getSpeedAndSize(info));

			// A row may also carry a DownloadFile2 tag; its read count is set to the reported
			// downloaded size so the row's file object matches the progress shown.
			Object obj = view
					.getTag(R.id.gm_tag_download_file);
			if (obj != null) {
				if (obj instanceof DownloadFile2) {
					DownloadFile2 tartgetFile = (DownloadFile2) obj;
					tartgetFile.setHaveRead(info.getDownloadedSize());
				}

			}
			// On the finished state the whole list is redrawn, so the row can change from its
			// progress display.
			if (state == DownloadState.FINISHED.ordinal()
					|| state == DownloadState.FINISHED.ordinal()) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onError(KGDownloadingInfo file, int errorType) {
		super.onError(file, errorType);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 4100: {
			showEmptyView();
		}
		// falls through so the update count is broadcast as well
		case 4097: {
			Intent intent = new Intent(
					"com.zaltatro.game.action.update_count_changed");
			// getActivity() is dereferenced, so this message must only arrive while the fragment
			// is attached.
			intent.putExtra("updateCount", adapter.getCount());
			getActivity().sendBroadcast(intent);
		}
			break;
		}
	}

	private void showEmptyView() {
		tipsLayout.setCustomView(emptyView);
		tipsLayout.setState(3);
	}

	@Override
	protected void onItemSelected(AppInfo appInfo) {
		if (appInfo == null) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putLong("gameId", appInfo.getAppId());
		bundle.putString("title", appInfo.getAppName());
		bundle.putInt("gamePage", 8);
		bundle.putBoolean("hideLeftMenu", true);
		startFragment(GameDetailFragment.class, bundle);

		StatTaskRunner.runStatistic(getActivity(), new StatEvent(12, 9,
				appInfo.getAppId()));
	}

	/**
	 * Created in createAdapter and flushed then closed in onDestroyView, so createAdapter must
	 * have run before the view is destroyed.
	 */
	ImageLoader cache;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cache.flush();
		cache.close();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.gm_fragment_update;
	}

	@Override
	protected BaseListAdapter<AppInfo> createAdapter() {
		cache = new ImageLoader(getActivity(), "kugougame");
		cache.setMemoryCacheSize(100);
		cache.setDiskCacheSize(200);
		cache.init();
		adapter = new UpdateListAdapter(getActivity(), listView, cache);
		return adapter;
	}

	@Override
	protected ArrayList<AppInfo> loadData() {
		ArrayList<AppInfo> list = null;
		try {
			LocalGameListRequest task = new LocalGameListRequest();
			LocalGameListRequest.LocalGameListResponse response = task.queryGamesForApps(AppScanner
					.getLocalApps(getActivity()));
			if (response != null && response.isOk()) {
				list = response.getAppList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		adapter.notifyDataSetChanged();
		refreshEmptyView();
	}

	private void refreshEmptyView() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows so install and download changes made while the fragment was hidden show up;
		// the adapter may not exist yet on the first resume.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
