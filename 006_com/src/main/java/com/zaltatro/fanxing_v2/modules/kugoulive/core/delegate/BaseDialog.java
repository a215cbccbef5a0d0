/*
 * Keeps one dialog per controller, built around a content view that subclasses supply through
 * getContentView. showDialog tears down the previous dialog, detaches the content view from any
 * old parent, builds a new Dialog through createDialog and wires its dismiss and show events to
 * the overridable onDialogDismissed and onDialogShown hooks. The dialog is returned unshown, so
 * the caller must call show() on it. onDestroy dismisses whatever dialog is still held.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.delegate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.EventBusController;
import com.zaltatro.fanxing.R;

public abstract class BaseDialog extends EventBusController {

    /**
     * The current dialog. Every showDialog call replaces it, and dismissal does not clear it, so
     * it may refer to a dialog that is already dismissed.
     */
    protected Dialog dialog3;

    public BaseDialog(FxBaseActivity activity) {
        super(activity);
    }

    protected Dialog showDialog(int width, int height, boolean dimBehind, boolean landscape) {
        // Delegates with transparent set to false, keeping the theme's own window background.
        return showDialog(width, height, dimBehind, false, landscape);
    }

    protected Dialog showDialog(int width, int height, boolean dimBehind, boolean transparent,
                                boolean landscape) {
        //不要触发onDialogDismissed()
        if (dialog3 != null) {
            dialog3.setOnDismissListener(null);
            dialog3.setOnShowListener(null);
        }
        dismissDialog();
        View dialogView = getContentView();
        // A view can have only one parent, and the same content view may still sit in the previous
        // dialog's window; setContentView would throw IllegalStateException if it were not removed
        // first.
        if (dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        // Landscape dialogs sit at the right edge and others at the bottom, e.g. landscape=true
        // gives Gravity.RIGHT.
        dialog3 = createDialog(dialogView, width, height, landscape ? Gravity.RIGHT : Gravity.BOTTOM, dimBehind, transparent, landscape);
        dialog3.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismissed();
            }
        });
        dialog3.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                onDialogShown();
            }
        });
        return dialog3;
    }

    /**
     * 创建对话框
     *
     * @param view        内容视图
     * @param width       宽度
     * @param height      高度
     * @param gravity     位置
     * @param dimBehind   是否半透明
     * @param transparent 是否透明
     * @param landscape   横屏
     */
    protected Dialog createDialog(View view, int width, int height, int gravity, boolean dimBehind,
                                  boolean transparent, boolean landscape) {
        // The theme also depends on orientation, and the dialog closes when the user touches
        // outside it.
        Dialog dialog = new Dialog(activity, landscape ? R.style.Fanxing_KugouLive_Dialog : R.style.Fanxing_LiveRoom_Dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (!dimBehind) {
            // Clears only the dim flag, leaving any other flags set by the theme in place.
            lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        lp.gravity = gravity;
        lp.width = width;
        lp.height = height;
        // The attributes must be written back for gravity and size to take effect.
        dialogWindow.setAttributes(lp);
        if (transparent) {
            // A ColorDrawable of 0 is fully transparent, so only the content view's own background
            // shows.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    protected abstract View getContentView();

    public void dismissDialog() {
        if (dialog3 != null) {
            dialog3.dismiss();
        }
    }

    /**
     * Empty hooks that subclasses override to react to the dismissal and display of the dialog
     * built by showDialog.
     */
    protected void onDialogDismissed() {

    }

    protected void onDialogShown() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

}
