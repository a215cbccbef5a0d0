/*
 * Base for the gift-dialog presenters, adding a progress dialog, one-button and two-button message
 * dialogs and toasts on top of the fragment delegate. The progress and confirm dialogs live in
 * static fields. Each new helper therefore replaces the progress dialog for all helpers, and the
 * static showProgress and dismissProgress act on the one built most recently.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.CommonDialog;

public class GiftDialogHelper extends com.zaltatro.ktv.android.common.delegate.BaseDelegate{
	private static ProgressDialog progressDialog;
	private static CommonDialog confirmDialog;
	public GiftDialogHelper(KtvBaseFragment mFragment) {
		super(mFragment);
		progressDialog = new ProgressDialog(getContext());
	}
	
	public static void showProgress(String msg){
		if(progressDialog != null && !progressDialog.isShowing()){
			progressDialog.setMessage(msg);
			progressDialog.show();
		}else if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			showProgress(msg);
		}

	}
	
	public static void dismissProgress(){
		// Expects a helper to have been constructed, since the constructor is the only place that
		// sets this field.
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	
	public void showMessageDialog(String str){
		confirmDialog=new CommonDialog.Builder(getContext())
		.setMessage(str)
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		}).create();
		confirmDialog.show();
		
	}

	public void showConfirmDialog(String str,String msgStr,String financialStr,DialogInterface.OnClickListener cList){
		confirmDialog= new CommonDialog.Builder(getContext())
		.setTitle("提示")
		.setMessage(str)
		.setPositiveButton(msgStr,cList)
		.setNegativeButton(financialStr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// This dismisses the dialog whose button was pressed.
				dialogInterface.dismiss();
			}
		}).create();
		// Tapping outside cancels the dialog. The positive button runs the caller's listener,
		// while the negative button only dismisses.
		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.show();
	}
	
	public void showToast(String msg){
		ToastUtils.show(getContext(), msg);
	}
}
