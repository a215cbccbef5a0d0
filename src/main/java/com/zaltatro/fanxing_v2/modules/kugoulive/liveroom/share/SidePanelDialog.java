/*
 * Base dialog that appears as a full-height panel one third of the screen wide, anchored at the
 * top right. Subclasses supply onPrepareShow, called just before each show, and onCloseRequested,
 * called only by dismissWithCallback. onDismissState reports which close path ran: true for
 * dismissWithCallback, false for a plain dismiss.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.fanxing.R;

/**
 * @Description Side panel dialog shown from the top right corner of the screen
 */
public abstract class SidePanelDialog extends Dialog {

    private Window window = null;
    private boolean cancelOnOutside;
    protected boolean noAnimation = false;
    private int animStyle;
    private int screenWidth;
    private int screenHeight;

    public SidePanelDialog(Context context) {
        super(context, R.style.PopMenu);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        setCanceledOnTouchOutside(true);
        initDefaults();
        // Screen size is read once here, so the panel keeps this size even if the display later
        // rotates.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        window = getWindow();
    }

    private void initDefaults() {
        cancelOnOutside = true;
        animStyle = R.style.DialogShowStyle;
    }

    /**
     * 根据window属性和是否显示切换dialog的可见性
     */
    public void toggleVisibility() {
        if (isShowing()) {
            dismiss();
        } else {
            onPrepareShow();
            // dialog出现事件回调
            WindowManager.LayoutParams Params = window.getAttributes();
            // An animation value of 0 shows the panel without a window animation.
            if (!noAnimation) {
                Params.windowAnimations = animStyle;
            } else {
                Params.windowAnimations = 0;
            }

            // Example: a 1080 by 1920 screen gives a panel 360 wide and 1920 tall.
            Params.width = screenWidth / 3;
            Params.height = screenHeight;
            window.setAttributes(Params);
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            // 从右上角弹出
            super.show();
            // 调用dialog父类的show
        }
    }

    public void dismissWithCallback() {
        onCloseRequested(); // dismiss前的事件回调
        onDismissState(true);
        // Calls Dialog.dismiss directly, skipping the override below, so onDismissState runs only
        // once, with true.
        super.dismiss();
    }

    /**
     * 覆写dialog的dismiss行为并增加收回行为的回调事件
     */
    @Override
    public void dismiss() {
        onDismissState(false);
        super.dismiss();
    }

    /**
     * 要求出现时的事件回调代码
     */
    protected abstract void onPrepareShow();

    /**
     * 要求关闭时的事件回调代码
     */
    @Deprecated
    protected abstract void onCloseRequested();

    /**
     * 收回时的回调
     *
     * @param isToBottom
     */
    protected void onDismissState(boolean isToBottom) {
    }

}
