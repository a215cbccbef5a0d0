/*
 * Shows download records in a two-group expandable list and handles deleting records and opening a
 * game's detail page. The first group is the result of queryByClassId(1). The second is the result
 * of queryActiveByClassId(1), minus records whose file no longer exists. Loading runs off the main
 * thread: reloadData posts loadDataWhat to the worker handler, and handleWorkerMessage queries the
 * DAO, prunes the missing files and posts a DownloadData to the UI handler. handleUiMessage then
 * swaps that data into children and refreshes the adapter. groups and children are shared with the
 * adapter by reference, so their index order must stay in step. Download callbacks and broadcasts
 * either redraw visible rows directly or trigger a reload.
 */
package com.zaltatro.game.ui.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.game.R;
import com.zaltatro.game.base.download.DownloadFile2;
import com.zaltatro.game.base.ui.DelegateFragment;
import com.zaltatro.game.base.download.DownloadFileDao;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.statistics.StatEvent;
import com.zaltatro.game.statistics.StatTaskRunner;
import com.zaltatro.game.support.ApkInstallHelper;
import com.zaltatro.game.support.DownloadTaskManager;
import com.zaltatro.game.support.FileUtils;
import com.zaltatro.game.ui.adapter.DownloadExpandableAdapter;
import com.zaltatro.game.ui.dialog.ChooseDialog;
import com.zaltatro.game.ui.dialog.CommonDialog;
import com.zaltatro.game.ui.widget.PinnedHeaderExpandableListView;
import com.zaltatro.game.widgets.TipsLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表
 */
public class DownloadFragment extends DelegateFragment {

	/**
	 * UI-thread message code whose Message carries a DownloadData to install into the list.
	 */
	private final int updateListWhat = 0x10;
	/**
	 * Worker-thread message code that triggers the database load in handleWorkerMessage.
	 */
	private final int loadDataWhat = 0x20;

	private PinnedHeaderExpandableListView expandList;
	private DownloadExpandableAdapter adapter;
	private TipsLayout tipsLayout;
	private ChooseDialog dialog;

	/**
	 * Header titles; index 0 pairs with children.get(0) and index 1 with children.get(1), in the
	 * order handleUiMessage adds them.
	 */
	private final String[] groupTitles = { "正在下载", "下载历史" };

	private List<Object> groups = new ArrayList<Object>();
	/**
	 * The adapter receives these same list instances in setupAdapter, so they are cleared and
	 * refilled in place, never reassigned.
	 */
	private List<List<Object>> children = new ArrayList<List<Object>>();

	public static DownloadFragment newInstance() {
		DownloadFragment df = new DownloadFragment();
		return df;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gm_fragment_download, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		setupAdapter();
		// Order matters: the views must exist before setupAdapter binds to expandList, and the
		// adapter must exist before the loaded data arrives in handleUiMessage.
		reloadData();
	}

	private void initViews() {
		expandList = (PinnedHeaderExpandableListView) getView().findViewById(R.id.gm_download_expand_list);
		expandList.setOnChildClickListener(childClickListener);
		expandList.setOnExpandableGroupClickListener(groupClickListener);
		expandList.setSelector(R.color.gm_common_transparent);
		tipsLayout = (TipsLayout) getView().findViewById(R.id.gm_custom_tipslayout);
		updateSkin();
	}

