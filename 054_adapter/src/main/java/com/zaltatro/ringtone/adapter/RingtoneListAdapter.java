/*
 * Backs a ListView of ringtones: each row shows the name, a 1-based index, download and play
 * state, and a collapsible second row of actions for call, SMS and alarm tones and for deleting. A
 * single click listener reads the ringtone from the tapped view's tag and branches on the view id.
 * Tapping the title row queues a download, starts playback or stops it, depending on download
 * progress and current play state. Which row's menu is open lives in selectedPosition and
 * menuShowing: toggleQuickMenu and the delete dialog change them, and bindViewHolder reads them on
 * every redraw. Deletion removes stored data, clears saved settings that match the ringtone, then
 * sends broadcasts and a UI message.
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
import android.widget.Toast;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.dialog.ConfirmDialog;
import com.zaltatro.ringtone.download.DownloadTask;
import com.zaltatro.ringtone.download.DownloadManagerProxy;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.task.ClickReporter;
import com.zaltatro.ringtone.task.RingtoneSetTask;
import com.zaltatro.ringtone.util.QuickMenuUtil;
import com.zaltatro.ringtone.util.RingtoneSettingsUtil;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.model.DownloadProgress;
import com.zaltatro.ringtone.model.ImageRingtone;

/**
 * List adapter over ImageRingtone items that also carries the shared play, checked and menu state
 * the rows are drawn from.
 */
public class RingtoneListAdapter extends RingtoneBaseAdapter<ImageRingtone, RingtoneViewHolder> {

	private int lastPosition;
	Activity activity;
	private ListView listView;
	/**
	 * Decides two things: whether the set-as-rbt action calls selectListener, and whether deleting
	 * also cancels the item's download task (only when this is false).
	 */
	boolean keepFile;
	/**
	 * Called with the tapped ringtone from the rbt action, and only when keepFile is true and the
	 * device is online.
	 */
	RingtoneSelectListener selectListener;

	/**
	 * Together with selectedPosition, tells bindViewHolder which single row shows its expanded
	 * second line; the two fields are always updated together.
	 */
	boolean menuShowing = false;
	/**
	 * -1 means no row is selected; it is reset to -1 after a confirmed delete so a shifted row is
	 * not drawn as open.
	 */
	int selectedPosition = -1;

	/**
	 * The context is cast to Activity, so passing any other Context type throws ClassCastException
	 * here.
	 */
	public RingtoneListAdapter(Context currListActivity, boolean keepFile) {
		super(currListActivity, R.layout.ring_adapter_item_diy);
		activity = (Activity) currListActivity;
		this.keepFile = keepFile;
		resetLastPosition();
	}

	private void resetLastPosition() {
		lastPosition = -1;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * When multiTypeSupport is set, the layout is chosen per position from the item at that index;
	 * otherwise the single layout given to the constructor is used.
	 */
	@Override
	protected RingtoneViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
		if (multiTypeSupport != null) {
			return RingtoneViewHolder.get(context, convertView, parent, multiTypeSupport.getLayoutId(position, dataList.get(position)), position);
		} else {
			return RingtoneViewHolder.get(context, convertView, parent, layoutId, position);
		}
	}

