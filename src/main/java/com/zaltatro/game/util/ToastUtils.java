/*
 * Shows short, bottom-anchored messages through the shared ToastWindow, built from inflated
 * layouts with a fixed display time. showToast and showToastWithIcon both end in showCustomToast
 * with 2000 ms, while the two shortcut toasts use their own layouts for 4000 ms. showToastAsync
 * hands a string to a main-looper handler, which shows it with the context held by GameController,
 * so it can be called from any thread.
 */
package com.zaltatro.game.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.widgets.ToastWindow;

public class ToastUtils {
    private static Handler handler;

    static {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The context comes from GameController when the message is delivered, not from
                // the caller.
                Context context = GameController.getInstance().getContext();
                switch (msg.what) {
                    // 17 is the only message code this handler reacts to; any other code is
                    // ignored.
                    case 17:
                        String msgStr = (String) msg.obj;
                        ToastUtils.showToast(context, msgStr);
                        break;
                }
            }
        };
    }


    public static void showToastAsync(String msg) {
        handler.obtainMessage(17, msg)
                .sendToTarget();
    }

    /**
     * Type 0 falls to the default branch, so only the text is shown.
     */
    public static void showToast(final Context context, CharSequence text) {
        showCustomToast(context, text, 0, null, 2000);
    }

    public static void showToastWithIcon(final Context context, CharSequence text) {
        showCustomToast(context, text, 1, null, 2000);
    }

    public static void showShortcutCreatedToast(final Context context) {
        ToastWindow mToast = ToastWindow.getInstance(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tipsV = inflate.inflate(R.layout.game_toast_gc_shortcut, null);
        mToast.setGravity(Gravity.BOTTOM);
        int customDuration = 4000;
        mToast.show(tipsV, customDuration);
    }

    public static void showShortcutFailedToast(final Context context) {
        ToastWindow mToast = ToastWindow.getInstance(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tipsV = inflate.inflate(R.layout.game_toast_gc_shortcut_not_create, null);
        mToast.setGravity(Gravity.BOTTOM);
        int customDuration = 4000;
        mToast.show(tipsV, customDuration);
    }

    /**
     * Inflates and shows views directly, so call it on the main thread or go through
     * showToastAsync.
     */
    public static void showCustomToast(final Context context, CharSequence text, int type, View.OnClickListener clickListener, int duration) {
        ToastWindow mToast = ToastWindow.getInstance(context);
        mToast.setGravity(Gravity.BOTTOM);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tipsV = inflate.inflate(R.layout.game_custom_toast_layout, null);

        TextView tv = (TextView) tipsV.findViewById(R.id.tv_toast_text);
        tv.setText(text);
        // Type 1 reveals the image view; type 2 reveals the button and attaches clickListener when
        // it is non-null; any other value shows the text alone.
        switch (type) {
            case 1: //with image
                ImageView ivYes = (ImageView) tipsV.findViewById(R.id.iv_toast_image);
                ivYes.setVisibility(View.VISIBLE);
                break;

            case 2: //with button
                Button btnJump = (Button) tipsV.findViewById(R.id.btn_toast_jump);
                btnJump.setVisibility(View.VISIBLE);
                if (clickListener != null) {
                    btnJump.setOnClickListener(clickListener);
                }
                break;

            default: //with text
                break;
        }

        mToast.show(tipsV, duration);
    }

}
