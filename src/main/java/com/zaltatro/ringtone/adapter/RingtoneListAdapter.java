/*
 * Drives a ringtone list in which each row can open a quick menu to play, download, set as call,
 * SMS or alarm tone, or delete the ringtone. bindViewHolder fills a row, tags every clickable view
 * with its ringtone and sets the row's look from the ringtone's local state or its download
 * progress. One shared click listener reads that tag and routes the click to playback, downloads,
 * markRingtone or a confirmed delete. selectedPosition and isMenuShowing hold which row is
 * expanded; bindViewHolder reads them, while toggleQuickMenu and the delete callback change them.
 * toggleQuickMenu passes whatever listView setListView stored to ExpandAnimationHelper.
 */
package com.zaltatro.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.ringtone.download.DownloadManagerProxy;
import com.zaltatro.ringtone.download.DownloadTask;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.task.RingtoneApplyTask;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.ExpandAnimationHelper;
import com.zaltatro.ringtone.model.DownloadProgress;
import com.zaltatro.ringtone.model.ImageRingtone;

import java.util.Iterator;

/**
 * 铃声列表适应者
 */
public class RingtoneListAdapter extends BaseRingtoneAdapter<ImageRingtone, ViewHolderHelper> {

	/**
	 * Only used as the list handed to ExpandAnimationHelper when the quick menu toggles; null
	 * until setListView is called.
	 */
	private ListView listView;
	
	/**
	 * The constructor casts the given Context, so building this adapter with a non-Activity
	 * context throws ClassCastException.
	 */
	private Activity activity;
	/* 是否显示快捷面板 */
	private boolean isMenuShowing = false;
	private int lastPosition;
	/* 当前选择条目 */
	private int selectedPosition = -1;
	/**
	 * When true, the rbt button calls menuListener; when false, deleting a ringtone also cancels
	 * its download task.
	 */
	private boolean diyMode;
	/* 是否显示排名序号 */
	private boolean showRank = true;

	/**
	 * The row layout is the same whether diyMode is true or false; diyMode only changes click and
	 * delete handling.
	 */
	public RingtoneListAdapter(Context context, boolean diyMode) {
		super(context, R.layout.ring_adapter_item_diy);
		activity = (Activity) context;
		this.diyMode = diyMode;
		resetPosition();
	}

	private void resetPosition() {
		lastPosition = -1;
	}

	public void setShowRank(boolean showRank) {
		this.showRank = showRank;
	}

	public void setListView(ListView lv) {
		this.listView = lv;
	}

	@Override
	protected ViewHolderHelper createViewHolder(int position, View convertView,
			ViewGroup parent) {
		// A viewTypeProvider from the base class chooses a layout per position and item; without
		// one every row uses itemLayoutRes.
		return viewTypeProvider != null ? ViewHolderHelper.obtain(context, convertView, parent,
				viewTypeProvider.getLayoutId(position, items.get(position)), position) : ViewHolderHelper.obtain(context,
				convertView, parent, itemLayoutRes, position);
	}