	/**
	 * Writes the position back into the model because the click listener later reads it to toggle
	 * the menu or delete the right row. Every clickable child is tagged with the same ringtone so
	 * one shared listener can act on it.
	 */
	@Override
	protected void bindViewHolder(RingtoneViewHolder viewHolder, ImageRingtone ringtone, int position) {
		ringtone.setPosition(position);
		viewHolder.setText(R.id.ringtone_title, ringtone.getName());
		viewHolder.setText(R.id.rbt_number_index_text, String.valueOf(position + 1));
		viewHolder.setOnClickListener(R.id.line_first_ll, itemClickListener);
		viewHolder.setTag(R.id.line_first_ll, ringtone);
		viewHolder.setOnClickListener(R.id.rb_rbt_ll, itemClickListener);
		viewHolder.setTag(R.id.rb_rbt_ll, ringtone);
		viewHolder.setOnClickListener(R.id.rb_call_ll, itemClickListener);
		viewHolder.setTag(R.id.rb_call_ll, ringtone);
		viewHolder.setOnClickListener(R.id.rb_sms_ll, itemClickListener);
		viewHolder.setTag(R.id.rb_sms_ll, ringtone);
		viewHolder.setOnClickListener(R.id.rb_alarm_ll, itemClickListener);
		viewHolder.setTag(R.id.rb_alarm_ll, ringtone);
		viewHolder.setOnClickListener(R.id.rb_delete_ll, itemClickListener);
		viewHolder.setTag(R.id.rb_delete_ll, ringtone);
		viewHolder.setOnClickListener(R.id.btn_toggle_menu, itemClickListener);
		viewHolder.setTag(R.id.btn_toggle_menu, ringtone);
		// The rbt action is hidden on every bind, whatever the branches below show.
		viewHolder.setVisible(R.id.rb_rbt_ll, false);

		updateDownloadState(ringtone, viewHolder);
		updatePlayState(ringtone, (ImageView) viewHolder.getView(R.id.img_player_loading), (ImageView) viewHolder.getView(R.id.img_player_playing),
				(ImageView) viewHolder.getView(R.id.img_player_normal), (LinearLayout) viewHolder.getView(R.id.line_second_ll),
				viewHolder.getView(R.id.rbt_number_index_text));
		// While QuickMenuUtil reports this position as animating, the second line's visibility and
		// the toggle icon are left as they are, so a redraw does not cut the animation short; only
		// the divider is updated.
		if (selectedPosition == position && menuShowing) {
			viewHolder.setVisible(R.id.view_first_line_below, false);
			if (!QuickMenuUtil.isAnimating(position)) {
				viewHolder.setVisible(R.id.line_second_ll, true);
				viewHolder.setImageResource(R.id.btn_toggle_menu, R.drawable.kg_ringtone_toggle_menu_press);
			}
		} else {
			viewHolder.setVisible(R.id.view_first_line_below, true);
			if (!QuickMenuUtil.isAnimating(position)) {
				viewHolder.setVisible(R.id.line_second_ll, false);
				viewHolder.setImageResource(R.id.btn_toggle_menu, R.drawable.toggle_menu_selector);
			}
		}
	}

