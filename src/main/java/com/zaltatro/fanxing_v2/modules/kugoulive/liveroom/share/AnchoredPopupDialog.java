/*
 * Shows a dialog as a panel on the right edge of the screen, one third of the screen wide and the
 * full screen tall, opened and closed with toggle. Subclasses supply prepareContent, which runs
 * just before each show, and cleanup, which runs only through dismissAndCleanUp. Both ways of
 * closing report through onDismissStateChanged, with a flag that tells which way was used. The
 * screen size and the window are read once, in the constructor, so later changes in display size
 * do not resize the panel.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.fanxing.R;

public abstract class AnchoredPopupDialog extends Dialog {
    private boolean ready;
    private int animationStyle;
    private int screenWidth;
    private int screenHeight;
    private Window window;
    protected boolean skipAnimation = false;

    /**
     * The PopMenu theme is applied before the window is read, and outside touches cancel the
     * dialog from the start.
     */
    public AnchoredPopupDialog(Context context) {
        super(context, R.style.PopMenu);

        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        setCanceledOnTouchOutside(true);

        initDefaults();

        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        window = this.getWindow();
    }

    private void initDefaults() {
        ready = true;
        animationStyle = R.style.DialogShowStyle;
    }

    protected abstract void prepareContent();

    @Deprecated
    protected abstract void cleanup();

    /**
     * Called when the pop dialog gets invisible.
     *
     * @param isDismissByMe {@code true} when dismissed through {@link #dismissAndCleanUp()}
     */
    protected void onDismissStateChanged(boolean isDismissByMe) {

    }

    /**
     * If the dialog is already showing, this closes it through dismiss, which reports false;
     * otherwise it prepares content, lays out the window and shows it.
     */
    public void toggle() {
        if (isShowing()) {
            dismiss();
        } else {
            prepareContent();

            // Layout example: on a 1080x1920 display the panel is 360 wide and 1920 tall;
            // skipAnimation set to true clears the window animation instead of using
            // DialogShowStyle.
            WindowManager.LayoutParams lp = window.getAttributes();
            if (!skipAnimation) {
                lp.windowAnimations = animationStyle;
            } else {
                lp.windowAnimations = 0;
            }
            /** 设置popwindow的宽 高为屏幕的1/3 和高 ***/
            lp.width = screenWidth / 3;
            lp.height = screenHeight;
            window.setAttributes(lp);
            // RIGHT|TOP pins the panel to the top-right corner, so together with the full height
            // it covers the right third of the screen.
            window.setGravity(Gravity.RIGHT | Gravity.TOP);

            super.show();
        }
    }

    /**
     * Runs {@link #cleanup()} and then dismisses the dialog.
     */
    public void dismissAndCleanUp() {
        // Order: subclass cleanup first, then the listener hook with true, then Dialog.dismiss
        // directly, so the overridden dismiss does not also report false.
        cleanup();
        onDismissStateChanged(true);
        super.dismiss();
    }

    @Override
    public void dismiss() {
        onDismissStateChanged(false);
        super.dismiss();
    }


}
