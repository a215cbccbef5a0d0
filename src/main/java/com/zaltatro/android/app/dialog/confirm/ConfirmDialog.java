package com.zaltatro.android.app.dialog.confirm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.common.dialog8.CustomDialog;

/**
 * The music core's confirm dialog: a message with confirm and cancel buttons (the app's
 * {@link CustomDialog}); the callback hears the press with the dialog's data.
 */
public class ConfirmDialog extends CustomDialog {

    public interface OnDialogClickListener extends DialogCallback {
    }

    private DialogCallback dialogCallback;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private Bundle data = new Bundle();
    /** A view under the body that some dialogs show (hidden unless a dialog shows it). */
    protected final View extraView;
    /** False while the base dialog lays itself out; after that a layout given is the body. */
    private boolean built;
    /** The buttons and title, for the dialogs that set them themselves. */
    protected final Button confirmButton;
    protected final Button cancelButton;
    protected final TextView titleView;

    public ConfirmDialog(Context context) {
        super(context);
        extraView = findViewById(R.id.comm_dialog_options);
        confirmButton = getPositiveButton();
        cancelButton = (Button) findViewById(R.id.comm_dialog_negative);
        titleView = getTitleView();
        built = true;
    }

    public ConfirmDialog(Context context, DialogCallback callback) {
        super(context);
        this.dialogCallback = callback;
        extraView = findViewById(R.id.comm_dialog_options);
        confirmButton = getPositiveButton();
        cancelButton = (Button) findViewById(R.id.comm_dialog_negative);
        titleView = getTitleView();
        built = true;
    }

    /** A screen's own layout for the dialog is shown as its body, above the buttons. */
    @Override
    public void setContentView(int layoutResID) {
        if (built) {
            setBodyView(getLayoutInflater().inflate(layoutResID, null));
        } else {
            super.setContentView(layoutResID);
        }
    }

    public void setTitleText(int resId) {
        setTitleText(getContext().getText(resId));
    }

    public void setOkText(int resId) {
        setPositiveText(getContext().getText(resId));
    }

    public void setNegativeText(int resId) {
        setNegativeText(getContext().getText(resId));
    }

    public void setNegativeVisible(boolean visible) {
        setCancelVisible(visible);
    }

    public void setCancelVisible(boolean visible) {
        setButtonMode(visible ? MODE_TWO_BUTTONS : MODE_POSITIVE_ONLY);
    }

    /** The data the callback gets with the press. */
    public void setData(Bundle data) {
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }

    public void setOkListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setOnPositiveClickListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setOnNegativeClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    /** Puts what the dialog's body holds into the data the callback gets with a confirm. */
    protected void onFillResult(Bundle output) {
    }

    /** The confirm button was pressed (before the listeners hear it). */
    protected void onConfirmClick(View v) {
    }

    /** The cancel button was pressed (before the listeners hear it). */
    protected void onCancelClick(View v) {
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();
        onConfirmClick(confirmButton);
        onFillResult(data);
        if (okListener != null) {
            okListener.onClick(getPositiveButton());
        }
        if (dialogCallback != null) {
            dialogCallback.onConfirm(data);
        }
    }

    @Override
    protected void onNegativeClick() {
        super.onNegativeClick();
        onCancelClick(cancelButton);
        if (cancelListener != null) {
            cancelListener.onClick(cancelButton);
        }
        if (dialogCallback != null) {
            dialogCallback.onCancel(data);
        }
    }

    public void setPositiveText(int resId) {
        setPositiveText(getContext().getText(resId));
    }

    public void setCancelText(int resId) {
        setCancelText(getContext().getText(resId));
    }

    public void setButtonText(int resId) {
        setButtonText(getContext().getText(resId));
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setConfirmText(String text) {
        setPositiveText(text);
    }

    public void setPositiveButtonText(int resId) {
        setPositiveText(resId);
    }

    public void setPositiveButtonText(String text) {
        setPositiveText(text);
    }

    public void setRightButtonText(String text) {
        setPositiveText(text);
    }

    public void setLeftButtonText(String text) {
        setNegativeText(text);
    }

    public void setContentTitle(String title) {
        setTitle(title);
    }

    /** Whether a press closes the dialog (false: the screen closes it when its work is done). */
    public void setAllowDismiss(boolean allow) {
        setAutoDismiss(allow);
    }

    /** Hears that the user confirmed. */
    public interface OnConfirmListener {
        void onClick();
    }

    public void setOnConfirmListener(final OnConfirmListener listener) {
        setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public void setContentMessage(String message) {
        setMessageText(message);
    }
}
