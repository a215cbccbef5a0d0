/*
 * Lists downloads that are still in progress. It loads them on a worker thread and patches
 * progress text and bars straight into the on-screen rows. Loading follows the same 4098, 4099,
 * 4097 message path as the finished-downloads page. A DOWNLOADING broadcast adds a task at the
 * top, and a FINISHED state change removes it. Deleting asks for confirmation, always removes the
 * local file, and sends a statistics event when the delete button is tapped.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.DownloadingAdapter;
import com.zaltatro.game.base.BaseDownloadFragment;
import com.zaltatro.game.base.BaseFragment;
import com.zaltatro.game.delegate.DelegateActivity;
import com.zaltatro.game.delegate.TitleBarDelegate;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;

public class DownloadingFragment extends BaseDownloadFragment implements AdapterView.OnItemClickListener, DownloadingAdapter.OnDeleteListener {

	private View emptyView;
	private TipsLayout tipsLayout;
	private ListView listView;

	private DownloadingAdapter adapter;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			onSwipeLeft();
		}
	}

	// clicking the title scrolls the list back to the top
	private void onSwipeLeft() {
		TitleBarDelegate titleDelegate = null;
		if (getActivity() != null && getActivity() instanceof DelegateActivity) {
			DelegateActivity activity = (DelegateActivity) getActivity();
			if (activity != null) {
				if (activity.getTitleDelegate() == null) {
					activity.initTitleDelegate();
				}
				titleDelegate = activity.getTitleDelegate();
			}
		} else if (getParentFragment() != null && getParentFragment() instanceof BaseFragment) {
			BaseFragment fragment = (BaseFragment) getParentFragment();
			if (fragment != null) {
				if (fragment.getDelegate2() == null) {
					fragment.initDelegate();
				}
				titleDelegate = fragment.getDelegate2();
			}
		}
		if (titleDelegate != null) {
			titleDelegate.setClickCallback(new TitleBarDelegate.ClickCallback() {

				@Override
				public void onTitleClick(View v) {
					if (listView != null) {
						listView.setSelection(0);
					}
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.game_fragment_downloading_layout, null);

		emptyView = inflater.inflate(R.layout.game_download_empty_page, null);
		((TextView) emptyView.findViewById(R.id.tv_loading_wrong)).setText("暂无下载中任务");

		initViews(view);
		return view;
	}

	private void initViews(View view) {
		tipsLayout = (TipsLayout) view.findViewById(R.id.custom_tipslayout);

		listView = (ListView) view.findViewById(R.id.app_list);
		listView.setOnItemClickListener(this);

		adapter = new DownloadingAdapter(getActivity(), listView);
		adapter.setListener(this);

		listView.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// load the data on the worker thread
		postEmptyMessage(4098);
	};

	@Override
	public void updateProgress(GameDownloadingInfo info) {
		if (info != null && getActivity() != null) {

			String key = info.getKey();

			View rowView = listView.findViewWithTag(key);
			if (rowView == null) {
				return;
			}

			TextView progress = (TextView) rowView.findViewById(R.id.download_progress);
			TextView speed = (TextView) rowView.findViewById(R.id.download_speed);

			TextView remainTime = (TextView) rowView.findViewById(R.id.download_remain_time);

			ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.downloading_progressbar);

			// The bar gets two values: the primary progress comes from the key, and the secondary
			// progress comes from the converter's virtual progress for info.
			int progressValue = DownloadInfoConverter.getProgress(key);
			int bufferValue = DownloadInfoConverter.getVirtualProgress(info);

			String progressStr = DownloadInfoConverter.getProgressText(key);

			progress.setText(progressStr + "%");
			String speedStr = DownloadInfoConverter.getSpeedText(key);
			speed.setText(speedStr);

			progressBar.setProgress(progressValue);
			progressBar.setSecondaryProgress(bufferValue);

			String timeStr = DownloadInfoConverter.getRemainTimeText(info);

			remainTime.setText(timeStr);
		}
	}

	@Override
	public void onDownloadStateChanged(GameDownloadingInfo file, int fileState, int errorType) {
		// A finished download leaves this list, while the finished-downloads page adds it from the
		// FINISHED state broadcast. Every other state only redraws.
		if (fileState == DownloadState.FINISHED) {
			adapter.removeItem(file);
		}
		refreshList();
	}

	private void deleteDownloadTask(GameDownloadingInfo info, boolean deleteLocalFile) {

		// The converter removes the task, and the file too when deleteLocalFile is set, before the
		// row leaves the adapter.
		DownloadInfoConverter.deleteTask(info, deleteLocalFile);

		adapter.removeItem(info);

		refreshList();
	}

	private void refreshList() {
		if (adapter != null) {
			if (adapter.getCount() > 0) {
				listView.setVisibility(View.VISIBLE);
				tipsLayout.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			} else {
				// An empty adapter sends 4097, so onHandleMessage hides the list and shows the
				// empty view.
				sendEmptyMessage(4097);
			}
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {

		// data loaded
		case 4099:

			ArrayList<GameDownloadingInfo> infos = (ArrayList<GameDownloadingInfo>) msg.obj;

			if (infos != null && infos.size() > 0) {
				adapter.addItems(infos);
			}
			refreshList();

			break;

		// nothing to show
		case 4097:
			listView.setVisibility(View.GONE);
			tipsLayout.setCustomView(emptyView);
			tipsLayout.showTips(3);
			break;
		}
	};

	@Override
	public void onWorkerMessage(Message msg) {
		// The base class sees each worker message first, before the 4098 load is handled here.
		super.onWorkerMessage(msg);
		switch (msg.what) {
		case 4098:
			ArrayList<GameDownloadingInfo> downloadInfos = DownloadInfoConverter.getDownloadingList();

			// ArrayList.clone is a shallow copy, so sorting reorders only the copy. setSource
			// still changes the info objects that the source list shares.
			ArrayList<GameDownloadingInfo> list = (ArrayList<GameDownloadingInfo>) downloadInfos.clone();

			for (GameDownloadingInfo info : list) {
				info.setSource("7");
			}

			GameUtils.sortDownloadingInfos(list);
			Message message = new Message();
			message.obj = list;
			message.what = 4099;
			sendMessage(message);

			break;
		}
	}

	@Override
	public void onDelete(GameDownloadingInfo info) {
		if (info != null) {
			showDeleteConfirmDialog(info);

			// The statistic is sent when delete is tapped, before the dialog is answered, so it
			// also counts cancelled deletes.
			sendDeleteStatistics(String.valueOf(info.getAppId()));
		}
	}

	private void sendDeleteStatistics(String appid) {
		GcStatisManager.sendStatistics(5, 0, 10, appid, "0", "0", "0", 0);
	}

	private void showDeleteConfirmDialog(final GameDownloadingInfo info) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		final CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setButtonMode(2);

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.game_dialog_delete_download_task, null);
		dialog.setBodyView(view);

		dialog.setPositiveText("确认");
		dialog.setOutsideCancelable(false);

		dialog.setCallback(new DialogCallback() {

			@Override
			public void onPositiveClick() {
				// This dialog has no checkbox, so confirming always deletes the local file as well
				// as the task.
				deleteDownloadTask(info, true);
			}

			@Override
			public void onOptionClick(DialogOption row) {
			}

			@Override
			public void onNegativeClick() {
			}
		});
		dialog.show();
	}

	@Override
	protected void addActions(ArrayList<String> actions) {
		actions.add("com.zaltatro.game.action_download_state_changed");
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {

		if (intent.getAction().equals("com.zaltatro.game.action_download_state_changed")) {
			String key = intent.getStringExtra("key");
			int state = intent.getIntExtra("fileState", DownloadState.NONE);

			// Only a task entering DOWNLOADING is added, at the top. It is skipped if the adapter
			// does not exist yet or already holds the same key.
			if (state == DownloadState.DOWNLOADING) {
				GameDownloadingInfo item = DownloadCache.get(key);
				if (item != null && adapter != null && adapter.findByKey(item.getKey()) == null) {
					adapter.addItemAt(0, item);
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		GameDownloadingInfo item = adapter.getItemAt(position);
		if (item != null) {
			String key = item.getKey();
			if (adapter.isExpanded(key)) {
				adapter.collapse(key);
			} else {
				adapter.clearExpanded();
				adapter.expand(key);

				if (position == adapter.getCount() - 1) {
					listView.post(new Runnable() {

						@Override
						public void run() {
							listView.setSelection(adapter.getCount() - 1);
						}
					});
				}
			}

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStaticsParams(PageDurationStaticsParams p) {
		// Identifies this page in the page-duration statistics.
		p.setPageId(7);
	}
}
