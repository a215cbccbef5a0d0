/*
 * Extends the upload progress dialog with error handling and a retry prompt. The base dialog's
 * cancel and background actions are forwarded to a RetryListener set through setCallback, and
 * nothing happens while none is set. notifyNoConnection opens an OK/cancel prompt: retry calls
 * onRetry and cancel cancels the upload. onUploadError closes this dialog and shows a toast chosen
 * by the error type.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DialogUtils;

public class UploadRetryDialog extends UploadProgressDialog {

    protected Dialog retryDialog;

    private RetryListener callback;

    public UploadRetryDialog(Context pContext) {
        super(pContext);
        // This listener reads callback when an action fires, so a RetryListener set later through
        // setCallback still receives the actions.
        super.setActionListener(new UploadProgressDialog.UploadActionListener() {

            @Override
            public void onCancel() {
                if(callback != null){
                    callback.onCancel();
                }
            }

            @Override
            public void onBackground() {
                if(callback != null){
                    callback.onBackUpload();
                }
            }

        });
    }

    @Override
    protected void initLayout() {
        // The title starts with the uploading string formatted with "0%".
        setTitleText(context.getString(R.string.ktv_uploading, "0%"));
        setMessageText("别上传违规作品哦，运营妹纸都会认真审核哒");
    }

    private void showUploadError(int type) {
        // Only types 1 and 2 show a toast. Any other value shows nothing after the dialog closes.
        if(type == 1){
            ToastUtils.showError(context, context.getString(R.string.ktv_upload_error_protocol));
        }else if (type == 2){
            ToastUtils.showError(context, context.getString(R.string.ktv_upload_error));
        }
    }

    private void showNoConnectionError() {
        showRetryDialog(context.getString(R.string.ktv_upload_error_no_connet));
    }

    protected void showRetryDialog(String message) {
        // The prompt is kept in retryDialog. The retry button calls callback.onRetry without a
        // null check, so setCallback must run before a retry can be clicked.
        retryDialog = DialogUtils.showOkCancelDialog(context, message, context.getString(R.string.ktv_tryagain),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        callback.onRetry();

                        dialog.dismiss();

                    }
                }, context.getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel also dismisses this upload dialog through cancelUpload, not only the
                        // prompt.
                        cancelUpload();

                        dialog.dismiss();

                    }
                });
    }

    public void notifyNoConnection() {
        showNoConnectionError();
    }

    public void onUploadError(int type) {
        // The dialog is dismissed first, and then the error toast is shown.
        dismiss();
        showUploadError(type);
    }

    public void setCallback(RetryListener pCallBack) {
        callback = pCallBack;
    }

    public interface RetryListener {
        public void onCancel();

        public void onRetry();

        public void onBackUpload();
    }

}
