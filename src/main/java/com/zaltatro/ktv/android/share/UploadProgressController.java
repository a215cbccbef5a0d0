/*
 * Shows an upload dialog and follows the upload's progress through local broadcasts, turning them
 * into UploadCallback events. show() registers the receiver and opens the dialog, and each
 * broadcast update moves the progress bar. A finish or failure unregisters the receiver before the
 * callback runs. The dialog's buttons cancel the upload, restart it with the stored task, or send
 * it to the background. setCallback and setUploadEntity must be called before show() for callbacks
 * and retry to work.
 */
package com.zaltatro.ktv.android.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;
import com.zaltatro.ktv.android.common.upload.UploadTask;
import com.zaltatro.ktv.android.share.widget.UploadRetryDialog;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;

/**
 * 上传进度控制类 
 */
public class UploadProgressController {
	private final static String LOG_TAG = UploadProgressController.class.getSimpleName();
	/** The file of the upload in progress, kept for the share side (the uploaders set it). */
	public static String uploadFilePath = "";
	
	private Context context;
	private UploadRetryDialog progressDialog;
	private LocalBroadcastManager localBroadcastManager;
	private UploadCallback callback;
	/**
	 * Path of a file that ShareHelper deletes after a finished upload; it is static, so all
	 * controllers share it.
	 */
	public static String placeholder = "";
	
	private UploadTask uploadEntity;
	
	public UploadProgressController(Context pContext) {
		this.context = pContext;
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		progressDialog = new UploadRetryDialog(context);
		progressDialog.setCallback(dialogListener);
	}
	
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents with the upload action that carry an uploadInfo extra are handled; all
			// others are ignored.
			if (intent != null && TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.upload")) {
				// 获取上传进度信息
				KtvUploadUpdateInfo uploadInfo = intent.getParcelableExtra("uploadInfo");
				if (uploadInfo != null) {
					handleUploadUpdate(uploadInfo);
				}
			}
		}
	};
	
	private UploadRetryDialog.RetryListener dialogListener = new UploadRetryDialog.RetryListener() {

		@Override
		public void onCancel() {
			// Unregisters first so no late update reaches the callback after the cancel, then
			// reports a retry, which ShareHelper turns into a failed share.
			unregisterUploadReceiver();
			notifyRetry();
			// 取消当前上传任务
			KtvUploadManager.getInstance(context).cancelCurrentUploadTask();
		}
		
		@Override
		public void onRetry() {
			if (uploadEntity != null) {
				LogUtil.debug(LOG_TAG, "startTranslate:"+uploadEntity.getSongName());
				// Restarts with the same task. show() registers the receiver again, since a
				// failure had unregistered it.
				KtvUploadManager.getInstance(context).startUploadTaskNow(uploadEntity);
				show();
			} else {
				ToastUtils.show(UploadProgressController.this.context, "上传参数错误");
				progressDialog.dismiss();
			}
		}
		
		@Override
		public void onBackUpload() {
			unregisterUploadReceiver();
			if (uploadEntity != null) {
				LogUtil.debug(LOG_TAG, "toBackUpload:"+uploadEntity.getSongName());
				// Marks the task as a background upload before the dialog closes. The receiver is
				// already gone, so this controller gets no further updates for the task.
				uploadEntity.setForeground(false);
				progressDialog.dismiss();
				if (callback != null) {
					callback.onSentToBackground();
				}
			} else {
				ToastUtils.show(UploadProgressController.this.context, "转入后台错误，参数失效，请重新上传一次");
				progressDialog.dismiss();
			}
		}
	};
	
	/**
	 * 处理上传更新
	 * 
	 * @param uploadInfo
	 */
	private void handleUploadUpdate(KtvUploadUpdateInfo uploadInfo) {
		// States 1 and 2 carry progress, 3 carries the finished hash and 4 a failure; any other
		// state is ignored.
		if (uploadInfo.getUploadState() == 1 
		    || uploadInfo.getUploadState() == 2) {
			long fileSize = uploadInfo.getFileSize();
			float percent = uploadInfo.getPercent();
			
			// A percent above 100 is clamped, so 104.5 shows 100. Lower values are truncated, so
			// 57.9 shows 57.
			if (percent > 100) {
				LogUtil.debug(LOG_TAG, "mUploadReceiver fileSize:"+fileSize + " percent:"+percent);
				updateProgress(100);
			} else {
				updateProgress((int) percent);
			}
		} else if (uploadInfo.getUploadState() == 3) {
			// Unregistering before the callback means a repeated finish broadcast cannot start the
			// share twice.
			unregisterUploadReceiver();
			
			String fileHash = uploadInfo.getFileHash();
			
			progressDialog.dismiss();
			
			if (callback != null) {
				callback.onUploadFinished(fileHash);
			}
			
		} else if (uploadInfo.getUploadState() == 4) {
			unregisterUploadReceiver();
			
			String message = uploadInfo.getMsg();
			int retCode = uploadInfo.getRetCode();
			
			if (callback != null) {
				callback.onUploadFailed(message);
			}
			
			// With a network, the dialog shows the error code and onRetry is sent. Without one,
			// only the no-connection state is shown and no retry event goes out.
			if (DeviceUtils.isNetworkAvailable(context)) {
				progressDialog.onUploadError(retCode);
				notifyRetry();
			} else {
				progressDialog.notifyNoConnection();
			}
		}
	}
	
	/**注册上传广播接受者*/
	private void registerUploadReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.ktv.action.upload");
		localBroadcastManager.registerReceiver(uploadReceiver, filter);
	}
	
	/**注销上传广播接受者*/
	private void unregisterUploadReceiver() {
		localBroadcastManager.unregisterReceiver(uploadReceiver);
	}
	
	/**
	 *  更新进度
	 */
	private void updateProgress(int pro) {
		progressDialog.updateProgress(pro);
		// The resource is formatted with the number and then a percent sign is appended, so 57
		// gives the uploading text for 57 followed by %.
		progressDialog.setTitleText(context.getString(R.string.ktv_uploading, String.valueOf(pro)) + "%");
	}
	
	public void show() {
		// Registering here rather than in the constructor means updates are followed only while
		// the dialog is shown, and again after each retry.
		registerUploadReceiver();
		progressDialog.show();
	}

	public void hide() {
		// Only hides the dialog; the receiver stays registered, so callbacks still arrive.
		progressDialog.hide();
	}
	
	public void notifyRetry() {
		if (callback != null) {
			callback.onRetry();
		}
	}
	
	
	public void setCallback(UploadCallback pHashCallBack) {
		callback = pHashCallBack;
	}
	
	public void setUploadEntity(UploadTask mUploadEntity) {
		this.uploadEntity = mUploadEntity;
	}
	
	/**
	 * ShareHelper implements this interface. onRetry means the upload was cancelled, or it failed
	 * while a network was available.
	 */
	public static interface UploadCallback {
		void onUploadFinished(String hash);
		
		void onUploadFailed(String errorMsg);
		
		void onSentToBackground();
		
		void onRetry();
	}
}
