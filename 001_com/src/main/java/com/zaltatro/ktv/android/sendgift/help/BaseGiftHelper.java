/*
 * Supplies gift-sending helpers with progress, alert and toast dialogs built on the fragment's
 * context. The progress dialog is static and shared by every instance: each new helper dismisses
 * any visible one and replaces it with its own, and the static show and dismiss methods act on the
 * latest.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.helper.KtvBaseHelper;
import com.zaltatro.ktv.android.common.dialog.KtvDialog;

public class BaseGiftHelper extends KtvBaseHelper {
	private static ProgressDialog progressDialog;
	private static KtvDialog alertDialog;

	public BaseGiftHelper(KtvBaseFragment mFragment) {
		super(mFragment);
		// Dismissing first keeps the old dialog from staying on screen once its reference is
		// replaced.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(getContext());
	}

	public static void showProgress(String msg) {
		try {
			// If the dialog is already showing, it is dismissed and the method recurses once; that
			// pass finds it hidden and shows the new message.
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.setMessage(msg);
				progressDialog.show();
			} else if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				showProgress(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismissProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showConfirmDialog(String msg) {
		alertDialog = new KtvDialog.KtvDialogBuilder(getContext()).setMessage(msg)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	public void showChoiceDialog(String msg, String yesBtnStr,
			String noBtnStr, DialogInterface.OnClickListener clickListener) {
		// Positive runs the caller's listener; negative and an outside touch just close the
		// dialog, which overwrites the shared alertDialog field.
		alertDialog = new KtvDialog.KtvDialogBuilder(getContext())
				.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton(yesBtnStr, clickListener)
				.setNegativeButton(noBtnStr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	public void showToast(String msg) {
		ToastUtils.show(getContext(), msg);
	}
}
