/*
 * Upload progress dialog that reports its outcomes through an UploadCallback. The parent's cancel
 * and background actions are forwarded to onCancel and onConfirm. The flow-tips skip button and
 * the retry dialog's retry button both call onRetry, while the retry dialog's cancel button calls
 * cancelUpload. onUploadResult closes the progress dialog, then shows a toast, an offline tip or a
 * flow-tips dialog depending on the error type and message. callback is read each time an event
 * fires, so it may be set after construction and may stay null.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;

public class UploadDialog extends UploadProgressDialog {

    private UploadCallback callback;

    public UploadDialog(Context context) {
        super(context);
        super.setActionListener(new UploadActionListener() {

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onBackground() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        // The title starts at 0% as the initial progress, and the message is a fixed notice.
        setTitle("0%");
        setMessage("\u522b\u4e0a\u4f20\u8fdd\u89c4\u4f5c\u54c1\u54e6\uff0c\u8fd0\u8425\u59b9\u7eb8\u90fd\u4f1a\u8ba4\u771f\u5ba1\u6838\u54d2");
    }

    /**
     * When errorType is 4 or msg is empty, types 1 and 2 toast fixed strings, type 4 runs the
     * network checks, and any other type shows nothing. Otherwise msg itself is toasted, except
     * the exact text Too big, which is replaced by a fixed message. For example, (2, "") toasts
     * the generic upload error, (4, "timeout") ignores its text and goes to the network checks,
     * and (3, "") shows nothing.
     */
    private void showError(int errorType, String msg) {
        if (errorType == 4 || TextUtils.isEmpty(msg)) {
            if (errorType == 1) {
                ToastUtils.showToast(context, context.getString(R.string.ktv_upload_error_protocol));
            } else if (errorType == 2) {
                ToastUtils.showToast(context, context.getString(R.string.ktv_upload_error));
            }else if(errorType == 4){
                // The offline tip appears only when offline and on the main thread; off the main
                // thread, or when online, the mobile data check runs instead and may open the
                // flow-tips dialog.
                if (!UserEnvironment.isOnline() && Looper.getMainLooper() == Looper.myLooper()) {
                    NetworkUtils.showOfflineTip(context);
                } else if (NetworkUtils.isUsingMobileData(context)) {
                    this.showFlowTipsDialog();
                }
            }
        }else{
            if("Too big".equals(msg)){
                ToastUtils.showToast(context, "\u4e0a\u4f20\u6587\u4ef6\u5927\u5c0f\u8d85\u8fc7\u9650\u5236");
            }else{
                ToastUtils.showToast(context, msg);
            }
        }
    }
    
  //流量提示
    private void showFlowTipsDialog(){
        // Buying only closes the dialog; skipping closes it, turns the flow-tips setting off in
        // CommonSettings for later uploads, and then asks the callback to retry.
        FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(context, new FlowTipsDialog.FlowTipsListener() {
            @Override
            public void onBuyClick(Dialog dialog) {
                dialog.dismiss();
            }
            
            @Override
            public void onSkipClick(Dialog dialog) {
                dialog.dismiss();
                CommonSettings.getInstance().setShowFlowTips(false);
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });
        ktvFlowTipsDialog.showOptions("\u4e0a\u4f20");
        ktvFlowTipsDialog.show();
    }
    
    /**
     * Holds the last retry dialog shown; inside the click handlers the parameter named dialog
     * shadows this field, so they dismiss the dialog that was clicked.
     */
    protected Dialog dialog;

    protected void showRetryDialog(String msg) {
        dialog = DialogUtils.showOkCancelDialog(context, msg,
                context.getString(R.string.ktv_tryagain),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onRetry();
                        }
                        dialog.dismiss();
                    }
                }, context.getString(R.string.ktv_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel goes through cancelUpload rather than the callback, and only then
                        // closes the dialog.
                        cancelUpload();
                        dialog.dismiss();
                    }
                });
    }

    private void showNoConnection() {
        showRetryDialog(context.getString(R.string.ktv_upload_error_no_connet));
    }

    /**
     * Entry point for a missing connection: it shows the retry dialog with the no-connection text
     * instead of the error toasts.
     */
    public void onNoConnection() {
        showNoConnection();
    }

    public void onUploadResult(int errorType, String msg) {
        // The progress dialog is closed before feedback is shown; failures while closing are
        // printed and swallowed so the feedback still appears.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showError(errorType, msg);
    }

    @Override
    public void dismiss() {
        // Exceptions from the parent dismiss are printed and ignored, so callers never see them.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void setUploadCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public interface UploadCallback {
        public void onCancel();

        public void onRetry();

        void onConfirm();
    }
}
