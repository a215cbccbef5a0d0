/*
 * Offers, downloads and installs a companion security app from the MV screen, and asks that app's
 * cooperation service to clear background processes when the service is supported.
 * initQihooService probes the service status and either binds the service or resumes an earlier
 * download. onActionClicked then routes a user tap to process clearing or to fetchApkInfo.
 * fetchApkInfo loads APK metadata on a worker thread and hands off to checkDownloadState, which
 * resumes a download, verifies a finished file or prompts with a dialog. Download URL, path, MD5,
 * size and progress are static so a new instance sees an earlier download; UI work is posted to
 * the handler, which runs on the thread that built the instance.
 */
package com.zaltatro.android.mv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.DownloadHelper;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.database.DownloadDao;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.kpi.QihooBdStatTask;
import com.qihoo360.mobilesafe.sdk.apk.MobileSafeApk;
import com.qihoo360.mobilesafe.sdk.apk.MobileSafeApkManager;
import com.qihoo360.mobilesafe.service.IBDCooperationService;
import com.qihoo360.mobilesafe.service.QihooServiceUtils;

import java.io.File;

public class QihooBdDownloader {
	/**
	 * Extra key under which the verified APK path is sent in the completion broadcast.
	 */
	public static String apkPathExtra = "qihoo_360bd_apk_url";
	private static String apkMd5 = null;
	/**
	 * -1 means no download has been seen in this process; the constructor starts progress ticks
	 * only when this is 0 or more.
	 */
	private static int downloadProgress = -1;
	private static long apkSize = -1;
	private static String downloadUrl = null;
	private static String apkFilePath = null;
	