	@SuppressWarnings("deprecation")
	private void setupAdapter() {
		groups.clear();
		for (String groupTitle : groupTitles) {
			groups.add(groupTitle);
		}
		// children is still empty here; the first reload fills it.
		adapter = new DownloadExpandableAdapter(getActivity(), expandList, groups, children);
		// Confirms and removes an unfinished download; the row's DownloadFile2 is read from the
		// clicked view's tag only when the user confirms.
		adapter.setTaskClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog = new ChooseDialog(activity);
				dialog.setTitle("提示");
				dialog.setContent("确定删除正在下载的游戏？");
				dialog.hideCheck();
				dialog.setConfirmListener(new CommonDialog.OnConfirmListener() {
					// Copies the dialog created just above, so onConfirm dismisses its own dialog
					// even if the shared field is reassigned later.
					private ChooseDialog dialog = DownloadFragment.this.dialog;

					@Override
					public void onConfirm(Bundle data) {
						DownloadFile2 file = (DownloadFile2) v.getTag(R.id.gm_tag_download_file);
						if (file != null) {
							DownloadTaskManager.deleteTask(file, true);
							// Reloads so the removed task disappears from the list before the
							// other parts of the app are told by broadcast.
							reloadData();
							showToast("删除成功");
							Intent intent = new Intent("com.zaltatro.game.action.action_delete_downloadfile");
							intent.putExtra("downloadfile_key", file.getKey());
							getActivity().sendBroadcast(intent);
							// Falls back to 0 when the app id is not a number.
							long appId = 0;
							try {
								appId = Long.parseLong(file.getAppId());
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							StatTaskRunner.runStatistic(getActivity(), new StatEvent(7, 11, appId));

							// count becomes -1 when there is no app id, and stays 0 when the id
							// fails to parse.
							long count = 0;
							try {
								if (file.getAppId() != null) {
									count = Long.parseLong(file.getAppId());
								} else {
									count = -1;
								}
							} catch (Exception e) {
							}
							int percentag = DownloadTaskManager.getPercent(file);
							// The percent is passed as a fraction, e.g. 45 becomes 0.45f.
							StatTaskRunner.runSpeedStatistic(KGCommonApplication.getContext(), count, 3, (percentag / 100.0f));
						}

						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		// Deletes a finished download; a record whose package install is still pending is refused
		// with a toast before any dialog is shown.
		adapter.setDeleteClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final DownloadFile2 file = (DownloadFile2) v.getTag(R.id.gm_tag_download_file);
				final AppInfo appInfo = DownloadTaskManager.toAppInfo(file);
				if (ApkInstallHelper.getInstance().isPending(appInfo.getPackageName())) {
					showToast("正在安装，暂不能删除");
					return;
				}
				dialog = new ChooseDialog(activity);
				dialog.setTitle("提示");
				dialog.setContent("确定删除已经下载好的游戏？");
				dialog.showCheck();
				dialog.setCheckText("同时删除安装文件");
				dialog.setConfirmListener(new CommonDialog.OnConfirmListener() {

					private ChooseDialog dialog = DownloadFragment.this.dialog;

					@Override
					public void onConfirm(Bundle data) {
						// Checked: removes the file and its database row, and broadcasts only if a
						// row was actually deleted. Unchecked: keeps the file and the row but sets
						// isDelete to 1 for that key.
						if (dialog.isChecked()) {
							FileUtils.deleteRecursively(file.getFilePath());
							long result = DownloadFileDao.getInstance().deleteByKey(file.getKey());
							if (result > 0) {
								showToast("删除成功");
								Intent intent = new Intent("com.zaltatro.game.action.downloaded_file_delete");
								intent.putExtra("packageName", appInfo.getPackageName());
								getActivity().sendBroadcast(intent);
							}
						} else {
							ContentValues cv = new ContentValues();
							cv.put("isDelete", 1);
							DownloadFileDao.getInstance().updateRow(cv, "key = ? ", new String[] { file.getKey() });
						}
						reloadData();
						// This dismisses the captured dialog, not the fragment's current dialog
						// field, which may differ if another dialog was opened in the meantime.
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		expandList.setAdapter(adapter);
	}

	/**
	 * Updates a single row in place instead of rebinding the whole list; the row is found by its
	 * download-key tag, and rows not currently in the list's views are skipped. A full adapter
	 * refresh happens only on STOPPED or FINISHED, and FINISHED also collapses the selected item
	 * first.
	 */
	@Override
	public void onStateChanged(KGDownloadingInfo downloadingInfo, final int state) {

		String key = downloadingInfo.getKey();
		View view = expandList.findViewWithTag(key);
		if (view == null) {
			return;
		}

		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.gm_pb_downloading);
		TextView tvIntro = (TextView) view.findViewById(R.id.gm_tv_downloading_info);

		progressBar.setProgress(DownloadTaskManager.getPercent(downloadingInfo));
		progressBar.setVisibility(View.VISIBLE);
		progressBar.invalidate();
		tvIntro.setText(DownloadTaskManager.getSpeedAndSize(downloadingInfo));

		Object obj = view.getTag(R.id.gm_tag_download_file);
		if (obj != null && obj instanceof DownloadFile2) {
			DownloadFile2 tartgetFile = (DownloadFile2) obj;
			// Copies the downloaded byte count into the row's DownloadFile2 so the record held by
			// the view matches the progress just drawn.
			tartgetFile.setHaveRead(downloadingInfo.getDownloadSize());
		}

		if (state == DownloadState.STOPPED.ordinal() || state == DownloadState.FINISHED.ordinal()) {
			if (state == DownloadState.FINISHED.ordinal()) {
				adapter.collapseSelected();
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the detail page for the tapped record. The item is looked up in children by group and
	 * child index, so children must match what the adapter shows. Returning true marks the click
	 * as handled.
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			DownloadFile2 item = (DownloadFile2) children.get(groupPosition).get(childPosition);
			AppInfo appInfo = DownloadTaskManager.toAppInfo(item);
			Bundle bundle = new Bundle();
			bundle.putLong("gameId", appInfo.getAppId());
			bundle.putString("title", appInfo.getAppName());
			bundle.putInt("gamePage", 14);
			bundle.putBoolean("hideLeftMenu", true);
			startFragment(GameDetailFragment.class, bundle);
			StatTaskRunner.runStatistic(getActivity(), new StatEvent(7, 9, appInfo.getAppId()));
			return true;
		}
	};

	private PinnedHeaderExpandableListView.OnExpandableGroupClickListener groupClickListener = new PinnedHeaderExpandableListView.OnExpandableGroupClickListener() {
		@Override
		public void onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Shows a hint for an empty group but still refreshes; if the group is expanded, the
			// first child is selected so it scrolls into view.
			boolean noData = adapter.getChildrenCount(groupPosition) <= 0;
			if (noData) {
				showToast("暂无数据");
			}

			adapter.notifyDataSetChanged();

			if (expandList.isGroupExpanded(groupPosition)) {
				expandList.setSelectedChild(groupPosition, 0, true);
			}
		}

	};

	/**
	 * Broadcast actions that the base class registers once in onCreate.
	 */
	@Override
	public void collectActions(ArrayList<String> actions) {
		super.collectActions(actions);
		actions.add("com.zaltatro.game.action.app_install");
		actions.add("com.zaltatro.game.action.action.app_remove");
		actions.add("com.zaltatro.game.action.download_state_changed");
		actions.add("com.zaltatro.game.action.action.install_state_changed");
		actions.add("com.zaltatro.game.action.action.app_replace");
	}

	@Override
	public void onBroadcast(Context context, Intent intent) {
		super.onBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.zaltatro.game.action.app_install".equals(action) || "com.zaltatro.game.action.action.app_remove".equals(action)
				|| "com.zaltatro.game.action.download_state_changed".equals(action) || "com.zaltatro.game.action.action.install_state_changed".equals(action)) {
			// A download state change requeries the database; install and remove broadcasts only
			// redraw rows from the data already held.
			if ("com.zaltatro.game.action.download_state_changed".equals(action)) {
				reloadData();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void reloadData() {
		sendEmptyToWorker(loadDataWhat);
	}

	/**
	 * Builds the first group from queryByClassId(1); a null result gives an empty list, so
	 * children never holds null.
	 */
	private List<Object> loadDownloading() {
		int classId = 1;
		List<DownloadFile2> files = DownloadFileDao.getInstance().queryByClassId(classId);
		List<Object> downfiles = new ArrayList<Object>();
		if (files != null) {
			downfiles.addAll(files);
		}
		return downfiles;
	}
	
	/**
	 * Builds the second group from queryActiveByClassId(1) with the same null-to-empty rule;
	 * handleWorkerMessage later prunes it.
	 */
	private List<Object> loadDownloaded() {
		int classId = 1;
		List<DownloadFile2> files = DownloadFileDao.getInstance().queryActiveByClassId(classId);
		List<Object> downedfiles = new ArrayList<Object>();
		if (files != null) {
			downedfiles.addAll(files);
		}
		return downedfiles;
	}


	/**
	 * Redraws the list only when the failed download's row is currently found in the list.
	 */
	@Override
	public void onError(KGDownloadingInfo info, int errorType) {
		String key = info.getKey();
		View view = expandList.findViewWithTag(key);
		if (view == null) {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case updateListWhat:
			// Replaces both groups at once and expands each non-empty group. The list and content
			// are shown even when the message carries no DownloadData.
			if(msg.obj != null && msg.obj instanceof DownloadData) {
				DownloadData dw = (DownloadData) msg.obj;
				children.clear();
				children.add(dw.ongoing);
				children.add(dw.downloaded);
				expandGroups();
				adapter.notifyDataSetChanged();
			}
			expandList.setVisibility(View.VISIBLE);
			tipsLayout.showContent();
			break;
		}
	}

	private void expandGroups() {
		if (adapter.getChildrenCount(0) > 0) {
			expandList.expandGroup(0);
		}
		if (adapter.getChildrenCount(1) > 0) {
			expandList.expandGroup(1);
		}
	}
	
	/**
	 * Result of one worker load, passed from the worker thread to the UI thread as a Message
	 * object.
	 */
	final class DownloadData {
		List<Object> ongoing;
		List<Object> downloaded;
	}
	
	/**
	 * Runs on the worker thread, so the queries and file checks stay off the main thread; the UI
	 * sees the result only through sendToUi.
	 */
	@Override
	public void handleWorkerMessage(Message msg) {
		super.handleWorkerMessage(msg);
		switch (msg.what) {
		case loadDataWhat:
			Message message = new Message();
			DownloadData dw = new DownloadData();
			dw.ongoing = loadDownloading();
			dw.downloaded = loadDownloaded();
			if(dw.downloaded!=null) {
				int length = dw.downloaded.size();
				// Removes entries while iterating, so i and length step back after each removal to
				// avoid skipping the shifted item. For example, with [A, B, C] and B missing, C
				// moves to index 1 and is checked next.
				for(int i=0;i<length;i++) {
					DownloadFile2 file = (DownloadFile2) dw.downloaded.get(i);
					// drop records whose file no longer exists on disk
					if(!new File(file.getFilePath()).exists()) {
						dw.downloaded.remove(i);
						// Also drops the task and the database row, so the record does not
						// reappear on the next load.
						DownloadTaskManager.removeTask(file.getKey(), file);
						DownloadFileDao.getInstance().deleteById(file.getId());
						i--;
						length--;
					}
				}
			}
			message.what = updateListWhat;
			message.obj = dw;
			sendToUi(message);
			// Reports the size of the first group; this is skipped when the fragment is no longer
			// attached.
			if (getActivity() != null) {
				Intent intent = new Intent("com.zaltatro.game.action.downloading_count_changed");
				intent.putExtra("downloadingCount", dw.ongoing == null ? 0 : dw.ongoing.size());
				getActivity().sendBroadcast(intent);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		adapter.notifyDataSetChanged();
		updateSkin();
	}

	private void updateSkin() {
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
