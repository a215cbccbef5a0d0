/*
 * DialogFragment wrapper that builds a CommentInputDialog in onCreateDialog from the activity,
 * listener and hint stored beforehand. It resets the activity's soft-input mode through
 * restoreInputMode on every dismiss or cancel. Call newInstance and setHintText before showDialog,
 * because the hint is applied only when the dialog is created.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import cn.jiajixin.nuwa.Hack;

public class CommentInputFragment extends DialogFragment {
    private Activity activity;
    private CommentInputDialog dialog;
    private CommentInputDialog.OnCommentSendListener callBack;
    private String hintText;

    {
        System.out.println(Hack.class);
    }

    public CommentInputFragment() {
    }

    public static CommentInputFragment newInstance(Activity activity, CommentInputDialog.OnCommentSendListener callBack) {
        CommentInputFragment frag = new CommentInputFragment();
        frag.activity = activity;
        frag.callBack = callBack;
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to the fragment's host activity when none was passed to newInstance.
        dialog = new CommentInputDialog(activity != null ? activity : getActivity(), callBack);
        dialog.setHintText(hintText);
        return dialog;
    }

    public void showDialog(FragmentManager fragmentManager) {
        try {
            // Any exception from show is printed and swallowed, so a failed show leaves no dialog
            // and raises no error to the caller.
            show(fragmentManager, "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        dialog.restoreInputMode();
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            // Any exception here, including one from restoreInputMode, is silently ignored.
            dialog.restoreInputMode();
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialog.restoreInputMode();
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dialog.restoreInputMode();
        super.onDismiss(dialog);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }
}
