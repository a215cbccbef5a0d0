package com.zaltatro.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that pops up from the bottom edge of the screen (share sheets, menus, pickers). The
 * subclass sets its own content view. {@link #showFromBottom()} shows it sliding up,
 * {@link #dismissToBottom()} closes it sliding down.
 * <p>
 * Hooks for subclasses: {@link #onShow()} (then {@link #onPopupShow()}) when it shows;
 * {@link #onDismiss(boolean)} when it closes, with true when it closed through
 * {@link #dismissToBottom()}, which calls {@link #onDismiss()}, {@link #onPopupDismiss()} and
 * {@link #onHide()} in turn.
 */
public class PopupDialog extends android.app.Dialog {

    private boolean closingToBottom;

    public PopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        super.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                PopupDialog.this.onShow();
            }
        });
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                boolean toBottom = closingToBottom;
                closingToBottom = false;
                PopupDialog.this.onDismiss(toBottom);
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /** Shows the dialog along the bottom edge, as wide as the screen. */
    public void showFromBottom() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    /** Closes the dialog, sliding it down. */
    public void dismissToBottom() {
        if (isShowing()) {
            closingToBottom = true;
            dismiss();
        }
    }

    /** The dialog has shown. */
    protected void onShow() {
        onPopupShow();
    }

    protected void onPopupShow() {
    }

    /** The dialog has closed; {@code toBottom} is true when it closed by {@link #dismissToBottom()}. */
    protected void onDismiss(boolean toBottom) {
        onDismiss();
    }

    protected void onDismiss() {
        onPopupDismiss();
    }

    protected void onPopupDismiss() {
        onHide();
    }

    protected void onHide() {
    }
}