	@Override
	protected void bindViewHolder(ViewHolderHelper holder,
			ImageRingtone ringtone, int position) {
		// The row position is stored on the ringtone because the click listener reads it back from
		// there to toggle the menu or remove the row.
		ringtone.setPosition(position);
		holder.setText(R.id.ringtone_title, ringtone.getName());
		holder.setText(R.id.rbt_number_index_text, String.valueOf(position + 1));
		// Each clickable view gets the same listener and the ringtone as its tag, since the
		// listener tells buttons apart by view id and finds the ringtone by tag.
		holder.setOnClickListener(R.id.line_first_ll, itemClickListener);
		holder.setTag(R.id.line_first_ll, ringtone);
		holder.setOnClickListener(R.id.rb_rbt_ll, itemClickListener);
		holder.setTag(R.id.rb_rbt_ll, ringtone);
		holder.setOnClickListener(R.id.rb_call_ll, itemClickListener);
		holder.setTag(R.id.rb_call_ll, ringtone);
		holder.setOnClickListener(R.id.rb_sms_ll, itemClickListener);
		holder.setTag(R.id.rb_sms_ll, ringtone);
		holder.setOnClickListener(R.id.rb_alarm_ll, itemClickListener);
		holder.setTag(R.id.rb_alarm_ll, ringtone);
		holder.setOnClickListener(R.id.rb_delete_ll, itemClickListener);
		holder.setTag(R.id.rb_delete_ll, ringtone);
		holder.setOnClickListener(R.id.btn_toggle_menu, itemClickListener);
		holder.setTag(R.id.btn_toggle_menu, ringtone);
		// The rbt button is hidden on every bind, whatever diyMode is.
		holder.setVisible(R.id.rb_rbt_ll, false);

		updateItemState(ringtone, holder);

		updateStateViews(
				ringtone,
				(ImageView) holder.getView(R.id.img_player_loading),
				(ImageView) holder.getView(R.id.img_player_playing),
				(ImageView) holder.getView(R.id.img_player_normal),
				(LinearLayout) holder.getView(R.id.line_second_ll),
				holder.getView(R.id.rbt_number_index_text));
		// This runs after updateStateViews, which also receives the index view, so hiding the rank
		// has the last say.
		if (!showRank) {
			holder.setVisible(R.id.rbt_number_index_text, false);
		}

		// A row is drawn expanded only when it is the selected one and the menu is open; the
		// divider under the first line is hidden for it.
		if (selectedPosition == position && isMenuShowing) {
			holder.setVisible(R.id.view_first_line_below, false);

			// While this row animates, binding stops here so the second line and the toggle icon
			// are left to the animation; the divider above is still set.
			if (ExpandAnimationHelper.isAnimating(position)) {
				return;
			}
			holder.setVisible(R.id.line_second_ll, true);
			holder.setImageResource(R.id.btn_toggle_menu, R.drawable.kg_ringtone_toggle_menu_press);
		} else {
			holder.setVisible(R.id.view_first_line_below, true);

			if (ExpandAnimationHelper.isAnimating(position)) {
				return;
			}
			holder.setVisible(R.id.line_second_ll, false);
			holder.setImageResource(R.id.btn_toggle_menu, R.drawable.toggle_menu_selector);
		}
	}
	
	/**
	 * Carries one ringtone into TaskExecutor so playNewRingtone runs through that executor, not on
	 * the calling path.
	 */
	private class OnePlayRunnable implements Runnable {
		Ringtone ringtone;

		public OnePlayRunnable(Ringtone ringtone) {
			this.ringtone = ringtone;
		}

		@Override
		public void run() {
			KGRingtonePlaybackServiceUtil.playNewRingtone(ringtone);
		}
	}

	/**
	 * Order matters: every status is reset to 0 first, then only this ringtone is set to 2 before
	 * the refresh, so at most one row shows that status. An apply task for the ringtone's id and
	 * source also starts.
	 */
	private void playRingtone(final Ringtone ringtone) {
		stopAllPlaying();
		mainHandler.sendEmptyMessage(12545);
		TaskExecutor.getInstance().execute(new OnePlayRunnable(ringtone));
		ringtone.setPlayStatus(2);
		notifyDataSetChanged();

		RingtoneApplyTask printTask = new RingtoneApplyTask(ringtone.getId(),
				ringtone.getSource(), activity);
		printTask.start();
	}

	/**
	 * Only changes the models; callers call notifyDataSetChanged or stopRingtone themselves when
	 * the screen or the player must follow.
	 */
	public void stopAllPlaying() {
		Iterator iterator = getItems().iterator();
		while (iterator.hasNext()) {
			Ringtone ringtone = (Ringtone) iterator.next();
			ringtone.setPlayStatus(0);
		}
	}

	/**
	 * Unchecks every item; the row click then checks just the tapped one, so at most one item
	 * stays checked.
	 */
	public void clearSelected() {
		for (Iterator it = getItems().iterator(); it
				.hasNext();) {
			Ringtone audio = (Ringtone) it.next();
			audio.setChecked(false);
		}
	}

