/*
 * Hosts CommentDialog inside a DialogFragment so the fragment manager controls showing it.
 * newInstance stores the activity and send listener, and setHintText must be called before the
 * dialog is created to take effect. onCreateDialog builds the CommentDialog from those values.
 * Each dismiss or cancel path first resets the activity's soft-input mode through
 * restoreSoftInput.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class CommentInputFragment extends DialogFragment {
    private Activity activity;
    private CommentDialog.OnSendListener callBack;
    private CommentDialog commentDialog;

    private String hintText;

    public static CommentInputFragment newInstance(Activity activity, CommentDialog.OnSendListener callBack) {
        CommentInputFragment frag = new CommentInputFragment();
        frag.activity = activity;
        frag.callBack = callBack;
        return frag;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to the attached activity when no activity was passed to newInstance.
        commentDialog = new CommentDialog(activity != null ? activity : getActivity(), callBack);
        // The hint is applied only here, so setHintText after the dialog exists has no visible
        // effect.
        commentDialog.setHint(hintText);
        return commentDialog;
    }

    public void showDialog(FragmentManager fragmentManager) {
        try {
            // show can throw, for example after the host's state was saved; the exception is
            // printed and nothing is shown.
            show(fragmentManager, "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // commentDialog exists only after onCreateDialog has run.
        commentDialog.restoreSoftInput();
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            // Unlike dismiss, this path checks for null and swallows any exception, so it can be
            // called before the dialog is created or after the state is saved.
            if (commentDialog != null) {
                commentDialog.restoreSoftInput();
            }
            super.dismissAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        commentDialog.restoreSoftInput();
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        commentDialog.restoreSoftInput();
        super.onDismiss(dialog);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }
}
