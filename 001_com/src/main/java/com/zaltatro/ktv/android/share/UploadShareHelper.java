/*
 * Shows and drives a progress dialog for one upload and reports its outcome through
 * UploadCallback. show() registers a local broadcast receiver for the upload action and opens the
 * dialog. Each broadcast carries a KtvUploadUpdateInfo, and handleUploadInfo routes it by status
 * to a progress update, completion or error handling. The dialog's buttons cancel the upload,
 * restart it with the stored UploadEntity, or send it to the background. Completion, error, cancel
 * and background all unregister the receiver, and show() registers it again, so setUploadEntity
 * and setCallback should be called before the dialog is used.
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
import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;
import com.zaltatro.ktv.android.common.upload.UploadEntity;
import com.zaltatro.ktv.android.common.upload.UploadManager;
import com.zaltatro.ktv.android.share.widget.ShareProgressDialog;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 上传分享弹窗通用管理类
 */
public class UploadShareHelper {
	private static final String TAG = UploadShareHelper.class.getSimpleName();

	public static String defaultText = "";

	private Context context;
	private UploadEntity uploadEntity;
	private ShareProgressDialog progressDialog;
	
	private LocalBroadcastManager broadcastManager;
	private UploadCallback callback;

	/**
	 * Drops null intents, other actions and intents without an "uploadInfo" extra, so
	 * handleUploadInfo only ever sees a non-null info.
	 */
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (!TextUtils.equals(intent.getAction(),
					"com.zaltatro.ktv.action.upload")) {
				return;
			}
			KtvUploadUpdateInfo info = intent
					.getParcelableExtra("uploadInfo");
			if (info == null) {
				return;
			}
			handleUploadInfo(info);
		}
	};

	private ShareProgressDialog.ProgressDialogListener progressListener = new ShareProgressDialog.ProgressDialogListener() {

		// Unregisters first so no later progress broadcast reaches the dialog, then tells the
		// callback, and only then asks UploadManager to cancel.
		@Override
		public void onCancel() {
			unregisterReceiver();
			
			if(callback != null){
				callback.onDismissed();
			}
			
			UploadManager.getInstance(context).cancelUpload();
		}

		@Override
		public void onTranslate() {
			if (uploadEntity != null) {
				LogUtil.debug(TAG,"startTranslate:" + uploadEntity.getTaskId());
				UploadManager.getInstance(context).startUpload(uploadEntity);
				show();
			} else {
				ToastUtils.show(context, "上传参数错误");
				progressDialog.dismiss();
			}
		}

		@Override
		public void onBackUpload() {
			// Stops listening before the dialog closes; the foreground flag on the entity is
			// cleared before the callback's onBackground runs.
			unregisterReceiver();

			if (uploadEntity != null) {
				LogUtil.debug(TAG,"toBackUpload:" + uploadEntity.getTaskId());
				
				uploadEntity.setForeground(false);
				progressDialog.dismiss();

				if(callback != null){
					callback.onBackground();
				}
			} else {
				ToastUtils.show(context,
						"转入后台错误，参数失效，请重新上传一次");
				progressDialog.dismiss();
			}
		}
	};
	
	public UploadShareHelper(Context context){
		this.context = context;
		broadcastManager = LocalBroadcastManager.getInstance(this.context);
		progressDialog = new ShareProgressDialog(this.context);
		progressDialog.setListener(progressListener);
	}

	/**
	 * Statuses 1 and 2 update the bar, 3 finishes, 4 reports an error, and any other status is
	 * ignored. Percent above 100 is clamped, e.g. 104.5 shows 100, otherwise it is truncated, e.g.
	 * 57.9 shows 57.
	 */
	private void handleUploadInfo(KtvUploadUpdateInfo info){
		// 1、2：上传中，更新进度
		if (info.getStatus() == 1
				|| info.getStatus() == 2) {
			long fileSize = info.getFileSize();
			float percent = info.getPercent();
			if (percent > 100) {
				LogUtil.debug(TAG, "handleUploadInfo fileSize:" + fileSize
						+ " percent:" + percent);
				showProgress(100);
			} else {
				showProgress((int) percent);
			}
		} else if (info.getStatus() == 3) {
			// 上传完成
			unregisterReceiver();

			String fileHash = info.getFileHash();
			try {
				// An exception from dismiss is only logged, so the callback below still gets the
				// file hash.
				progressDialog.dismiss();
			} catch (Exception e) {
				LogUtil.debug("shareUtil handleUploadInfo mProgress.dismiss() exception");
			}
			
			if(callback != null){
				callback.onUploaded(fileHash);
			}else{
				ToastUtils.show(context, "上传失败，请重试上传");
			}
		} else if (info.getStatus() == 4) {
			// 上传出错
			unregisterReceiver();

			// onError is sent first whenever a callback is set; the rest decides whether the
			// dialog closes or stays to show the error.
			String msg = info.getMessage();
			int retCode = info.getRetCode();
			
			if (callback != null) {
				callback.onError(msg);
			}
			
			// With an empty file path the dialog closes and onDismissed follows, skipping the
			// network check below.
			if (TextUtils.isEmpty(info.getFilePath())) {
				LogUtil.debug(TAG, "handleUploadInfo getFilePath is empty");
				progressDialog.dismiss();
				
				if (callback != null) {
					callback.onDismissed();
				}
				return;
			}

			// With a network, the dialog shows the return code and message and onDismissed
			// follows; without one, it shows the network error and stays open with no dismiss
			// callback.
			if (NetworkUtils.isNetworkAvailable(context)) {
				progressDialog.showError(retCode, msg);
				if(callback != null){
					callback.onDismissed();
				}else{
					ToastUtils.show(context, "上传错误，请重试上传");
				}
			} else {
				progressDialog.showNetworkError();
			}
		}
	}
	
	private void registerReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.ktv.action.upload");
		broadcastManager.registerReceiver(uploadReceiver, filter);
	}

	private void unregisterReceiver(){
		broadcastManager.unregisterReceiver(uploadReceiver);
	}
	
	/**
	 * 更新上传进度对话框
	 */
	private void showProgress(int progress) {
		progressDialog.setProgress(progress);
		progressDialog.setProgressText(context.getString(
				R.string.ktv_uploading, String.valueOf(progress)) + "%");
	}
	
	/**
	 * The receiver is registered on every call, while the dialog is only shown if it is not
	 * already on screen.
	 */
	public void show(){
		registerReceiver();
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	
	/**
	 * Closes the dialog without unregistering the receiver.
	 */
	public void dismiss(){
		progressDialog.close();
	}
	
	public void setCallback(UploadCallback callback){
		this.callback = callback;
	}
	
	public void setUploadEntity(UploadEntity uploadEntity){
		this.uploadEntity = uploadEntity;
	}
	
	public interface UploadCallback{
		void onDismissed();
		/**
		 * Receives the file hash from the completed upload.
		 */
		void onUploaded(String key);
		void onBackground();
		void onError(String errorMsg);
	}
}
