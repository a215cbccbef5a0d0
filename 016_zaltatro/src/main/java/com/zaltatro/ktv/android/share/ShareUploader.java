/*
 * Drives the progress dialog shown while a work is uploaded for sharing. showProgress registers a
 * local broadcast receiver and opens the dialog, and every upload broadcast that carries a
 * KtvUploadUpdateInfo is routed to handleUploadInfo. That method updates the bar in states 1 and
 * 2, and in states 3 and 4 it unregisters the receiver and reports to the UploadCallback. The
 * dialog's listener feeds the user's choices back: cancel stops the current task, retry restarts
 * it from the stored UploadEntity and shows progress again, and close leaves it running in the
 * background. Call setUploadCallback and setUploadEntity before showProgress so that results and
 * retries have a target.
 */
package com.zaltatro.ktv.android.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;
import com.zaltatro.ktv.android.common.upload.UploadEntity;
import com.zaltatro.ktv.android.common.upload.UploadManager;
import com.zaltatro.ktv.android.share.widget.UploadErrorDialog;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 分享时候上传作品，并显示上传进度
 */
public class ShareUploader {
    private static final String LOG_TAG = ShareUploader.class.getSimpleName();

    public static String shareText = "";


    /**
     * Used for toasts, string resources, the network check and the UploadManager lookup.
     */
    private Context context;

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Created once in the constructor and reused for every upload, so it may be shown and
     * dismissed many times.
     */
    private UploadErrorDialog progressDialog;
    //done文件路径中的hash值的回调接口
    private ShareUploader.UploadCallback uploadCallback;
    /**
     * Needed by retry and by moving the upload to the background; when it is null those actions
     * only show an error toast.
     */
    private UploadEntity uploadEntity;

