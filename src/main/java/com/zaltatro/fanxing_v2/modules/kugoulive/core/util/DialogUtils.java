/*
 * Builds the module's dialogs from one shared layout, and every public entry point ends up in
 * createDialog. That method inflates the layout, sizes the window to 275 dp wide, fills in or
 * hides the title, message and buttons, and wires clicks to an optional DialogButtonListener. It
 * shows the dialog only when the context is an Activity that is not finishing. The recharge
 * variant wraps the caller's listener so that confirming also dismisses the dialog and opens the
 * recharge screen, and it restyles the views after the dialog is built. Callers always get the
 * Dialog back, whether or not it was shown.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;

public class DialogUtils {
    /**
     * Two-button form that leaves the dialog cancelable and the confirm button in its normal
     * color.
     */
    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence confirmBtnText,  CharSequence cancelBtnText, DialogButtonListener listener) {
        return showConfirmDialog(context, title, message, confirmBtnText, cancelBtnText, true, listener);
    }

    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence confirmBtnText, CharSequence cancelBtnText, boolean cancalable, DialogButtonListener listener) {
        return createDialog(context, null, title, message, confirmBtnText, cancelBtnText, cancalable, false, listener);
    }

    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence btnText, DialogButtonListener listener) {
        return showConfirmDialog(context, title, message, btnText, true, listener);
    }

    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence btnText, boolean buttonCancel, DialogButtonListener listener) {
        return showConfirmDialog(context, null, title, message, btnText, buttonCancel, listener);
    }

    /**
     * Puts a caller-supplied view in place of the message text; the message TextView is hidden
     * because message is passed as null.
     */
    public static Dialog showViewDialog(Context context, View view, CharSequence title, CharSequence confirmBtnText, CharSequence cancelBtnText, boolean cancalable, boolean highLightConfirmBtn, DialogButtonListener listener) {
        return createDialog(context, view, title, null, confirmBtnText, cancelBtnText, cancalable, highLightConfirmBtn, listener);
    }

    /**
     * Shared builder for every dialog in this class; the layout is inflated without a parent, so
     * the window attributes set below decide the dialog's size.
     */
    private static Dialog createDialog(Context context, View contentView, CharSequence title, CharSequence message, CharSequence confirmBtnText, CharSequence cancelBtnText, boolean cancalable, boolean highLightConfirmBtn, DialogButtonListener listener) {
        final Dialog dialog = new Dialog(context, R.style.Fanxing_Custom_Dialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.fx_kugoulive_dialog_layout, null);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.fx_dialog_show_fade);
        // Clearing the decor view padding lets the 275 dp width go to the content rather than
        // being inset by the theme's background padding.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 275 dp converted to pixels for this screen, and the height wraps the
        // content.
        lp.width = NetworkUtils.dpToPx(context, 275);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setContentView(rootView);
        dialog.setCancelable(cancalable);
        // These lookups rely on the layout using the framework ids title, message, button1 and
        // button3; showRechargeDialog finds the same views again by these ids.
        final TextView titleTv = (TextView) dialog.findViewById(android.R.id.title);
        final TextView messageTv = (TextView) dialog.findViewById(android.R.id.message);
        final Button button1 = (Button) dialog.findViewById(android.R.id.button1);
        final Button cancelButton = (Button) dialog.findViewById(android.R.id.button3);
        // A null or empty title or message hides its view rather than leaving a blank row.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        if (TextUtils.isEmpty(message)) {
            messageTv.setVisibility(View.GONE);
        } else {
            messageTv.setText(message);
        }
        // Highlighting only changes the confirm text color.
        if (highLightConfirmBtn) {
            button1.setTextColor(context.getResources().getColor(R.color.fx3_default_primary_color));
        }
        button1.setText(confirmBtnText);
        button1.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // When a listener is present, confirming does not close the dialog, so the
                // listener must dismiss it, as the recharge wrapper does. Without a listener, the
                // dialog is simply cancelled.
                if (listener != null) {
                    listener.onConfirm(dialog);
                } else {
                    dialog.cancel();
                }
            }
        });
        cancelButton.setText(cancelBtnText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The cancel button always cancels the dialog first and then notifies the
                // listener, so onCancel receives a dialog that is already closed.
                dialog.cancel();
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });

        // If both texts are empty, the whole button bar is hidden. If only the cancel text is
        // empty, the cancel button and its divider are hidden so the confirm button stands alone.
        if (TextUtils.isEmpty(confirmBtnText) && TextUtils.isEmpty(cancelBtnText)) {
            dialog.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(cancelBtnText)) {
            dialog.findViewById(R.id.button_divider).setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
        if (contentView != null) {
            // The custom view is added to the content frame and fills it in both directions.
            FrameLayout contentLayout = (FrameLayout) dialog.findViewById(R.id.dialog_content);
            contentLayout.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // With a non-Activity context or a finishing Activity, the dialog is built but never
        // shown. Exceptions from show() are swallowed, so the returned dialog does not tell the
        // caller whether it appeared.
        if (context instanceof Activity) {
            if (!((Activity)context).isFinishing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                }
            }
        }
        return dialog;
    }

    /**
     * 展示充值提醒dialog
     */
    public static Dialog showRechargeDialog(final Context context) {
        // Passes no caller listener, but the wrapper below still dismisses the dialog and opens
        // the recharge screen.
        return showRechargeDialog(context,null);
    }

    public static Dialog showRechargeDialog(final Context context,final DialogButtonListener listener) {
        Dialog dialog =  showConfirmDialog(context, context.getString(R.string.fx_common_recharge_title)
                , context.getString(R.string.fx_common_recharge_tips)
                , context.getString(R.string.fx_common_recharge_ok)
                , context.getString(R.string.cancel),new DialogButtonListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onConfirm(DialogInterface dialogInterface) {
                        if(listener!=null){
                            listener.onConfirm(dialogInterface);
                        }
                        dialogInterface.dismiss();
                        RechargeDialogs.startRechargeActivity(context);
                    }
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if(listener!=null){
                            listener.onCancel(dialogInterface);
                        }
                    }
                });
        // The restyling runs after showConfirmDialog, which may already have shown the dialog, so
        // the views change in place. Text sizes are in sp, and the padding values are dp converted
        // to pixels.
        Button btn = (Button) dialog.findViewById(android.R.id.button1);
        btn.setTextColor(context.getResources().getColor(R.color.skin_common_widget));
        TextView title = (TextView) dialog.findViewById(android.R.id.title);
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        title.setTextSize(15);
        message.setTextSize(15);
        message.setTextColor(context.getResources().getColor(R.color.fx_kugoulive_common_black));
        title.setPadding(0,NetworkUtils.dpToPx(context,10),0,0);
        message.setPadding(NetworkUtils.dpToPx(context,20),0,NetworkUtils.dpToPx(context,20),NetworkUtils.dpToPx(context,10));

        return dialog;
    }

    /**
     * Callbacks for the two dialog buttons; when a listener is given, onConfirm is in charge of
     * closing the dialog, because createDialog cancels on confirm only when no listener is set.
     */
    public interface DialogButtonListener {
        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);

    }
}
