/*
 * Base for the gift helpers, adding toast and dialog shortcuts to BaseDelegate and one progress
 * dialog shared by all instances through a static field.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.framework.common.util.DialogUtils;

public class GiftHelperBase extends BaseDelegate {
	/**
	 * Each new helper dismisses the previous dialog if it is showing and replaces it, so the field
	 * belongs to the most recently built helper's activity.
	 */
	private static ProgressDialog progressDialog;

	public GiftHelperBase(KtvBaseFragment mFragment) {
		super(mFragment);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(getActivity());
	}
	
	public  static void showProgressDialog(String msg){
		try {
			if (progressDialog!=null&&!progressDialog.isShowing()) {
				progressDialog.setMessage(msg);
				progressDialog.show();
			}else if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
				// When the dialog is already showing, it is dismissed and this call repeats once,
				// now taking the first branch to show the new message.
				showProgressDialog(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void dismissProgressDialog(){
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public void showMessageDialog(String msg){
		DialogUtils.showConfirmDialogNoTitle(context,msg,null);
	}
	
	public void showConfirmDialog(String msg,String positiveMsg,String negativeMsg,DialogInterface.OnClickListener listener){
		DialogUtils.createDialog(context,"提示", msg,positiveMsg,listener,negativeMsg,null);
	}
	
	public void showToast(String msg){
		ToastUtils.show(getActivity(), msg);
	}
}