	/**
	 * Positions outside the item list are ignored. Example: menu open on 3, tap 3 gives
	 * toggleExpand(-1, 3) and closes it; tap 5 instead gives toggleExpand(5, 3); with the menu
	 * closed, tapping 5 gives toggleExpand(5, -1).
	 */
	public void toggleQuickMenu(int position, int posForHeaderOrFoot) {
		if (position < 0 || position >= getItems().size())
			return;

		// Captured before the state flips so the animation knows which row to collapse; -1 means
		// no row was open.
		int curShowingQuickMenuPos = -1;
		if (isMenuShowing) {
			curShowingQuickMenuPos = selectedPosition;
		}

		if (selectedPosition == position) {
			isMenuShowing = !isMenuShowing;
		} else {
			isMenuShowing = true;
		}

		selectedPosition = position;

		if (LogUtil.enabled) {
			LogUtil.debug(
					"log-ringtone",
					"curShowingQuickMenuPos = " + curShowingQuickMenuPos
							+ " mAudioSelectedPos=" + selectedPosition
							+ " isMenuShowing=" + isMenuShowing);
		}

		ExpandAnimationHelper.toggleExpand(
				isMenuShowing ? selectedPosition
						: -1,
				curShowingQuickMenuPos, listView, posForHeaderOrFoot);
		notifyDataSetChanged();
	}

	/**
	 * Local state 1 or ringtone type 11 counts as ready: the play path is set from the file path
	 * and call, SMS and alarm are enabled. Otherwise the download record decides: status 3 is
	 * treated like ready, 1, 5, 2 and 0 each show their own progress look, and any other status or
	 * no record shows the failure text. Every branch but the ready ones disables the three
	 * actions.
	 */
	public void updateItemState(Ringtone item, ViewHolderHelper viewHolder) {
		// 更新铃声状态
		if (item.getLocalState() == 1 || item.getRingtoneType() == 11) {
			viewHolder.setText(R.id.ringtone_download_State, "");
			viewHolder.setVisible(R.id.load_state, false);

			if (item != null && item.getFilePath() != null) {
				item.setPlayPath(item.getFilePath());
			}

			setCallEnabled(true, viewHolder);
			setSmsEnabled(true, viewHolder);
			setAlarmEnabled(true, viewHolder);
		} else {
			viewHolder.setVisible(R.id.load_state, true);
			// Looked up by ringtone id; null means there is no download record for this ringtone.
			DownloadProgress downloadTask = DownloadManagerProxy.getStatus(item.getId());
			if (downloadTask != null) {
				if (downloadTask.getStatus() == 1) {
					viewHolder.setVisible(R.id.ringtone_download_State, true);
					viewHolder.setText(R.id.ringtone_download_State, "正在下载");
					viewHolder.setTextColor(R.id.ringtone_download_State,
							R.color.ring_item_downloading_color);
					setLoadingVisible(
							(ImageView) viewHolder.getView(R.id.downloan_bar),
							false);
					if (LogUtil.enabled) {
						LogUtil.debug("downloading", item.getName()
								+ "--DownloadServiceImpl.STATUS_DOWNLOAD");
					}

					setCallEnabled(false, viewHolder);
					setSmsEnabled(false, viewHolder);
					setAlarmEnabled(false, viewHolder);

				} else if (downloadTask.getStatus() == 3) {
					viewHolder.setVisible(R.id.load_state, false);
					if (item != null && item.getFilePath() != null) {
						item.setPlayPath(item.getFilePath());
					}
					setCallEnabled(true, viewHolder);
					setSmsEnabled(true, viewHolder);
					setAlarmEnabled(true, viewHolder);
				} else if (downloadTask.getStatus() == 5) {

					if (LogUtil.enabled) {
						LogUtil.debug("downloading", item.getName()
								+ "--DownloadServiceImpl.STATUS_INIT");
					}

					viewHolder.setVisible(R.id.ringtone_download_State, false);
					setLoadingVisible(
							(ImageView) viewHolder.getView(R.id.downloan_bar),
							true);
					setCallEnabled(false, viewHolder);
					setSmsEnabled(false, viewHolder);
					setAlarmEnabled(false, viewHolder);
				} else if ((downloadTask.getStatus() == 2)
						|| (downloadTask.getStatus() == 0)) {

					viewHolder.setVisible(
							R.id.ringtone_download_State, true);
					viewHolder.setText(R.id.ringtone_download_State,
							"等待下载");
					viewHolder.setTextColor(R.id.ringtone_download_State,
							R.color.ring_item_time_text);
					setLoadingVisible(
							(ImageView) viewHolder.getView(R.id.downloan_bar),
							false);
					setCallEnabled(false, viewHolder);
					setSmsEnabled(false, viewHolder);
					setAlarmEnabled(false, viewHolder);
				} else {
					viewHolder.setVisible(R.id.ringtone_download_State, true);
					viewHolder.setText(R.id.ringtone_download_State, "下载失败");
					viewHolder.setTextColor(R.id.ringtone_download_State,
							R.color.ring_item_download_failed_color);
					setLoadingVisible(
							(ImageView) viewHolder.getView(R.id.downloan_bar),
							false);
					setCallEnabled(false, viewHolder);
					setSmsEnabled(false, viewHolder);
					setAlarmEnabled(false, viewHolder);
				}
			} else {
				viewHolder.setVisible(R.id.ringtone_download_State, true);
				viewHolder.setText(R.id.ringtone_download_State, "下载失败");
				viewHolder.setTextColor(R.id.ringtone_download_State,
						R.color.ring_item_download_failed_color);
				setLoadingVisible(
						(ImageView) viewHolder.getView(R.id.downloan_bar),
						false);
				setCallEnabled(false, viewHolder);
				setSmsEnabled(false, viewHolder);
				setAlarmEnabled(false, viewHolder);
			}
		}

	}