	private Activity activity = null;
	/**
	 * Same id is passed to both the APK metadata lookup and clearProcess.
	 */
	private String mobileSafeApkId = "YOUR_360_APP_KEY";
	/**
	 * Chooses the "update" wording over the "install" wording in the prompt dialog.
	 */
	private boolean isUnsupported;
	private boolean isServiceBound = false;
	private IBDCooperationService cooperationService;
	/**
	 * Set by onActionClicked; checkDownloadState shows resume/downloading toasts only while it is
	 * true.
	 */
	private boolean pendingUserRequest = false;
	private com.zaltatro.android.app.dialog.confirm.ConfirmDialog progressDialog = null;
	private QihooServiceUtils.QihooServiceStatus qihooStatus = null;
	private TipPopupWindow tipPopup = null;
	private ProgressListener downloadListener = null;
	private View anchorView = null;
	private String pkgName = null;
	private String softName = null;
	private String versionName = null;
	private int versionCode;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the callback here makes hasCallback return false after a disconnect.
			QihooBdDownloader.this.cooperationService = null;
			QihooBdDownloader.this.callback = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			QihooBdDownloader.this.cooperationService = IBDCooperationService.Stub.asInterface(service);
			// The callback is optional; with none set, the bound service is simply stored for
			// later clearProcess calls.
			if (QihooBdDownloader.this.callback != null)
				QihooBdDownloader.this.callback.onServiceReady();
		}
	};

	// 1: clear processes, 2: show dialog, 3: show tip, 4: hide tip, 5: progress tick, 6: prompt for download
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String dialogString;
			switch (msg.what) {
			case 1:
				String message = null;
				long[] result = null;
				try {
					// If the service dropped during the 1 s delay, the null call throws and falls
					// into the generic catch, giving the "failed" message.
					result = QihooBdDownloader.this.cooperationService.clearProcess(QihooBdDownloader.this.mobileSafeApkId);
				} catch (SecurityException e1) {
					message = QihooBdDownloader.this.activity.getString(R.string.qihoo_bd_clear_denied);
				} catch (Exception e1) {
					message = QihooBdDownloader.this.activity.getString(R.string.qihoo_bd_clear_failed);
				}

				if (result != null) {
					if (result[0] == -1L) {
						message = QihooBdDownloader.this.activity.getString(R.string.qihoo_bd_clear_unavailable);
					} else if (result[0] == 0L) {
						message = QihooBdDownloader.this.activity.getString(R.string.qihoo_bd_clear_nothing);
					} else {
						// result[0] is a count and result[1] is divided by 1024 for display; for
						// {3, 2048000} the message is formatted with 3 and 2000.
						message = String.format(QihooBdDownloader.this.activity.getString(R.string.qihoo_bd_clear_result), new Object[] { Long.valueOf(result[0]), Long.valueOf(result[1] / 1024L) });
					}
				}
				KGCommonApplication.showMsg(message);
				QihooBdDownloader.this.dismissTip();
				break;
			case 2:
				// Skips showing when the activity is finishing, and avoids a second show of an
				// already visible dialog.
				if ((!QihooBdDownloader.this.activity.isFinishing()) && (!QihooBdDownloader.this.progressDialog.isShowing())) {
					QihooBdDownloader.this.progressDialog.show();
				}
				break;
			case 3:
				if (msg.obj != null) {
					dialogString = (String) msg.obj;

					if (!QihooBdDownloader.this.activity.isFinishing() && (!TextUtils.isEmpty(dialogString))) {
						QihooBdDownloader.this.showTip(dialogString);
					}
				}
				break;
			case 4:
				QihooBdDownloader.this.dismissTip();
				break;
			case 5:
				// The tick reposts itself every 200 ms for as long as a listener is set, so the
				// listener keeps polling the static progress. Once release clears the listener,
				// the next tick does nothing and the loop ends.
				if (QihooBdDownloader.this.downloadListener != null) {
					if (QihooBdDownloader.downloadProgress < 100) {
						QihooBdDownloader.this.downloadListener.onProgressUpdate(QihooBdDownloader.downloadProgress);
						QihooBdDownloader.this.handler.removeMessages(5);
						QihooBdDownloader.this.handler.sendEmptyMessageDelayed(5, 200L);
					} else {
						QihooBdDownloader.this.downloadListener.onProgressUpdate(QihooBdDownloader.downloadProgress);
						QihooBdDownloader.this.handler.removeMessages(5);
						QihooBdDownloader.this.handler.sendEmptyMessageDelayed(5, 200L);
					}
				}
				break;
			case 6:
				// Reads the static path and URL when the message is handled, not when it was sent.
				QihooBdDownloader.this.showUpdateDialog(QihooBdDownloader.apkFilePath, QihooBdDownloader.downloadUrl);
				break;
			}
		}
	};
	private int batteryLevel = 100;
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
				// Normalize the battery level to a percentage
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				// Scales to a percentage: level 50 with scale 100 gives 50. A raw level of 1000
				// gives 1000, which exceeds 100 and becomes 1000/10 = 100.
				level = level * 100 / scale;
				if (level > 100) {
					level = intent.getIntExtra("level", 0) / 10;
				}
				QihooBdDownloader.this.batteryLevel = level;
			}
		}
	};
	private long downloadTaskId = -1L;
	private ServiceCallback callback = null;

	public QihooBdDownloader(Activity context, View anchorView, ProgressListener downloadListener) {
		this.activity = context;
		this.progressDialog = new com.zaltatro.android.app.dialog.confirm.ConfirmDialog(this.activity);
		this.anchorView = anchorView;
		this.downloadListener = downloadListener;
		// Resumes progress updates for a download started by an earlier instance.
		if (downloadProgress >= 0)
			this.handler.sendEmptyMessage(5);
	}

	/**
	 * Must run before onActionClicked: while qihooStatus is null, a tap only posts a statistic.
	 */
	public void initQihooService() {
		this.qihooStatus = QihooServiceUtils.getQihooServiceStatus(this.activity);
		// For UNSUPPORT and UNINSTALLED, a download is resumed only if isApkReady holds; otherwise
		// isApkReady resets the static state.
		if ((QihooServiceUtils.QihooServiceStatus.UNSUPPORT == this.qihooStatus) && (isApkReady())) {
			this.isUnsupported = true;
			checkDownloadState();
		}
		if ((QihooServiceUtils.QihooServiceStatus.UNINSTALLED == this.qihooStatus) && (isApkReady())) {
			this.isUnsupported = false;
			checkDownloadState();
		}
		if (QihooServiceUtils.QihooServiceStatus.SUPPORT == this.qihooStatus) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
			this.activity.registerReceiver(this.batteryReceiver, intentFilter);
			// Records that the battery receiver is registered, so disconnectService unregisters it
			// just once.
			this.isServiceBound = true;
			QihooServiceUtils.getSignatureMd5(this.activity);
			// Flag 1 is Context.BIND_AUTO_CREATE.
			this.activity.bindService(new Intent("com.qihoo360.mobilesafe.service.BD_COOPERATION"), this.serviceConnection, 1);
		}
	}

	public void disconnectService() {
		// unbindService throws if nothing was bound, for example when the status was not SUPPORT,
		// so the exception is swallowed and the receiver cleanup still runs.
		try {
			this.activity.unbindService(this.serviceConnection);
			this.callback = null;
		} catch (Exception ex) {
		}
		if (this.isServiceBound) {
			this.activity.unregisterReceiver(this.batteryReceiver);
			this.isServiceBound = false;
		}
	}

	public boolean hasCallback() {
		return this.callback != null;
	}

	private void fetchApkInfo() {
		StatisticsManager.post(new QihooBdStatTask(this.activity, 2));
		new Thread(new Runnable() {
			public void run() {
				// Metadata is fetched only when the path or URL is empty; otherwise the thread
				// goes straight to checkDownloadState.
				if ((TextUtils.isEmpty(QihooBdDownloader.apkFilePath)) || (TextUtils.isEmpty(QihooBdDownloader.downloadUrl))) {
					if (!NetworkUtils.isNetworkAvailable(QihooBdDownloader.this.activity)) {
						KGCommonApplication.showMsg(QihooBdDownloader.this.activity.getString(R.string.qihoo_bd_no_network));
						return;
					}
					MobileSafeApk mobileSafeApk = null;
					try {
						// The tip is shown through the handler because this code runs on the
						// worker thread.
						QihooBdDownloader.this.handler.removeMessages(3);
						Message msg = new Message();
						msg.what = 3;
						msg.obj = QihooBdDownloader.this.activity.getString(R.string.qihoo_bd_fetching);
						QihooBdDownloader.this.handler.sendMessage(msg);
						mobileSafeApk = MobileSafeApkManager.getInstance(QihooBdDownloader.this.activity).getMobileSafeApk(QihooBdDownloader.this.mobileSafeApkId);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (mobileSafeApk == null) {
						KGCommonApplication.showMsg(QihooBdDownloader.this.activity.getString(R.string.qihoo_bd_fetch_failed));
					} else {
						QihooBdDownloader.apkMd5 = mobileSafeApk.getMd5();
						QihooBdDownloader.apkSize = mobileSafeApk.getSize();
						QihooBdDownloader.this.pkgName = mobileSafeApk.getPkgName();
						QihooBdDownloader.this.softName = mobileSafeApk.getSoftName();
						QihooBdDownloader.this.versionName = mobileSafeApk.getVersionName();
						QihooBdDownloader.this.versionCode = mobileSafeApk.getVersionCode();
						QihooBdDownloader.downloadUrl = mobileSafeApk.getDownloadUrl();
					}
				}
				QihooBdDownloader.this.checkDownloadState();
			}
		}).start();
	}

	/**
	 * Looks up the stored download record for the static URL to decide between resuming, verifying
	 * and prompting.
	 */
	private void checkDownloadState() {
		KGDownloadingInfo file = DownloadDao.getByUrl(downloadUrl);
		if (TextUtils.isEmpty(apkFilePath)) {
			// The default path is built from pkgName, which is set only when metadata was fetched
			// by this instance.
			apkFilePath = CommonConstants.APK_DOWNLOAD_DIR + this.pkgName + ".apk";
		}
		if ((file != null) && (FileUtils.exists(file.getFilePath())) && (file.getFileSize() > 0L)) {
			// Progress is a whole-number percentage: 3,000,000 of 6,000,000 bytes gives 50.
			downloadProgress = (int) ((float) file.getDownloadedSize() / (float) file.getFileSize() * 100.0F);
			if (downloadProgress < 100) {
				// Restarts the download only when the background service is not already
				// downloading this URL, so the same URL is not started twice.
				if (!BackgroundServiceUtil.isDownloading(downloadUrl)) {
					this.handler.sendEmptyMessage(5);
					if (this.pendingUserRequest) {
						KGCommonApplication.showMsg(this.activity.getString(R.string.qihoo_bd_download_resume));
					}
					startDownload(apkFilePath, downloadUrl);
				} else if (this.pendingUserRequest) {
					KGCommonApplication.showMsg(this.activity.getString(R.string.qihoo_bd_downloading));
				}
			} else if (downloadProgress >= 100) {
				handleDownloadedFile(file.getFilePath());
			}
			// Hides the "fetching" tip half a second later, whichever branch ran.
			this.handler.removeMessages(4);
			this.handler.sendEmptyMessageDelayed(4, 500L);
		} else if (!TextUtils.isEmpty(downloadUrl)) {
			// With no usable record but a known URL, the prompt dialog is posted through message
			// 6.
			this.handler.removeMessages(6);
			this.handler.sendEmptyMessage(6);
		}
	}

	private void showUpdateDialog(final String filePath, final String downloadUrl) {
		this.progressDialog.setTitle(R.string.qihoo_bd_dialog_title);
		if (this.isUnsupported) {
			this.progressDialog.setMessage(R.string.qihoo_bd_update_message);
			this.progressDialog.setPositiveText(R.string.qihoo_bd_update);
		} else {
			this.progressDialog.setMessage(R.string.qihoo_bd_install_message);
			this.progressDialog.setPositiveText(R.string.qihoo_bd_install);
		}
		// On confirm, a toast is shown, the download starts with the path and URL captured at
		// dialog time, and a statistic is posted.
		this.progressDialog.setOnPositiveClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KGCommonApplication.showMsg(QihooBdDownloader.this.activity.getString(R.string.qihoo_bd_download_start));
				QihooBdDownloader.this.startDownload(filePath, downloadUrl);
				
				StatisticsManager.post(new QihooBdStatTask(QihooBdDownloader.this.activity, 3));
			}
		});
		this.handler.removeMessages(4);
		// The tip is dismissed after 1 s; if it is still showing, the dialog is delayed by the
		// same 1 s so the two do not overlap.
		this.handler.sendEmptyMessageDelayed(4, 1000L);
		if ((this.tipPopup == null) || (!this.tipPopup.isShowing()))
			this.handler.sendEmptyMessage(2);
		else
			this.handler.sendEmptyMessageDelayed(2, 1000L);
	}

	private void showTip(String string) {
		if (this.tipPopup == null) {
			this.tipPopup = new TipPopupWindow(this.activity);
		}
		this.tipPopup.setMessage(string);
		this.tipPopup.setOutsideTouchable(true);
		// Gravity value 16 is Gravity.CENTER_VERTICAL, placed relative to the anchor view's
		// window.
		this.tipPopup.showAtLocation(this.anchorView, 16, 0, 0);
	}

	private void dismissTip() {
		if (this.tipPopup != null)
			this.tipPopup.dismiss();
	}

	public void onActionClicked() {
		this.pendingUserRequest = true;
		StatisticsManager.post(new QihooBdStatTask(this.activity, 1));
		
		// A null status takes this branch, but its inner check needs a bound service and a SUPPORT
		// status, so nothing else happens then.
		if ((this.qihooStatus == null) || (this.qihooStatus == QihooServiceUtils.QihooServiceStatus.SUPPORT)) {
			if ((this.cooperationService != null) && (this.qihooStatus != null) && (this.qihooStatus == QihooServiceUtils.QihooServiceStatus.SUPPORT)) {
				this.handler.removeMessages(3);
				Message msg = new Message();
				msg.what = 3;
				msg.obj = this.activity.getString(R.string.qihoo_bd_clearing);
				this.handler.sendMessage(msg);
				this.handler.removeMessages(1);
				// Clearing runs 1 s after the "clearing" tip is posted; message 1 dismisses the
				// tip when done.
				this.handler.sendEmptyMessageDelayed(1, 1000L);
			}
		} else if (this.qihooStatus == QihooServiceUtils.QihooServiceStatus.UNINSTALLED)
			fetchApkInfo();
		else if (this.qihooStatus == QihooServiceUtils.QihooServiceStatus.UNSUPPORT)
			fetchApkInfo();
	}

	private void startDownload(String fileName, String downloadUrl) {
		// The returned task id is kept so release can stop this download.
		downloadTaskId = DownloadHelper.getInstance().download(1005, fileName, downloadUrl, new DownloadHelper.DownloadListener() {
			public void onStart(String objectKey) {
			}

			public void onProgress(String objectKey, int progress) {
				// Only the static field is updated here; the message 5 ticks carry it to the
				// listener.
				QihooBdDownloader.downloadProgress = progress;
			}

			public void onError(String objectKey, int errorCode) {
				KGCommonApplication.showMsg(QihooBdDownloader.this.activity.getString(R.string.qihoo_bd_download_failed));
			}

			public void onComplete(String objectKey, String localFilePath) {
				// The file is verified and installed or broadcast first; the static state is reset
				// afterwards so isApkReady reports false next time.
				QihooBdDownloader.this.handleDownloadedFile(localFilePath);
				QihooBdDownloader.this.resetDownloadState();
			}
		});
		// Starts the progress tick loop for the new download.
		handler.sendEmptyMessage(5);
	}

	private void resetDownloadState() {
		// Progress becomes 0 rather than -1, so a later constructor still starts ticks.
		downloadProgress = 0;
		downloadUrl = "";
		apkFilePath = "";
	}

	private boolean isApkReady() {
		boolean ret;
		// A file counts as ready only with progress above 0, a non-empty URL and path, and the
		// file present on disk.
		if ((downloadProgress > 0) && (!TextUtils.isEmpty(downloadUrl)) && (!TextUtils.isEmpty(apkFilePath)) && (FileUtils.exists(apkFilePath))) {
			ret = true;
		} else {
			resetDownloadState();
			ret = false;
		}
		return ret;
	}

	public void handleDownloadedFile(String localFilePath) {
		if (!TextUtils.isEmpty(localFilePath)) {
			File apk = new File(localFilePath);
			// Size and MD5 are checked against the fetched metadata. Without that metadata apkSize
			// is -1 and apkMd5 is null, so the file is treated as invalid.
			if ((apk.exists()) && (apk.length() == apkSize) && (!TextUtils.isEmpty(apkMd5)) && (apkMd5.equals(CodecUtil.getInstance().getMd5(new File(localFilePath))))) {
				// While an MV is playing, the path is broadcast with a "later" message instead of
				// starting the installer.
				if (PlaybackServiceUtil.isPlayingMV()) {
					this.activity.sendBroadcast(new Intent("com.zaltatro.android.ACTION_360BD_DOWNLOAD_COMPLETED").putExtra(apkPathExtra, localFilePath));
					if (QihooServiceUtils.QihooServiceStatus.UNSUPPORT == this.qihooStatus) {
						KGCommonApplication.showMsg(this.activity.getString(R.string.qihoo_bd_downloaded_update_later));
					} else if (QihooServiceUtils.QihooServiceStatus.UNINSTALLED == this.qihooStatus)
						KGCommonApplication.showMsg(this.activity.getString(R.string.qihoo_bd_downloaded_install_later));
				} else {
					NetworkUtils.installApk(this.activity, localFilePath);
					KGCommonApplication.showMsg(this.activity.getString(R.string.qihoo_bd_downloaded_install));
				}
			} else {
				// On a failed check, the state is reset and the file is deleted so the next tap
				// starts from scratch.
				resetDownloadState();
				FileUtils.deleteFile(apk);
				KGCommonApplication.showMsg(this.activity.getString(R.string.qihoo_bd_apk_invalid));
			}
		}
	}

	public void release() {
		// Clearing the listener also ends the handler's tick loop.
		this.downloadListener = null;
		this.pendingUserRequest = false;
		// Ids of 0 or below mean no download was started by this instance.
		if (this.downloadTaskId > 0)
			FileServiceUtil.stopDownload(this.downloadTaskId);
	}

	public void clearPendingRequest() {
		this.pendingUserRequest = false;
	}

	public void setConnectionCallback(ServiceCallback callback) {
		this.callback = callback;
	}

	public static abstract interface ServiceCallback {
		public abstract void onServiceReady();
	}
	public static abstract interface ProgressListener {
		public abstract void onProgressUpdate(int progress);
	}
}
