/*
 * Lists finished downloads and lets the user delete one record or clear all of them, with or
 * without the local package files. Data moves through message codes: posted messages (4098, 4100)
 * run in onWorkerMessage, and sent ones (4099, 4101, 4097) run in onHandleMessage on the UI side.
 * Loading posts 4098, which reads and sorts the list and hands it back as 4099. Clearing posts
 * 4100, which does the work on the worker and returns the removed rows as 4101. Deleting one
 * record runs straight from the dialog callback. Broadcasts add newly finished downloads, and
 * refreshList shows either the list or the empty page.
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
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.DownloadedAdapter;
import com.zaltatro.game.base.BaseFragment;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.db.download.DownloadDao;
import com.zaltatro.game.delegate.DelegateActivity;
import com.zaltatro.game.delegate.TitleBarDelegate;
import com.zaltatro.game.dialog.CheckboxDialog;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.exchange.ApkInstallHelper;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.util.FileUtils;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;

public class DownloadedFragment extends BaseWorkerFragment implements AdapterView.OnItemClickListener, DownloadedAdapter.ItemActionListener {

	/**
	 * Inflated once in onCreateView and handed to tipsLayout each time message 4097 reports an
	 * empty list.
	 */
	private View emptyView;
	private TipsLayout tipsLayout;
	private ListView listView;

	private DownloadedAdapter adapter;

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
		// The title bar comes from the host activity if it is a DelegateActivity, otherwise from a
		// BaseFragment parent. Either one is created on demand when it has none yet.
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
			// Because the callback is set again on every visibility change, the title click
			// scrolls the list of the tab that is showing.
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
		((TextView) emptyView.findViewById(R.id.tv_loading_wrong)).setText("暂无已下载记录");

		// Sets up the views before returning, so adapter and listView exist when onActivityCreated
		// starts the load.
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		tipsLayout = (TipsLayout) view.findViewById(R.id.custom_tipslayout);

		listView = (ListView) view.findViewById(R.id.app_list);
		listView.setOnItemClickListener(this);

		// The adapter gets the ListView as well as the activity, and this fragment receives its
		// row button actions through onItemAction.
		adapter = new DownloadedAdapter(getActivity(), listView);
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
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {

		// data loaded
		case 4099:

			ArrayList<GameDownloadingInfo> infos = (ArrayList<GameDownloadingInfo>) msg.obj;

			// A null or empty result skips the add but still calls refreshList, which then shows
			// the empty page.
			if (infos != null && infos.size() > 0) {
				adapter.addItems(infos);
			}
			refreshList();

			break;

		// history cleared on the worker thread
		case 4101:
			ArrayList<GameDownloadingInfo> cleared = (ArrayList<GameDownloadingInfo>) msg.obj;
			// cleared is the list that clearAllHistory read from storage, so every stored row that
			// was cleared is taken out of the adapter.
			for (GameDownloadingInfo info : cleared) {
				adapter.removeItem(info);
			}
			refreshList();
			break;

		// nothing to show
		case 4097:
			// Only reached through refreshList when the adapter has no rows, so the list view is
			// hidden and the empty view takes its place.
			listView.setVisibility(View.GONE);
			tipsLayout.setCustomView(emptyView);
			tipsLayout.showTips(3);
			break;
		}
	};

	@Override
	public void onWorkerMessage(Message msg) {
		switch (msg.what) {
		case 4098:
			// Runs on the worker, so the storage read and sort stay off the UI thread. The sorted
			// list reaches the adapter only through message 4099.
			ArrayList<GameDownloadingInfo> downloadInfos = DownloadInfoConverter.getDownloadedList(false);
			GameUtils.sortDownloadingInfos(downloadInfos);
			Message message = new Message();
			message.obj = downloadInfos;
			message.what = 4099;

			sendMessage(message);
			break;

		// clear the whole history
		case 4100:
			// The Boolean holds the checkbox state from the clear-history dialog, boxed into
			// msg.obj by onPositiveClick.
			boolean deleteLocalFile = (Boolean) msg.obj;

			// clearAllHistory hands the cleared rows to the UI thread through message 4101 only
			// when the clear went ahead.
			clearAllHistory(deleteLocalFile);
			break;
		}
	}

	@Override
	protected void addActions(ArrayList<String> actions) {
		// Any of these actions ends in onReceiveBroadcast. Only the download-state action can add
		// a row, and the install-related ones just redraw the list.
		actions.add("com.zaltatro.game.action_app_install");
		actions.add("com.zaltatro.game.action_app_remove");
		actions.add("com.zaltatro.game.action_app_replace");
		actions.add("com.zaltatro.game.action_install_state_changed");
		actions.add("com.zaltatro.game.action_download_state_changed");
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {

		if (intent.getAction().equals("com.zaltatro.game.action_download_state_changed")) {
			String key = intent.getStringExtra("key");
			int state = intent.getIntExtra("fileState", DownloadState.NONE);

			// Only a download reaching FINISHED adds a row. It is put at the top, and the
			// findByKey check stops a second row for the same key.
			if (state == DownloadState.FINISHED) {
				GameDownloadingInfo item = DownloadCache.get(key);
				if (item != null && adapter.findByKey(key) == null) {
					adapter.addItemAt(0, item);
				}
			}
		}
		// Runs for every subscribed action, so install and remove changes also redraw the rows.
		refreshList();
	}

	@Override
	public void onItemAction(final GameDownloadingInfo info, View view) {
		int id = view.getId();
		// Rows are told apart by the id of the clicked view. The delete button needs a row's info,
		// while clear-history works on the whole list and ignores info.
		if (id == R.id.delete_btn) {

			if (info != null) {
				showDeleteDialog(info);
			}
		} else if (id == R.id.clear_history_btn) {
			showClearHistoryDialog();
		}
	}

	private void showClearHistoryDialog() {
		// A dialog cannot be shown for a missing or finishing activity, so the request is dropped.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		final CheckboxDialog dialog = new CheckboxDialog(getActivity());
		dialog.setButtonMode(2);
		dialog.setMessage("确定要清除全部历史记录？");
		dialog.setTipsText("同时删除游戏安装包");
		// Unchecked by default, so a clear keeps the package files unless the user opts in.
		dialog.setChecked(false);
		dialog.setOutsideCancelable(false);
		dialog.setPositiveText("确定");
		dialog.setCallback(new DialogCallback() {

			@Override
			public void onPositiveClick() {
				showToast("开始清除所有下载历史记录");
				Message msg = new Message();
				msg.what = 4100;
				msg.obj = dialog.isChecked();
				// The work goes to the worker as 4100 with the checkbox state in obj. The adapter
				// is not touched until 4101 comes back.
				postMessage(msg);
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

	private void clearAllHistory(boolean deleteLocalFile) {

		// Reads the stored list again on the worker instead of using the adapter's rows, so the
		// clear covers what storage holds at this moment.
		ArrayList<GameDownloadingInfo> infos = DownloadInfoConverter.getDownloadedList(false);
		if (infos != null && infos.size() > 0) {

			// If any package in the list is installing, the method shows a toast and returns
			// before changing anything, and no 4101 is sent.
			for (GameDownloadingInfo info : infos) {
				boolean isInstalling = ApkInstallHelper.getInstance().isInstalling(info.getPackageName());
				if (isInstalling) {
					showToast("有应用正在安装，暂不能进行删除操作");
					return;
				}
			}

			if (deleteLocalFile) {
				for (GameDownloadingInfo info : infos) {

					// Deletes each record's file and cache entry first, then deletes the stored
					// rows in one call by class id.
					FileUtils.deleteRecursive(info.getFilePath());
					DownloadCache.remove(info.getKey());
				}

				long delCount = DownloadDao.getInstance().deleteByClassId(1);
				if (delCount > 0) {
					showToast("清空成功");
				}
				// The state broadcast goes out after the rows are gone, so receivers read the
				// cleared state.
				Intent intent = DownloadInfoConverter.createStateIntent("", -1, -1);
				BroadcastHelper.sendBroadcast(intent);
			} else {
				// When files are kept, records are only marked as deleted.
				DownloadInfoConverter.markAllDeleted();
			}

			// On both paths the adapter rows are removed on the UI thread.
			Message message = new Message();
			message.what = 4101;
			message.obj = infos;
			sendMessage(message);
		}
	}

	private void showDeleteDialog(final GameDownloadingInfo info) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		final CheckboxDialog dialog = new CheckboxDialog(getActivity());
		dialog.setButtonMode(2);
		dialog.setMessage("确定要删除该条记录？");
		dialog.setTipsText("同时删除游戏安装包");
		dialog.setOutsideCancelable(false);
		dialog.setChecked(false);
		dialog.setPositiveText("确认");
		dialog.setCallback(new DialogCallback() {

			@Override
			public void onPositiveClick() {
				deleteDownloadRecord(info, dialog.isChecked());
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

	private void deleteDownloadRecord(final GameDownloadingInfo info, boolean deleteLocalFile) {

		// A package that is installing cannot be deleted; the user gets a toast and nothing
		// changes.
		boolean isInstalling = ApkInstallHelper.getInstance().isInstalling(info.getPackageName());
		if (isInstalling) {
			showToast("正在安装，暂不能删除");
			return;
		}

		if (info != null) {
			String key = info.getKey();
			LogUtil.debug("dax", "deleteLocalFile-->" + deleteLocalFile);
			// With deleteLocalFile, the file, cache entry and stored row are all removed, and a
			// state broadcast is sent for this key. Without it, the row is only marked deleted in
			// storage and in the converter.
			if (deleteLocalFile) {
				boolean result = FileUtils.deleteRecursive(info.getFilePath());
				LogUtil.debug("dax", "delete-file-result-->" + result);
				DownloadCache.remove(key);
				long delCount = DownloadDao.getInstance().deleteByKey(key);
				LogUtil.debug("dax", "deletecount-->" + delCount);
				if (delCount > 0) {
					showToast("删除成功");
				}
				Intent intent = DownloadInfoConverter.createStateIntent(key, -1, -1);
				BroadcastHelper.sendBroadcast(intent);
			} else {
				long count = DownloadDao.getInstance().markDeletedByKey(key);
				LogUtil.debug("dax", "DownloadOperator-setDownloadFileDeleted-->" + count);
				DownloadInfoConverter.markFileDeleted(key);
			}

			// Unlike a clear, this runs on the calling (dialog) thread and updates the adapter
			// directly.
			adapter.removeItem(info);
			refreshList();
		}
	}

	private void refreshList() {
		// adapter is null until onCreateView has run, so early callers do nothing. An empty
		// adapter does not switch views here; it sends 4097 so onHandleMessage shows the empty
		// page.
		if (adapter != null) {
			if (adapter.getCount() > 0) {
				listView.setVisibility(View.VISIBLE);
				tipsLayout.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			} else {
				sendEmptyMessage(4097);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		GameDownloadingInfo item = adapter.getItemAt(position);
		if (item != null) {
			String key = item.getKey();
			// Works like an accordion: tapping an open row closes it, and tapping another row
			// closes all others before opening it.
			if (adapter.isExpanded(key)) {
				adapter.collapse(key);
			} else {
				adapter.clearExpanded();
				adapter.expand(key);

				// Expanding the last row scrolls to it after the next layout pass. With 5 rows,
				// tapping position 4 matches 5 - 1, so setSelection(4) runs in the posted
				// Runnable.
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
		p.setPageId(39);
	}
}