	/**
	 * A disabled button is both not clickable and drawn at 0.3 alpha; an enabled one goes back to
	 * full alpha. The SMS and alarm helpers below do the same for their own buttons.
	 */
	private void setCallEnabled(boolean enabled, ViewHolderHelper viewHolder) {
		if (enabled) {
			viewHolder.setEnabled(R.id.rb_call_ll, true);
			viewHolder.setAlpha2(R.id.rb_call_ll, 1f);
		} else {
			viewHolder.setEnabled(R.id.rb_call_ll, false);
			viewHolder.setAlpha2(R.id.rb_call_ll, 0.3f);
		}
	}

	private void setSmsEnabled(boolean enabled, ViewHolderHelper viewHolder) {
		if (enabled) {
			viewHolder.setEnabled(R.id.rb_sms_ll, true);
			viewHolder.setAlpha2(R.id.rb_sms_ll, 1f);
		} else {
			viewHolder.setEnabled(R.id.rb_sms_ll, false);
			viewHolder.setAlpha2(R.id.rb_sms_ll, 0.3f);
		}
	}

	private void setAlarmEnabled(boolean enabled, ViewHolderHelper viewHolder) {
		if (enabled) {
			viewHolder.setEnabled(R.id.rb_alarm_ll, true);
			viewHolder.setAlpha2(R.id.rb_alarm_ll, 1f);
		} else {
			viewHolder.setEnabled(R.id.rb_alarm_ll, false);
			viewHolder.setAlpha2(R.id.rb_alarm_ll, 0.3f);
		}
	}

