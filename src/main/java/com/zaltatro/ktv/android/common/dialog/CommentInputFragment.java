/*
 * DialogFragment host for CommentInputDialog. newInstance stores the activity and send callback,
 * and onCreateDialog builds the dialog with the stored hint. Every close path (dismiss, cancel,
 * onDismiss) first resets the host window's keyboard mode through restoreInputMode.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 评论的输入框容器，使用fragment包装评论输入框
 */
public class CommentInputFragment extends DialogFragment {
	private String hintText;
	private Activity activity;
	private CommentInputDialog.OnCommentSendListener callback;
	private CommentInputDialog dialog;

	public CommentInputFragment() {
	}

	/**
	 * The activity and callback live in plain fields, not arguments, so a fragment re-created by
	 * the system has both as null. onCreateDialog then falls back to getActivity(), and send taps
	 * reach no callback.
	 */
	public static CommentInputFragment newInstance(Activity activity, CommentInputDialog.OnCommentSendListener callBack) {
		CommentInputFragment frag = new CommentInputFragment();
		frag.activity = activity;
		frag.callback = callBack;
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new CommentInputDialog(activity != null ? activity : getActivity(), callback);
		// The hint is applied only here, so setHintText must be called before the dialog is
		// created.
		dialog.setHint(hintText);
		return dialog;
	}

	public void showDialog(FragmentManager fragmentManager) {
		try{
			show(fragmentManager, "dialog");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		// dialog is null until onCreateDialog has run, so dismissing earlier throws a
		// NullPointerException.
		dialog.restoreInputMode();
		super.dismiss();
	}
	
	/** Closes even after the host saved its state (support-v4 r7 has no such form: the catch takes it). */
	public void dismissAllowingStateLoss() {
		try{
			dialog.restoreInputMode();
			// Any exception thrown here, including one from restoreInputMode, is dropped without a
			// trace.
			super.dismiss();
		}catch(Exception e){
			
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.dialog.restoreInputMode();
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// restoreInputMode may run more than once for a single close. Each call sets the same
		// mode, so repeats change nothing.
		this.dialog.restoreInputMode();
		super.onDismiss(dialog);
	}

	public void setHintText(String hintText) {
		this.hintText = hintText;
	}

}
