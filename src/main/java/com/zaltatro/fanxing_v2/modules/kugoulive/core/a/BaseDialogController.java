/*
 * Base for live-room controllers that present one dialog at a time, built around a view supplied
 * by the subclass. showDialogWithOptions tears down any current dialog, asks createContentView for
 * the view and hands it to createDialog with size, gravity, dim and background options. It then
 * wires the show and dismiss listeners to the onDialogShown and onDialogDismissed hooks. Through
 * LiveEventController the controller is also on the event bus; onDestroy unregisters it there and
 * then dismisses any open dialog.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.a;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

public abstract class BaseDialogController extends LiveEventController {
    protected Dialog dialog;

    public BaseDialogController(FxBaseActivity baseActivity) {
        super(baseActivity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Same as showDialogWithOptions with an opaque window background.
     */
    protected Dialog showDialog(int width, int height, boolean dimBehind, boolean rightAligned) {
        return showDialogWithOptions(width, height, dimBehind, false, rightAligned);
    }

    protected Dialog showDialogWithOptions(int width, int height, boolean dimBehind,
                                           boolean transparentBackground, boolean rightAligned) {
        // Clearing the listeners before dismissing the old dialog stops onDialogDismissed from
        // running for a dialog that is only being replaced.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
        }
        dismissDialog();

        // Subclasses may return the same view on every call, so it is detached from the previous
        // dialog before being set as new content.
        View contentView = createContentView();
        if (contentView.getParent() != null)
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        // rightAligned selects both the gravity (right or bottom) and, inside createDialog, the
        // dialog style.
        dialog = createDialog(contentView, width, height,
                rightAligned ? Gravity.RIGHT : Gravity.BOTTOM,
                dimBehind, transparentBackground, rightAligned);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismissed();
            }
        });
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onShow(DialogInterface dialog) {
                BaseDialogController.this.onDialogShown();
            }
        });
        return this.dialog;
    }

    protected abstract View createContentView();

    /**
     * Overridable factory. width and height go straight into the window layout params, so they may
     * be pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants. When dimBehind is false,
     * FLAG_DIM_BEHIND is cleared from whatever the style set.
     */
    protected Dialog createDialog(View view, int width, int height, int gravity,
                                  boolean dimBehind, boolean transparentBackground, boolean rightAligned) {
        Dialog dialog;
        if (rightAligned)
            dialog = new Dialog(this.activity, R.style.Fanxing_KugouLive_Dialog);
        else
            dialog = new Dialog(this.activity, R.style.Fanxing_LiveRoom_Dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        if (!dimBehind)
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.gravity = gravity;
        layoutParams.width = width;
        layoutParams.height = height;
        dialogWindow.setAttributes(layoutParams);
        // ColorDrawable(0) is fully transparent, so only the content view's own background shows.
        if (transparentBackground)
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    /**
     * Empty by default. It runs on every dismissal of the current dialog, but not when that dialog
     * is replaced by showDialogWithOptions.
     */
    protected void onDialogDismissed() {
    }

    /**
     * Empty hook, run through the show listener once the dialog window is displayed.
     */
    protected void onDialogShown() {
    }

    /**
     * Keeps the field pointing at the dismissed dialog; the listeners stay attached, so
     * onDialogDismissed still fires.
     */
    public void dismissDialog() {
        if (this.dialog != null)
            this.dialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }
}