	/**
	 * Every clickable view in every row shares this listener; the ringtone comes from the view tag
	 * set in bindViewHolder and its position from what bindViewHolder stored on it.
	 */
	public View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			final Ringtone ringtone = (Ringtone) v.getTag();
			int viewId = v.getId();
			RingtoneDataLoader.log(viewId);
			final Integer position = ringtone.getPosition();
			// A row tap checks only this ringtone, then goes down one of several cases: an
			// unfinished download, no download at all, or playback by whether it is the current
			// source and its play status.
			if (viewId == R.id.line_first_ll) {
				mainHandler.sendEmptyMessage(12546);
				clearSelected();
				ringtone.setChecked(true);

				DownloadProgress downloadTask = DownloadManagerProxy.getStatus(ringtone.getId());

				// 有下载任务且尚未下载成功
				if (downloadTask != null && ringtone.getLocalState() != 1
						&& downloadTask.getStatus() != 3) {
					// Playback stops before any download handling, so a ringtone that is still
					// downloading never keeps playing.
					stopAllPlaying();
					KGRingtonePlaybackServiceUtil.stopRingtone();
					// Status 1 needs no new task; the row is only redrawn.
					if (downloadTask.getStatus() == 1) {
						notifyDataSetChanged();
						if (LogUtil.enabled) {
							LogUtil.debug("log-ringtone", "mdlProgress \uff01= null 正在下载");
						}
					} else {

						// Any other unfinished status retries: offline shows a tip, a network that
						// needs confirmation shows the dialog, otherwise a new task is queued and
						// the quick menu is toggled for this row.
						if (UserEnvironment.isOnline()) {
							if (NetworkUtils.needsNetworkConfirm(activity)) {
								NetworkUtils.showNetworkConfirmDialog(activity, "继续下载");
							} else {
								DownloadTask mDownloadRequest = new DownloadTask();
								mDownloadRequest.setRingtone(ringtone);
								mDownloadRequest
										.setRingId(ringtone.getId());
								DownloadManagerProxy.addTask(mDownloadRequest);
								toggleQuickMenu(position, R.id.line_second_ll);
								if (LogUtil.enabled) {
									LogUtil.debug(
											"log-ringtone",
											"mdlProgress \uff01= null 重新下载");
								}
							}
						} else {
							NetworkUtils.showNoNetworkTip(activity);
						}
					}

				} else if (downloadTask == null && ringtone.getLocalState() != 1) {
					if (UserEnvironment.isOnline()) {
						if (NetworkUtils.needsNetworkConfirm(activity)) {
							NetworkUtils.showNetworkConfirmDialog(activity, "继续下载");
						} else {
							DownloadTask mDownloadRequest = new DownloadTask();
							mDownloadRequest.setRingtone(ringtone);
							mDownloadRequest.setRingId(ringtone.getId());
							DownloadManagerProxy.addTask(mDownloadRequest);
							if (LogUtil.enabled) {
								LogUtil.debug("log-ringtone",
										"mdlProgress == null 重新下载");
							}
						}
					} else {
						NetworkUtils.showNoNetworkTip(activity);
					}

				} else if (!KGRingtonePlaybackServiceUtil
						.isRingtoneEqualsDataSource(ringtone)) {
					playRingtone(ringtone);
					StatisticsManager.post(new StatisticsEvent(
							activity, StatisticsKeys.PLAY_RINGTONE)
							.setSn(ringtone.getName()));
				} else if (KGRingtonePlaybackServiceUtil
						.isRingtoneEqualsDataSource(ringtone)
						&& ringtone.getPlayStatus() != 2
						&& ringtone.getPlayStatus() != 1) {
					playRingtone(ringtone);
					StatisticsManager.post(new StatisticsEvent(
							activity, StatisticsKeys.PLAY_RINGTONE)
							.setSn(ringtone.getName()));
				} else if (KGRingtonePlaybackServiceUtil
						.isRingtoneEqualsDataSource(ringtone)
						&& (ringtone.getPlayStatus() == 2
								|| ringtone.getPlayStatus() == 1)) {
					stopAllPlaying();
					KGRingtonePlaybackServiceUtil.stopRingtone();
					ringtone.setPlayStatus(6);
					notifyDataSetChanged();
				}

			} else if (viewId == R.id.btn_toggle_menu) {
				toggleQuickMenu(position, R.id.line_second_ll);
			} else if (viewId == R.id.rb_rbt_ll) { // 提铃 点击事件
				
				if (!UserEnvironment.isOnline()) {
					NetworkUtils.showNoNetworkTip(activity);
				} else {
					// Online, the rbt click only reaches menuListener in diyMode and when a
					// listener is set; otherwise it does nothing.
					if (diyMode && menuListener != null) {
						menuListener.onItemMenuSelected(ringtone);
					}
				}
				
			} else if (viewId == R.id.rb_call_ll) { // 设为来电铃声
				mainHandler.sendEmptyMessage(12547);
				// The three set buttons share markRingtone; the flag that is true matches the
				// button: second for call, third for SMS, first for alarm.
				markRingtone(ringtone, false, true, false);
				StatisticsManager.post(new StatisticsEvent(
						activity, StatisticsKeys.SET_CALL_RINGTONE)
						.setSn(ringtone.getName()));
				
			} else if (viewId == R.id.rb_sms_ll) { // 设为短信铃声
				mainHandler.sendEmptyMessage(12547);
				markRingtone(ringtone, false, false, true);
				StatisticsManager.post(new StatisticsEvent(
						activity, StatisticsKeys.SET_SMS_RINGTONE)
						.setSn(ringtone.getName()));
				
			} else if (viewId == R.id.rb_alarm_ll) { // 设为闹铃
				mainHandler.sendEmptyMessage(12547);
				markRingtone(ringtone, true, false, false);
				StatisticsManager.post(new StatisticsEvent(
						activity, StatisticsKeys.SET_ALARM_RINGTONE)
						.setSn(ringtone.getName()));
				
			} else if (viewId == R.id.rb_delete_ll) { // 删除
				// Playback of this ringtone stops before the dialog opens, so it stays stopped
				// even if the user cancels.
				if (KGRingtonePlaybackServiceUtil
						.isRingtoneEqualsDataSource(ringtone)
						&& (ringtone.getPlayStatus() == 2
								|| ringtone.getPlayStatus() == 1)) {
					stopAllPlaying();
					KGRingtonePlaybackServiceUtil.stopRingtone();
					ringtone.setPlayStatus(6);
					notifyDataSetChanged();
				}

				final ConfirmDialog dialog = new ConfirmDialog(activity);
				// The message depends on whether the name matches the current call, SMS or alarm
				// ringtone.
				if ((isRingtoneInUse(ringtone))) {
					dialog.setMessage("\u5220\u9664\u5f53\u524d\u6b63\u5728\u4f7f\u7528\u7684\u94c3\u58f0\uff0c\u4f1a\u5bfc\u81f4\u7cfb\u7edf\u94c3\u97f3\u65e0\u6548");
				} else {
					dialog.setMessage("\u5220\u9664\u94c3\u58f0\uff1a"
							+ ringtone.getName());
				}
				dialog.setOnDialogClickListener(new DialogCallback() {
					
					@Override
					public void onPositiveClick() {
						// Uses the position read at click time; afterwards the selection resets so
						// no row stays expanded.
						deleteRingtone(position, ringtone, 1);
						selectedPosition = -1;
						isMenuShowing = false;
					}
					
					@Override
					public void onOptionClick(DialogOption dialogItem) {
					}
					
					@Override
					public void onNegativeClick() {
					}
				});
				dialog.show();
			}
			
		}
	};

	/**
	 * The deletion steps depend on the file path. With a path, the entry, its record, its ringtone
	 * row and the file are all removed. Without one, only the id entry is removed. Any exception
	 * shows the failure toast. mainHandler gets message 531 on both success and failure.
	 */
	private void deleteRingtone(int position, Ringtone audio, int curDelType) {
		try {
			// The file path decides which removal steps run, and they happen before the row leaves
			// the list.
			if ((audio != null) && (audio.getFilePath() != null)) {
				RingtoneDao.deleteSongFile(activity, audio.getFilePath(), curDelType);
				RingtoneDao.deleteFileByPath(activity, audio.getFilePath());
				RingtoneDao.deleteSystemBySongId(activity, audio);
				RingtoneDao.deleteNonSystemFile(activity, audio.getFilePath());
			} else if (audio != null) {
				RingtoneDao.deleteByIdFromDownloads(activity, audio.getId());
			}

			// The row is removed from the adapter even if no file path or id was present.
			removeItem(position);

			// Current call, SMS and alarm settings are cleared when their name matches, while the
			// last-used ones are cleared when their id matches; empty names or ids never match.
			if (audio.getId() != null) {
				Ringtone callAudio = RingtonePrefs.getCallRingtone(activity);
				Ringtone smsAudio = RingtonePrefs.getMessageRingtone(activity);
				Ringtone alarmAudio = RingtonePrefs.getAlarmRingtone(activity);

				if (callAudio != null && callAudio.getName() != null
						&& callAudio.getName().length() > 0
						&& callAudio.getName().equals(audio.getName())) {
					RingtonePrefs.setCallRingtone(activity, null);
				}

				if (smsAudio != null && smsAudio.getName() != null
						&& smsAudio.getName().length() > 0
						&& smsAudio.getName().equals(audio.getName())) {
					RingtonePrefs.setMessageRingtone(activity, null);
				}

				if (alarmAudio != null && alarmAudio.getName() != null
						&& alarmAudio.getName().length() > 0
						&& alarmAudio.getName().equals(audio.getName())) {
					RingtonePrefs.setAlarmRingtone(activity, null);
				}

				Ringtone callRingtone = RingtonePrefs.getLastCallRingtone(activity);
				Ringtone smsRingtone = RingtonePrefs.getLastMessageRingtone(activity);
				Ringtone alarmRingtone = RingtonePrefs.getLastAlarmRingtone(activity);

				if (callRingtone != null && callRingtone.getId() != null
						&& callRingtone.getId().length() > 0
						&& callRingtone.getId().equals(audio.getId())) {
					RingtonePrefs.setLastCallRingtone(activity, null);
				}

				if (smsRingtone != null && smsRingtone.getId() != null
						&& smsRingtone.getId().length() > 0
						&& smsRingtone.getId().equals(audio.getId())) {
					RingtonePrefs.setLastMessageRingtone(activity, null);
				}

				if (alarmRingtone != null && alarmRingtone.getId() != null
						&& alarmRingtone.getId().length() > 0
						&& alarmRingtone.getId().equals(audio.getId())) {
					RingtonePrefs.setLastAlarmRingtone(activity, null);
				}
			}

			if (audio != null) {
				// Outside diyMode a download task for this id is cancelled too, even when the file
				// existed.
				if (!diyMode) {
					DownloadManagerProxy.cancelTask(audio.getId());
				}
			}
			
			// Two broadcasts go out after a successful delete so other screens can refresh.
			BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.ring.manage_notify"));
			BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.ring.manage_notifys"));
			
			RingtoneUtils
			.showToastWithDuration(
					activity,
					activity.getResources().getString(
							R.string.delete_success), 0);
			
		} catch (Exception e) {
			
			RingtoneUtils
			.showToastWithDuration(
					activity,
					activity.getResources().getString(
							R.string.delete_fail), 0);
			
			e.printStackTrace();
		}
		
		// Sent after the try and catch, so the handler hears about both success and failure.
		mainHandler.sendEmptyMessage(531);
		
	}
	
	private ItemMenuListener menuListener;

	public void setMenuListener(ItemMenuListener menuListener) {
		this.menuListener = menuListener;
	}
	
	public interface ItemMenuListener {
		void onItemMenuSelected(Ringtone ringtone);
	}

	/**
	 * Compares only by name with the current call, SMS and alarm ringtones; a null ringtone or an
	 * empty stored name gives false, and two ringtones with the same name both count as in use.
	 */
	private boolean isRingtoneInUse(Ringtone ringtone) {
		if (ringtone != null) {
			Ringtone callAudio = RingtonePrefs.getCallRingtone(activity);

			Ringtone smsAudio = RingtonePrefs.getMessageRingtone(activity);

			Ringtone alarmAudio = RingtonePrefs.getAlarmRingtone(activity);
			if (callAudio != null && (callAudio.getName() != null)
					&& (callAudio.getName().length() > 0)
					&& (callAudio.getName().equals(ringtone.getName()))) {
				return true;
			} else if (smsAudio != null && smsAudio.getName() != null
					&& smsAudio.getName().length() > 0
					&& smsAudio.getName().equals(ringtone.getName())) {
				return true;
			} else if (alarmAudio != null && alarmAudio.getName() != null
					&& alarmAudio.getName().length() > 0
					&& alarmAudio.getName().equals(ringtone.getName())) {
				return true;
			}
		}
		return false;
	}

}
