package com.zaltatro.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogCallback;

/**
 * The plain message dialog: a title, the message the caller sets, and one or two buttons that
 * call back the caller's listener (see {@link CustomDialog}).
 */
public class CommonDialog extends CustomDialog {

    /** Told of the buttons, and when the dialog shows and closes. */
    public interface OnDialogListener extends DialogCallback {

        default void onShow() {
        }

        default void onDismiss() {
        }
    }

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, DialogCallback callback) {
        super(context, callback);
    }

    public CommonDialog(Context context, final OnDialogListener listener) {
        super(context, listener);
        if (listener != null) {
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    listener.onShow();
                }
            });
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onDismiss();
                }
            });
        }
    }

    /** Empties the body (message, view and options) so the caller can fill the dialog anew. */
    public void init() {
        setBodyView(null);
        getMessageView().setText(null);
        getMessageView().setVisibility(android.view.View.GONE);
    }
}
