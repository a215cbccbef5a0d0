/*
 * Gates the recording page's downloads behind a network check and UserEnvironment.isOnline before
 * handing them to the download managers. With no network, downloadCurrentSong, downloadOpus and
 * downloadVocalFile show a retry dialog. When not online, they show an offline-setting dialog that
 * reruns the same request if it closes with the user online. Otherwise each builds its download as
 * a Runnable; on mobile data the first two run it only after the flow-tip dialog is confirmed, and
 * runAfterFlowTip lets callers wait for that dialog. Cancel and back-key paths close the owning
 * fragment.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.download.ChorusDownloadManager;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class OfflineDownloadHelper {
	private Context context;
	/**
	 * Only the latest offline-setting dialog is kept; dismissDialog closes it before another
	 * offline or network-error dialog is shown.
	 */
	protected OfflineSettingDialog offlineDialog;
	private RecordFragment fragment;
	/**
	 * Kept so runAfterFlowTip can tell whether a flow tip is still on screen.
	 */
	private Dialog flowTipsDialog;

	public OfflineDownloadHelper(Activity context,RecordFragment fragment) {
		this.context = context;
		this.fragment=fragment;
	}

	private void dismissDialog() {
		if (offlineDialog != null && offlineDialog.isDialogShowing()) {
			offlineDialog.dismissDialog();
		}
	}

	public void downloadCurrentSong() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			showNetworkErrorDialog();
		} else if (!UserEnvironment.isOnline()) {
			showOfflineSettingDialog(new Runnable() {
				@Override
				public void run() {
					downloadCurrentSong();
				}});
		} else {
			final SongInfo songInfo = fragment.getSongInfo();
			// Without a SongInfo nothing happens and no dialog is shown.
			if (songInfo != null) {
				Runnable action = new Runnable() {
					@Override
					public void run() {
						KtvStatistics.onEvent(context,
								"ktv_record_godownload",
								songInfo.getSongId()
										+ "#"
										+ songInfo.getSongName()
										+ "#"
										+ songInfo.getSingerName()
										+ "#"
										+ songInfo.getBestHash());
						DownloadManager.getInstance(context)
								.toggleDownload(songInfo);
					}
				};
				// On mobile data the toggle waits for the flow tip; cancelling it closes the
				// fragment because exit is true.
				if (NetworkUtils.isMobileNetwork(context)) {
					 showDownloadTipDialog(true,action);
				} else {
					action.run();
				}
			}
		}
	}

	public void downloadVocalFile(final SongInfo songInfo,final ChorusOpusInfo chorusOpusInfo,final boolean isMp3FileExist,final boolean isVoiceFileExist) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			showNetworkErrorDialog();
		} else if (!UserEnvironment.isOnline()) {
			showOfflineSettingDialog(new Runnable() {
				@Override
				public void run() {
					downloadVocalFile(songInfo,chorusOpusInfo,isMp3FileExist,isVoiceFileExist);
				}});
		} else {
			Runnable action = new Runnable() {
				@Override
				public void run() {
					LogUtil.debug("RecordOfflineHelper", "下载人声文件: " + chorusOpusInfo.getVocalOpusHash());
					ChorusDownloadManager.getInstance(context)
							.download(songInfo,chorusOpusInfo,isMp3FileExist,isVoiceFileExist);
				}
			};
			// Unlike the other two requests, no mobile-data tip is shown; the Runnable runs at
			// once.
			action.run();
		}
	}
	
	/**
	 * Confirming turns the flow tip off in ConfigManager and runs action, or toggles the download
	 * of the fragment's current song when there is no action; cancelling closes the fragment only
	 * when exit is true.
	 */
	private void showDownloadTipDialog(final boolean exit,final Runnable action) {
		FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(context,
				new FlowTipsDialog.FlowTipsListener() {
					@Override
					public void onSkipClick(Dialog dialog) {
						dialog.dismiss();
						ConfigManager.getInstance().setFlowTipEnabled(false);
						if (action != null) {
							action.run();
							ApmManager.getInstance().report(
									ApmDataEnum.KTV_DOWNLOAD, true);
						}
						final SongInfo songInfo = fragment
								.getSongInfo();
						if (songInfo != null && action == null) {
							DownloadManager.getInstance(
									context).toggleDownload(
											songInfo);
						}
					}

					@Override
					public void onBuyClick(Dialog dialog) {
						dialog.dismiss();
						if(exit){
							fragment.finish(true);
						}
						
					}
				});
		ktvFlowTipsDialog.showOptions("下载");
		ktvFlowTipsDialog.setOnKeyListener(new BackKeyListener());
		ktvFlowTipsDialog.show();
		// Stored after show() so runAfterFlowTip sees it as showing.
		flowTipsDialog = ktvFlowTipsDialog;
	}

	/** Runs the action now, or when the mobile-data tip that stands is closed. */
	public void runAfterFlowTip(final Runnable action) {
		if (flowTipsDialog != null && flowTipsDialog.isShowing()) {
			// This replaces any earlier dismiss listener, so if several actions arrive while the
			// tip is open, only the last one runs when it closes.
			flowTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					action.run();
				}
			});
		} else {
			action.run();
		}
	}

	public void downloadOpus() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			showNetworkErrorDialog();
		} else if (!UserEnvironment.isOnline()) {
			showOfflineSettingDialog(new Runnable() {
				@Override
				public void run() {
					downloadOpus();
				}});
		} else {
			Runnable action = new Runnable() {
				@Override
				public void run() {
						// Toggles getSongInfo's download, but only when getDownloadInfo is
						// non-null; otherwise the Runnable does nothing.
						if (fragment.getDownloadInfo() != null) {
							DownloadManager
									.getInstance(context).toggleDownload(
											fragment.getSongInfo());
						}
				}};
			if (NetworkUtils.isMobileNetwork(context)) {
				showDownloadTipDialog(true,action);
			} else {
				// Off mobile data the APM report follows the run here; on mobile data onSkipClick
				// sends it instead.
				action.run();
				ApmManager.getInstance().report(ApmDataEnum.KTV_DOWNLOAD,
						true);
			}

		}

	}

	/**
	 * The dismiss listener decides the outcome: if the user is online again and there is an
	 * action, it reruns and reports to APM; otherwise, including a null action, the fragment is
	 * finished.
	 */
	private void showOfflineSettingDialog(final Runnable action) {
		OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(
				context);
		dialogOfflineSetting
				.setDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (UserEnvironment.isOnline() && action!=null) {
							action.run();
							ApmManager.getInstance().report(ApmDataEnum.KTV_DOWNLOAD, true);
						}else{
							fragment.finish(true);
						}
					}
				});
		// Closes the previous dialog before the field is overwritten, after which dismissDialog
		// could no longer reach it.
		dismissDialog();
		offlineDialog = dialogOfflineSetting;
		offlineDialog.setKeyListener(new BackKeyListener());
		offlineDialog.showDialog();
	}

	/**
	 * Retry checks the network again and, while it is still down, shows a new copy of this dialog;
	 * once connected it reports to APM and continues with downloadCurrentSong.
	 */
	private void showNetworkErrorDialog() {
		dismissDialog();
		DialogUtils.showOkCancelDialog(
				context,
				"网络断开啦，连上网络重试吧",
				context.getResources().getString(
						R.string.ktv_retry),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						if(!NetworkUtils.isNetworkAvailable(context)){
							showNetworkErrorDialog();
						}else{
							ApmManager.getInstance().report(ApmDataEnum.KTV_DOWNLOAD, true);
							dialog.dismiss();
							downloadCurrentSong();
						}
					}

				},
				context.getResources().getString(R.string.ktv_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						// Cancel calls finish() without the true argument used on the other exit
						// paths.
						fragment.finish();
					}
				});
	}
	/**
	 * Any key's down closes the dialog; only back also finishes the fragment and consumes the event
	 * (its up too, which would finish the page below).
	 */
	private class BackKeyListener implements DialogInterface.OnKeyListener{
		@Override
		public boolean onKey(DialogInterface dialog,
				int keyCode, KeyEvent event) {
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
			dialog.dismiss();
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				fragment.finish(true);
				return true;
			}
			return false;
		}
		
	}

}
