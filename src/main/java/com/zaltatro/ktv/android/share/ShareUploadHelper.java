/*
 * Ties a running upload to an UploadDialog and to the caller's UploadCallback. The constructor
 * creates the dialog and attaches shareListener; callers then set the callback, the UploadTask and
 * the style, and call show(), which registers on EventBus and opens the dialog.
 * KtvUploadUpdateInfo events arrive in onEventMainThread and are sorted by state: 1 and 2 update
 * progress, 3 reports success, 4 reports an error. The state 3 and 4 paths and every dialog button
 * unregister first, so events stop before the dialog or the callback acts.
 */
package com.zaltatro.ktv.android.share;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;
import com.zaltatro.ktv.android.common.upload.UploadTask;
import com.zaltatro.ktv.android.share.widget.UploadDialog;
import com.zaltatro.common.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

public class ShareUploadHelper {
	private static final String TAG = ShareUploadHelper.class.getSimpleName();

	public static String shareLink = "";

	private UploadTask uploadEntity;
	private Context context;
	private UploadDialog progressDialog;
	private UploadCallback callback;

	/**
	 * Each button first unregisters, so a later event cannot touch a dialog that is closing or
	 * being reset.
	 */
	private UploadDialog.UploadCallback shareListener = new UploadDialog.UploadCallback() {
		@Override
		public void onConfirm() {// 放到后台上传
			unregisterEventBus();
			if (uploadEntity != null) {
				LogUtil.debug(TAG, "toBackUpload:" + uploadEntity.getUploadId());
				// Marks the task as not foreground and closes the dialog while the upload itself
				// is not cancelled.
				uploadEntity.setForeground(false);
				progressDialog.dismiss();

				if (callback != null) {
					callback.onBackUpload();
				}
			} else {
				ToastUtils.show(context, "转入后台错误，参数失效，请重新上传一次");
				progressDialog.dismiss();
			}
		}

		@Override
		public void onCancel() {// 取消上传
			unregisterEventBus();

			if (callback != null) {
				callback.onFinished();
			}

			// The callback hears onFinished before the upload manager cancels its current task.
			KtvUploadManager.getInstance(context).cancelCurrentUploadTask();
		}

		@Override
		public void onRetry() {// 续传
			unregisterEventBus();
			if (uploadEntity != null) {
				ApmManager.getInstance().report(ApmDataEnum.KTV_UPLOAD_RETRY, -2L);
				LogUtil.debug(TAG, "startTranslate:" + uploadEntity.getUploadId());

				// Restarts the same task, then show() registers again; the unregister above means
				// the register in show() finds this helper not yet subscribed.
				KtvUploadManager.getInstance(context).startUploadTaskNow(uploadEntity);

				show();

			} else {
				ToastUtils.show(context, "上传参数错误");
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * EventBus delivers to methods named onEventMainThread on the main thread, so the dialog can
	 * be updated here; null events are ignored.
	 */
	public void onEventMainThread(KtvUploadUpdateInfo entity) {
		if (entity != null) {
			handleUploadInfo(entity);
		}
	}

	private void handleUploadInfo(KtvUploadUpdateInfo entity) {
		// States 1 and 2 carry progress: 57.8 becomes 57 by the int cast, and 103.5 is capped to
		// 100.
		if ( entity.getUploadState() == 1
				|| entity.getUploadState() == 2 ) {

			long fileSize = entity.getFileSize();
			float percent = entity.getPercent();
			// percent 可能大于100，这里限制为100
			if(percent > 100f) {
				LogUtil.debug(TAG, "handleUploadInfo fileSize:" + fileSize+" percent:"+percent);
				updateProgress(100);
			} else {
				updateProgress((int) percent);
			}
			
		} else if ( entity.getUploadState() == 3 ) {
			// Success: a failing dismiss is only logged, so the hashes still reach the callback.
			unregisterEventBus();
			String fileHash = entity.getFileHash();

			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				LogUtil.debug("shareUtil handleUploadInfo mProgress.dismiss() exception");
			}

			if (callback != null) {
				callback.onUploadSuccess(fileHash, entity.getVoiceFileHash(), entity.getVoiceFileSize());
			} else {
				// Without a callback the hashes have nowhere to go, so the user is told to upload
				// again.
				ToastUtils.show(context, "上传失败，请重试上传");
			}

		} else if ( entity.getUploadState() == 4 ) {
			// Error: onError fires first; with no file path the dialog closes, otherwise the
			// dialog shows the code and message, or onNoConnection when offline, in which case
			// onFinished is not called.
			unregisterEventBus();

			String msg = entity.getMsg();
			int retCode = entity.getRetCode();

			if (callback != null) {
				callback.onError(msg);
			}

			if (TextUtils.isEmpty(entity.getFilePath())) {
				LogUtil.debug(TAG, "handleUploadInfo getFilePath is empty");
				progressDialog.dismiss();
				if (callback != null) {
					callback.onFinished();
				}
			} else {
				if(NetworkUtils.isNetworkAvailable(context)) {
				progressDialog.onUploadResult(retCode, msg);

				if (callback != null) {
					callback.onFinished();
				} else {
					ToastUtils.show(context, "上传错误，请重试上传");
				}
				} else {
					progressDialog.onNoConnection();
				}
			}

		}

	}

	/** Follows the upload's progress (its events) without showing the dialog. */
	public void startUpload() {
		EventBus.getDefault().register(this);
	}

	private void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Moves the bar and shows the value as the title, e.g. 42 gives "42%".
	 */
	private void updateProgress(int pro) {
		progressDialog.updateProgress(pro);
		progressDialog.setTitleText(String.valueOf(pro) + "%");
	}

	public ShareUploadHelper(Context pContext) {
		context = pContext;
		progressDialog = new UploadDialog(context);
		progressDialog.setUploadCallback(shareListener);
	}

	/*
	 * 注册上传事件并显示上传对话框
	 */
	public void show() {
		startUpload();
		showUploadDialog();
	}

	/**
	 * The isShowing check lets onRetry call show() while the dialog is still open without showing
	 * it twice.
	 */
	public void showUploadDialog() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		progressDialog.dismiss();
	}

	public void setCallback(UploadCallback pHashCallBack) {
		callback = pHashCallBack;
	}

	public void setUploadEntity(UploadTask pUploadEntity) {
		uploadEntity = pUploadEntity;
	}

	public void setShareToOther(boolean pIsShareToOther) {
		if (pIsShareToOther) {
			progressDialog.setStyle(0);
		} else {
			progressDialog.setStyle(2);
		}
	}

	/**
	 * onFinished follows cancel and most errors, onBackUpload follows moving to background, and
	 * onUploadSuccess gets the file hash plus the voice file hash and size.
	 */
	public interface UploadCallback {
		public void onFinished();

		public void onError(String errPrompt);

		public void onUploadSuccess(String fileHash, String voiceFileHash, int voiceFileSize);

		public void onBackUpload();
	}



}