    /**
     * 接收上传进度的receiver
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action must match the one registered in registerUploadReceiver; any other
            // broadcast is ignored.
            if (intent != null && TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.upload")) {
                KtvUploadUpdateInfo uploadInfo = intent.getParcelableExtra("uploadInfo");
                if (uploadInfo != null) {
                    handleUploadInfo(uploadInfo);
                }
            }
        }
    };

    /**
     * 根据状态更新上传进度条对话框
     *
     * @param uploadInfo
     */
    private void handleUploadInfo(KtvUploadUpdateInfo uploadInfo) {
        // 上传过程中,更新进度
        if (uploadInfo.getUploadState() == 1 || uploadInfo.getUploadState() == 2) {
            // The file size is only logged, when the percent runs past 100.
            long fileSize = uploadInfo.getFileSize();
            float percent = uploadInfo.getPercent();
            // Clamps and truncates the value, e.g. 100.4 shows as 100 and 57.9 shows as 57.
            if (percent > 100) {
                LogUtil.debug(LOG_TAG, "handleUploadInfo fileSize:" + fileSize + " percent:" + percent);
                updateProgress(100);
            } else {
                updateProgress((int) percent);
            }
            // 上传成功后,拿到done文件路径中的hash值
        } else if (uploadInfo.getUploadState() == 3) {
            // 取消上传进度接收器
            unregisterUploadReceiver();
            // The hash is read before the dialog closes; any exception from dismiss is logged and
            // swallowed so the callback still runs.
            String fileHash = uploadInfo.getFileHash();
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                LogUtil.debug("shareUtil handleUploadInfo mProgress.dismiss() exception");
            }
            if (uploadCallback != null) {
                uploadCallback.onUploadSuccess(fileHash);
            } else {
                ToastUtils.show(context, "上传失败，请重试上传");
            }
            // 上传失败
        } else if (uploadInfo.getUploadState() == 4) {
            // 取消上传进度接收器
            unregisterUploadReceiver();

            // The message goes to the callback, while the return code goes to the dialog's error
            // handling.
            String errorMessage = uploadInfo.getMsg();
            int errorCode = uploadInfo.getRetCode();
            // onUploadFailed runs on every failure, before exactly one of the three branches
            // below.
            if (uploadCallback != null) {
                uploadCallback.onUploadFailed(errorMessage);
            }
            //上传失败中有可能是 文件不存在等错误
            if (TextUtils.isEmpty(uploadInfo.getFilePath())) {
                LogUtil.debug(LOG_TAG, "handleUploadInfo getFilePath is empty");
                progressDialog.dismiss();
                if (uploadCallback != null) {
                    uploadCallback.onRetryUpload();
                }
            } else if (NetworkUtils.isNetworkConnected(context)) {
                // The server return code goes to the dialog's error handling, which closes the
                // progress dialog and shows the error for that code.
                progressDialog.handleUploadStatus(errorCode);
                if (uploadCallback != null) {
                    uploadCallback.onRetryUpload();
                } else {
                    ToastUtils.show(context, "上传错误，请重试上传");
                }
            } else {
                // Without a connection the dialog handles the error itself and the callback gets
                // no retry request.
                progressDialog.handleNoConnection();
            }
        }
    }

    /**
     * 注册上传进度接受器
     */
    private void registerUploadReceiver() {
        IntentFilter uploadFilter = new IntentFilter();
        uploadFilter.addAction("com.zaltatro.ktv.action.upload");
        // Must run again before each new upload, because success, failure, cancel and close all
        // unregister the receiver.
        localBroadcastManager.registerReceiver(uploadReceiver, uploadFilter);
    }

    /**
     * 取消上传进度接收器
     */
    private void unregisterUploadReceiver() {
        localBroadcastManager.unregisterReceiver(uploadReceiver);
    }

    /**
     * 更新上传的进度条
     *
     * @param uploadProgress
     */
    private void updateProgress(int uploadProgress) {
        progressDialog.updateProgress(uploadProgress);
        // The formatted resource gets "%" appended, e.g. progress 42 gives the resource text for
        // "42" followed by "%".
        progressDialog.setTitleText(context.getString(R.string.ktv_uploading, String.valueOf(uploadProgress)) + "%");
    }

    private UploadErrorDialog.UploadErrorListener progressListener = new UploadErrorDialog.UploadErrorListener() {

        @Override
        public void onCancel() {
            // Unregisters first, so no later broadcast updates the dialog after the user has
            // cancelled; then the caller is told and the task is cancelled.
            unregisterUploadReceiver();
            if (uploadCallback != null) {
                uploadCallback.onRetryUpload();
            }
            UploadManager.getInstance(context).cancelCurrentUploadTask();
        }

        @Override
        public void onRetry() {
            if (uploadEntity != null) {
                LogUtil.debug(LOG_TAG, "startTranslate:" + uploadEntity.getSongName());
                // Restarts the task at once, and showProgress registers the receiver again, since
                // the failure path removed it.
                UploadManager.getInstance(context).startUploadTaskNow(uploadEntity);
                showProgress();
            } else {
                ToastUtils.show(context, "上传参数错误");
                progressDialog.dismiss();
            }
        }

        @Override
        public void onClose() {
            //上传过程中转入后台
            unregisterUploadReceiver();
            if (uploadEntity != null) {
                LogUtil.debug(LOG_TAG, "toBackUpload:" + uploadEntity.getSongName());
                // The entity is marked as not foreground, and the receiver is already removed, so
                // the dialog stops following this upload.
                uploadEntity.setForeground(false);
                progressDialog.dismiss();
                if (uploadCallback != null) {
                    uploadCallback.onBackgroundUpload();
                }
            } else {
                ToastUtils.show(context, "转入后台错误，参数失效，请重新上传一次");
                progressDialog.dismiss();
            }
        }
    };

    /**
     * progressListener is a field initializer, so it is already set when the constructor passes it
     * to the dialog.
     */
    public ShareUploader(Context context) {
        this.context = context;
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);

        progressDialog = new UploadErrorDialog(context);
        progressDialog.setUploadListener(progressListener);
    }

    /**
     * 展示进度条
     */
    public void showProgress() {
        // Registers on every call, while the dialog is shown only if it is not already visible.
        registerUploadReceiver();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgress() {
        progressDialog.dismiss();
    }

    /**
     * 上传结果回调
     */
    public interface UploadCallback {
        void onUploadSuccess(String doneHash);

        void onUploadFailed(String msg);

        void onRetryUpload();

        //转入后台
        void onBackgroundUpload();
    }

    //done文件路径中的hash值回调处理
    public void setUploadCallback(UploadCallback mHashCallBack) {
        this.uploadCallback = mHashCallBack;
    }


    public void setUploadEntity(UploadEntity mUploadEntity) {
        this.uploadEntity = mUploadEntity;
    }
}