	/**
	 * One listener shared by every row and button; it tells actions apart by view id and finds the
	 * ringtone through the view tag.
	 */
	public View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            // Any error from the data collector is swallowed so it can never stop the click from
            // being handled.
            try {
                com.zaltatro.common.datacollect.DataCollector.getInstance().onClick(v);
            } catch (Throwable e) {
            }
			handleClick(v);
		}

		private void handleClick(View view) {
			// The tag is always the ringtone set in bindViewHolder, and its position is the one
			// recorded on the last bind.
			Ringtone ringtone = (Ringtone) view.getTag();
			int id = view.getId();
			ClickReporter.report(id);
			final Integer position = ringtone.getPosition();
			// Every tap on the title row marks this ringtone as the only checked one before the
			// download and play checks run.
			if (id == R.id.line_first_ll) {// 收听
				playerHandler.sendEmptyMessage(12546);
				clearCheckedStates();
				ringtone.setChecked(true);
				DownloadProgress mdlProgress = DownloadManagerProxy.getStatus(ringtone.getId());
				// A remote ringtone whose download exists but has not reached status 3 cannot play
				// yet, so all playback is stopped first. Status 1 only triggers a redraw; any
				// other status retries the download after the network checks.
				if ((mdlProgress != null) && (ringtone.getIsLocal() != 1) && (mdlProgress.getStatus() != 3)) {
					clearPlayingStatus();
					KGRingtonePlaybackServiceUtil.stopRingtone();
					if (mdlProgress.getStatus() == 1) {
						notifyDataSetChanged();
						if (LogUtil.DEBUG)
							LogUtil.d("hch-ringtone", "mdlProgress ！= null 正在下载");
					} else {
						if (!UserEnvironment.isOnline()) {
							NetworkUtils.showNoNetworkToast(activity);
						} else if (NetworkUtils.shouldWarnMobileTraffic(activity)) {
							NetworkUtils.showMobileTrafficDialog(activity, "继续下载");
						} else {
							DownloadTask downloadRq = new DownloadTask();
							downloadRq.setRingtone(ringtone);
							downloadRq.setRingId(ringtone.getId());
							DownloadManagerProxy.addTask(downloadRq);
							// A retried download also opens or closes this row's quick menu, which
							// the first-time download below does not do.
							toggleQuickMenu(position, R.id.line_second_ll);
							if (LogUtil.DEBUG)
								LogUtil.d("hch-ringtone", "mdlProgress ！= null 重新下载");
						}

					}
				} else {
					// A remote ringtone with no download record at all starts its first download;
					// local files skip straight to the play checks.
					if ((mdlProgress == null) && (ringtone.getIsLocal() != 1)) {
						if (!UserEnvironment.isOnline()) {
							NetworkUtils.showNoNetworkToast(activity);
						} else if (NetworkUtils.shouldWarnMobileTraffic(activity)) {
							NetworkUtils.showMobileTrafficDialog(activity, "继续下载");
						} else {
							DownloadTask downloadRq = new DownloadTask();
							downloadRq.setRingtone(ringtone);
							downloadRq.setRingId(ringtone.getId());
							DownloadManagerProxy.addTask(downloadRq);
							if (LogUtil.DEBUG)
								LogUtil.d("hch-ringtone", "mdlProgress == null 重新下载");
						}
					} else if (!KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone)) {
						playRingtone(ringtone);
						//统计
						com.zaltatro.common.statistics.StatisticsManager.post(new com.zaltatro.common.statistics.trace.task.StatisticsEvent(activity,
								com.zaltatro.common.statistics.trace.StatisticsKeys.RINGTONE_PLAY)
								.setSn(ringtone.getName()));
					} else if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone) && ringtone.getPlayStatus() != 2 && ringtone.getPlayStatus() != 1) {
						playRingtone(ringtone);
						//统计
						com.zaltatro.common.statistics.StatisticsManager.post(new com.zaltatro.common.statistics.trace.task.StatisticsEvent(activity,
								com.zaltatro.common.statistics.trace.StatisticsKeys.RINGTONE_PLAY)
								.setSn(ringtone.getName()));
					} else if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone) && (ringtone.getPlayStatus() == 2 || ringtone.getPlayStatus() == 1)) {
						clearPlayingStatus();
						KGRingtonePlaybackServiceUtil.stopRingtone();
						ringtone.setPlayStatus(6);
						notifyDataSetChanged();
					}

				}
			} else if (id == R.id.btn_toggle_menu) {// 弹出或收起快捷菜单
				toggleQuickMenu(position, R.id.line_second_ll);
			} else if (id == R.id.rb_rbt_ll) {// 设为彩铃
				// The device must be online, and the listener is only notified when keepFile is
				// true.
				if (!UserEnvironment.isOnline()) {
					NetworkUtils.showNoNetworkToast(activity);
				} else {
					if (keepFile && selectListener != null) {
						selectListener.onRingtoneSelected(ringtone);
					}
				}
			} else if (id == R.id.rb_call_ll)// 设为电话铃声
			{
				playerHandler.sendEmptyMessage(12547);
				// The three flags pick the target in order call, SMS, alarm; only one is true in
				// each action branch.
				setAsRingtone(ringtone, true, false, false);
				//统计
				com.zaltatro.common.statistics.StatisticsManager.post(new com.zaltatro.common.statistics.trace.task.StatisticsEvent(activity,
						com.zaltatro.common.statistics.trace.StatisticsKeys.RINGTONE_SET_CALL)
						.setSn(ringtone.getName()));
			} else if (id == R.id.rb_sms_ll)// 设为短信提示音
			{
				playerHandler.sendEmptyMessage(12547);
				setAsRingtone(ringtone, false, true, false);
				//统计
				com.zaltatro.common.statistics.StatisticsManager.post(new com.zaltatro.common.statistics.trace.task.StatisticsEvent(activity,
						com.zaltatro.common.statistics.trace.StatisticsKeys.RINGTONE_SET_SMS)
						.setSn(ringtone.getName()));
			} else if (id == R.id.rb_alarm_ll)// 设为闹钟
			{
				playerHandler.sendEmptyMessage(12547);
				setAsRingtone(ringtone, false, false, true);
				//统计
				com.zaltatro.common.statistics.StatisticsManager.post(new com.zaltatro.common.statistics.trace.task.StatisticsEvent(activity,
						com.zaltatro.common.statistics.trace.StatisticsKeys.RINGTONE_SET_ALARM)
						.setSn(ringtone.getName()));
			} else if (id == R.id.rb_delete_ll)// 删除
			{

				// A ringtone that is currently playing is stopped and set to 6 before the
				// confirmation dialog opens, so it stops even if the delete is then cancelled.
				if (KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone) && (ringtone.getPlayStatus() == 2 || ringtone.getPlayStatus() == 1)) {
					clearPlayingStatus();
					KGRingtonePlaybackServiceUtil.stopRingtone();
					ringtone.setPlayStatus(6);
					notifyDataSetChanged();
				}

				ConfirmDialog confirmDialog = new ConfirmDialog(activity, 2);
				// The message depends on whether the name matches the saved rbt, SMS or alarm
				// setting.
				if (isRingtoneInUse(ringtone)) {
					confirmDialog.setMessage("删除当前正在使用的铃声，会导致系统铃音无效");
				} else {
					confirmDialog.setMessage("删除铃声：" + ringtone.getName());
				}
				confirmDialog.setOnDialogClickListener(new DialogCallback() {

					@Override
					public void onPositiveClick() {
						// Uses the position captured when the delete button was tapped. The menu
						// state is then cleared so the row that moves into this index is not drawn
						// expanded.
						deleteRingtone(position, ringtone, 1);
						selectedPosition = -1;
						menuShowing = false;
					}

					@Override
					public void onNegativeClick() {
					}

					@Override
					public void onOptionClick(DialogOption optionId) {

					}

				});
				confirmDialog.show();
			}
		}
	};

	/**
	 * Clears every row's status, then starts playback on a background executor so the click thread
	 * is not blocked. The row is marked 2 and redrawn right away without waiting for playback to
	 * start, and a RingtoneSetTask is started for the same id and URL.
	 */
	final void playRingtone(Ringtone ringtone) {
		clearPlayingStatus();
		playerHandler.sendEmptyMessage(12545);

		final Ringtone newRingtone = ringtone;
		TaskExecutor.getInstance().execute(new Runnable() {

			public void run() {
				KGRingtonePlaybackServiceUtil.playNewRingtone(newRingtone);
			}
		});
		ringtone.setPlayStatus(2);
		notifyDataSetChanged();
		new RingtoneSetTask(ringtone.getId(), ringtone.getUrl(), activity).start();
	}

	public static interface RingtoneSelectListener {
		void onRingtoneSelected(Ringtone ringtone);
	}

	public void setSelectListener(RingtoneSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public void clearPlayingStatus() {
		// Resets every item to play status 0, so at most one row shows as playing after a new
		// status is set.
		for (Ringtone ringtone : getData()) {
			ringtone.setPlayStatus(0);
		}
	}

	public void clearCheckedStates() {
		for (Ringtone ringtone : getData()) {
			ringtone.setChecked(false);
		}
	}

	/**
	 * Positions outside the data are ignored. Tapping the open row closes it; tapping another row
	 * opens it and closes the old one. For example, with row 3 open, tapping 3 calls toggle(-1,
	 * 3), and tapping 5 calls toggle(5, 3).
	 */
	public void toggleQuickMenu(int targetPosition, int quickMenuResId) {
		if (targetPosition < 0 || targetPosition >= getData().size())
			return;
		// The position that is open before this change, or -1 if none is, so the helper knows
		// which row to collapse.
		int curShowingQuickMenuPos = menuShowing ? selectedPosition : -1;
		if (selectedPosition == targetPosition) {
			menuShowing = menuShowing ? false : true;
		} else {
			menuShowing = true;
		}
		selectedPosition = targetPosition;

		if (LogUtil.DEBUG)
			LogUtil.d("hch-ringtone", "curShowingQuickMenuPos = " + curShowingQuickMenuPos + " mAudioSelectedPos="
					+ selectedPosition + " isMenuShowing=" + menuShowing);
		QuickMenuUtil.toggle(menuShowing ? selectedPosition : -1, curShowingQuickMenuPos, listView, quickMenuResId);
		notifyDataSetChanged();
	}

	/**
	 * Only remote ringtones of a type other than 11 show download state. The status from
	 * DownloadManagerProxy decides the label and bar: 1 shows the "正在下载" label, 3 hides the whole
	 * load area, 5 hides the label, 0 or 2 show "等待下载", and anything else, including no record,
	 * shows "下载失败". The call, SMS and alarm actions are enabled only for status 3 and for rows
	 * that skip the check.
	 */
	public void updateDownloadState(Ringtone mdlRingtone, RingtoneViewHolder mRingtoneViewHolder) {
		if (mdlRingtone.getIsLocal() != 1 && mdlRingtone.getType() != 11) {
			mRingtoneViewHolder.setVisible(R.id.load_state, true);
			DownloadProgress mdlProgress = DownloadManagerProxy.getStatus(mdlRingtone.getId());
			if ((mdlProgress != null) && (mdlProgress.getStatus() == 1)) {
				mRingtoneViewHolder.setVisible(R.id.ringtone_download_State, true);
				mRingtoneViewHolder.setText(R.id.ringtone_download_State, "正在下载");
				mRingtoneViewHolder.setTextColorRes(R.id.ringtone_download_State, R.color.ring_item_downloading_color);
				setDownloadBarState((ImageView) mRingtoneViewHolder.getView(R.id.downloan_bar), false);
				if (LogUtil.DEBUG)
					LogUtil.d("downloading", mdlRingtone.getName() + "--DownloadServiceImpl.STATUS_DOWNLOAD");
				setCallEnabled(false, mRingtoneViewHolder);
				setSmsEnabled(false, mRingtoneViewHolder);
				setAlarmEnabled(false, mRingtoneViewHolder);
			} else if ((mdlProgress != null) && (mdlProgress.getStatus() == 3)) {
				mRingtoneViewHolder.setVisible(R.id.load_state, false);
				// A finished download, like a local file, plays from its file path whenever one is
				// set.
				if ((mdlRingtone != null) && mdlRingtone.getFilePath() != null) {
					mdlRingtone.setPlayPath(mdlRingtone.getFilePath());
				}
				setCallEnabled(true, mRingtoneViewHolder);
				setSmsEnabled(true, mRingtoneViewHolder);
				setAlarmEnabled(true, mRingtoneViewHolder);
			} else if ((mdlProgress != null) && (mdlProgress.getStatus() == 5)) {
				if (LogUtil.DEBUG)
					LogUtil.d("downloading", mdlRingtone.getName() + "--DownloadServiceImpl.STATUS_INIT");
				mRingtoneViewHolder.setVisible(R.id.ringtone_download_State, false);
				// This is the only branch that passes true to setDownloadBarState.
				setDownloadBarState((ImageView) mRingtoneViewHolder.getView(R.id.downloan_bar), true);
				setCallEnabled(false, mRingtoneViewHolder);
				setSmsEnabled(false, mRingtoneViewHolder);
				setAlarmEnabled(false, mRingtoneViewHolder);
			} else if ((mdlProgress != null) && ((mdlProgress.getStatus() == 2) || (mdlProgress.getStatus() == 0))) {
				mRingtoneViewHolder.setVisible(R.id.ringtone_download_State, true);
				mRingtoneViewHolder.setText(R.id.ringtone_download_State, "等待下载");
				mRingtoneViewHolder.setTextColorRes(R.id.ringtone_download_State, R.color.ring_item_time_text);
				setDownloadBarState((ImageView) mRingtoneViewHolder.getView(R.id.downloan_bar), false);
				setCallEnabled(false, mRingtoneViewHolder);
				setSmsEnabled(false, mRingtoneViewHolder);
				setAlarmEnabled(false, mRingtoneViewHolder);
			} else {
				mRingtoneViewHolder.setVisible(R.id.ringtone_download_State, true);
				mRingtoneViewHolder.setText(R.id.ringtone_download_State, "下载失败");
				mRingtoneViewHolder.setTextColorRes(R.id.ringtone_download_State, R.color.ring_item_download_failed_color);
				setDownloadBarState((ImageView) mRingtoneViewHolder.getView(R.id.downloan_bar), false);
				setCallEnabled(false, mRingtoneViewHolder);
				setSmsEnabled(false, mRingtoneViewHolder);
				setAlarmEnabled(false, mRingtoneViewHolder);
			}
		} else {
			// Local and type-11 ringtones get an empty label and the load area hidden, so a
			// recycled row keeps no earlier download text.
			mRingtoneViewHolder.setText(R.id.ringtone_download_State, "");
			mRingtoneViewHolder.setVisible(R.id.load_state, false);
			if ((mdlRingtone != null) && mdlRingtone.getFilePath() != null) {
				mdlRingtone.setPlayPath(mdlRingtone.getFilePath());
			}
			setCallEnabled(true, mRingtoneViewHolder);
			setSmsEnabled(true, mRingtoneViewHolder);
			setAlarmEnabled(true, mRingtoneViewHolder);
		}
	}

	/**
	 * A disabled action also drops to 0.3 alpha so it looks inactive; setSmsEnabled and
	 * setAlarmEnabled below follow the same pattern.
	 */
	private void setCallEnabled(boolean enabled, RingtoneViewHolder viewHolder) {
		if (enabled) {
			viewHolder.setEnabled(R.id.rb_call_ll, true);
			viewHolder.setAlpha(R.id.rb_call_ll, 1.0F);
		} else {
			viewHolder.setEnabled(R.id.rb_call_ll, false);
			viewHolder.setAlpha(R.id.rb_call_ll, (float) 0.3);
		}
	}

	private void setSmsEnabled(boolean enabled, RingtoneViewHolder viewHolder) {
		if (enabled) {
			viewHolder.setEnabled(R.id.rb_sms_ll, true);
			viewHolder.setAlpha(R.id.rb_sms_ll, 1.0F);
		} else {
			viewHolder.setEnabled(R.id.rb_sms_ll, false);
			viewHolder.setAlpha(R.id.rb_sms_ll, (float) 0.3);
		}
	}

	private void setAlarmEnabled(boolean enabled, RingtoneViewHolder viewHolder) {
		if (enabled) {
			viewHolder.setEnabled(R.id.rb_alarm_ll, true);
			viewHolder.setAlpha(R.id.rb_alarm_ll, 1.0F);
		} else {
			viewHolder.setEnabled(R.id.rb_alarm_ll, false);
			viewHolder.setAlpha(R.id.rb_alarm_ll, (float) 0.3);
		}
	}

	/**
	 * With a file path, removes the path-based entry, the media entry, the record and the file;
	 * without one, removes by id. The row is then dropped from the list. Saved rbt, SMS and alarm
	 * settings are cleared when the name matches, and SIM1 settings when the id matches; empty
	 * names or ids never match. The UI message 531 is sent whether or not an exception occurred.
	 */
	private void deleteRingtone(int listPos, Ringtone ringtone, int type) {
		try {
			if (ringtone != null && ringtone.getFilePath() != null) {
				RingtoneDao.removeByPath(activity, ringtone.getFilePath(), type);
				RingtoneDao.removeMediaEntry(activity, ringtone.getFilePath());
				RingtoneDao.removeRecord(activity, ringtone);
				RingtoneDao.removeFile(activity, ringtone.getFilePath());
			} else if (ringtone != null) {
				RingtoneDao.removeById(activity, ringtone.getId());
			}

			// 删除界面上的数据

			removeItem(listPos);

			// 更新设定铃声
			if (ringtone.getId() != null) {
				Ringtone rbt = RingtoneSettingsUtil.getRbt(activity);
				Ringtone sms = RingtoneSettingsUtil.getSms(activity);

				Ringtone alarm = RingtoneSettingsUtil.getAlarm(activity);

				if ((rbt != null) && (rbt.getName() != null) && (rbt.getName().length() > 0)
						&& (rbt.getName().equals(ringtone.getName()))) {
					RingtoneSettingsUtil.setRbt(activity, null);
				}

				if ((sms != null) && (sms.getName() != null) && (sms.getName().length() > 0)
						&& (sms.getName().equals(ringtone.getName()))) {
					RingtoneSettingsUtil.setSms(activity, null);
				}

				if ((alarm != null) && (alarm.getName() != null) && (alarm.getName().length() > 0)
						&& (alarm.getName().equals(ringtone.getName()))) {
					RingtoneSettingsUtil.setAlarm(activity, null);
				}

				Ringtone callSim1 = RingtoneSettingsUtil.getCallSim1(activity);
				Ringtone smsSim1 = RingtoneSettingsUtil.getSmsSim1(activity);
				Ringtone alarmSim1 = RingtoneSettingsUtil.getAlarmSim1(activity);

				if ((callSim1 != null) && (callSim1.getId() != null) && (callSim1.getId().length() > 0)
						&& (callSim1.getId().equals(ringtone.getId()))) {
					RingtoneSettingsUtil.setCallSim1(activity, null);
				}
				if ((smsSim1 != null) && (smsSim1.getId() != null) && (smsSim1.getId().length() > 0)
						&& (smsSim1.getId().equals(ringtone.getId()))) {
					RingtoneSettingsUtil.setSmsSim1(activity, null);
				}
				if ((alarmSim1 != null) && (alarmSim1.getId() != null) && (alarmSim1.getId().length() > 0)
						&& (alarmSim1.getId().equals(ringtone.getId()))) {
					RingtoneSettingsUtil.setAlarmSim1(activity, null);
				}

			}

			// When keepFile is true the download task for this id is left in place.
			if (ringtone != null && !keepFile) {
				DownloadManagerProxy.cancelTask(ringtone.getId());
			}

			// Two broadcasts with different actions are sent after each successful delete.
			com.zaltatro.common.broadcast.BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.ring.manage_notify"));
			com.zaltatro.common.broadcast.BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.ring.manage_notifys"));
			RingtoneUtils.showToastWithDuration(activity, activity.getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT);
		} catch (Exception e) {
			// Any exception during deletion shows the failure toast instead of the success one;
			// the list may already be changed by then.
			RingtoneUtils.showToastWithDuration(activity, activity.getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT);
			e.printStackTrace();
		}
		uiHandler.sendEmptyMessage(531);
	}

	/**
	 * Matches by name against the saved rbt, SMS and alarm settings only; SIM1 settings are not
	 * checked here. A null ringtone or an empty saved name gives false.
	 */
	final boolean isRingtoneInUse(Ringtone ringtone) {
		boolean inUse = false;
		if (ringtone != null) {
			Ringtone rbt = RingtoneSettingsUtil.getRbt(activity);
			Ringtone sms = RingtoneSettingsUtil.getSms(activity);

			Ringtone alarm = RingtoneSettingsUtil.getAlarm(activity);

			if ((rbt != null) && (rbt.getName() != null) && (rbt.getName().length() > 0)
					&& (rbt.getName().equals(ringtone.getName()))) {
				inUse = true;
			} else if ((sms != null) && (sms.getName() != null) && (sms.getName().length() > 0)
					&& (sms.getName().equals(ringtone.getName()))) {
				inUse = true;
			} else if ((alarm != null) && (alarm.getName() != null) && (alarm.getName().length() > 0)
					&& (alarm.getName().equals(ringtone.getName()))) {
				inUse = true;
			}
		}
		return inUse;
	}

}
