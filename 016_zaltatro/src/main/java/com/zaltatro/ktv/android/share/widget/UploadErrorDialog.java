/*
 * Extends the upload progress dialog with error handling. After an upload ends, handleUploadStatus
 * closes the progress dialog and reacts to the status code with a toast, the flow tips dialog or a
 * no-network tip. Cancel, retry and close events all go out through one UploadErrorListener, which
 * the constructor also wires to the parent's cancel and background actions. A retry/cancel confirm
 * dialog covers the no-connection case.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.dialog.FlowTipsDialog;

/**
 * 上传错误dialog
 *
 */
public class UploadErrorDialog extends UploadProgressDialog {

    private UploadErrorListener uploadListener;
    protected Dialog errorDialog;
    
	public UploadErrorDialog(Context pContext) {
		super(pContext);			
		// Maps the parent's cancel action to onCancel and its background action to onClose, so
		// callers only deal with UploadErrorListener.
		super.setActionListener(new UploadActionListener() {			
			@Override
			public void onCancel() {
				if (uploadListener != null) {
					uploadListener.onCancel();
				}				
			}
			
			@Override
			public void onBackground() {
				if(uploadListener != null){
					uploadListener.onClose();
				}
			}
		});
	}
	
	@Override
	protected void initLayout() {
		setTitleText(context.getString(R.string.ktv_uploading, "0%"));
		setMessageText("别上传违规作品哦，运营妹纸都会认真审核哒");
	}
	
	/**
	 * 处理上传结果
	 * @param status
	 */
	private void handleUploadResult(int status) {
		// Status 1 and 2 show different error toasts, 4 goes through the network checks below, and
		// any other value does nothing.
		if(status == 1){
			ToastUtils.showError(context, context.getString(R.string.ktv_upload_error_protocol));
		}else if(status == 2){
			ToastUtils.showError(context, context.getString(R.string.ktv_upload_error));
		}else if (status == 4) {
			// The flow tips are considered when the network is up or when this runs off the main
			// thread; only a main-thread call with no network shows the no-network tip.
			if(UserEnvironment.isNetworkAvailable()|| Looper.getMainLooper() != Looper.myLooper()){
				if(NetworkUtils.shouldShowFlowTips(context)){
					showFlowTips();
				}
			}else {
				NetworkUtils.showNoNetworkTip(context);
			}
		}
	}
		
	/**
	 * 显示流量提示
	 */
	private void showFlowTips() {
		// Buy only closes the tip. Skip also turns flow tips off in AccountManager and then asks
		// the listener to retry the upload.
		FlowTipsDialog.FlowTipsListener flowApplyCallback = new FlowTipsDialog.FlowTipsListener() {			
			@Override
			public void onBuyClick(Dialog pDialog) {
				pDialog.dismiss();
			}
			
			@Override
			public void onSkipClick(Dialog pDialog) {
				pDialog.dismiss();
				AccountManager.getInstance().setFlowTipsEnabled(false);
				if (uploadListener != null) {
					uploadListener.onRetry();
				}
			}
		};
		FlowTipsDialog ktvFlowTipsDialog = new FlowTipsDialog(context, flowApplyCallback);
		ktvFlowTipsDialog.showOptions("上传");
		ktvFlowTipsDialog.show();
	}
	
	/**
	 * 显示网络错误信息
	 */
	private void showNoConnectionError() {
		String message = context.getString(R.string.ktv_upload_error_no_connet);
		showErrorDialog(message);
	}

	/**
	 * Retry notifies onRetry before closing the confirm dialog. Cancel runs the parent's
	 * cancelUpload, which also dismisses this progress dialog, and then closes the confirm dialog.
	 */
	protected void showErrorDialog(String message) {
		OnClickListener retryListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (uploadListener != null) {
					uploadListener.onRetry();
				}
				dialog.dismiss();
			}
		};
		OnClickListener closeListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelUpload();
				dialog.dismiss();
			}
		};
		// The returned dialog replaces any earlier one held in errorDialog.
		errorDialog = DialogFactory.showConfirmDialog(context, message, context.getString(R.string.ktv_tryagain), retryListener, context.getString(R.string.ktv_cancel), closeListener);
	}
	
	public void handleNoConnection() {
		showNoConnectionError();
	}
	
	public void handleUploadStatus(int upStatus) {
		try {
			// The progress dialog is closed before the result is handled, so a toast or tip shows
			// without it; a failing dismiss is printed and does not stop the handling.
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		//错误在这里处理
		handleUploadResult(upStatus);	
	}

	@Override
	public void dismiss() {
		// Any exception from closing is printed and swallowed, so callers never see it.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUploadListener(UploadErrorListener pCallBack) {
		uploadListener = pCallBack;
	}

    public interface UploadErrorListener {
        void onCancel();
        void onRetry();

		void onClose();
	}

}
