/*
 * Dialog base whose constructor applies the cancel settings, then inflates the subclass content
 * view at full width and wrapped height. The public setters edit the window's current layout
 * attributes in place for position, size and gravity. The two scale setters turn a fraction of the
 * screen size from SystemUtils into a pixel dimension.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.utils.SystemUtils;

public abstract class BaseWindowDialog extends Dialog {
    private final String tag = BaseWindowDialog.class.getSimpleName();
    protected Context context;
    protected View contentView;

    protected BaseWindowDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, R.style.Ktv_Dialog);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        this.context = context;
        // initContent calls the abstract createContentView from this constructor, before any
        // subclass constructor body has run.
        initContent();
    }

    public BaseWindowDialog(Context context) {
        // Defaults to a dialog that cannot be cancelled, with no cancel listener.
        this(context, false, null);
    }

    private void initContent() {
        contentView = createContentView(LayoutInflater.from(context));
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setWindowWidth(WindowManager.LayoutParams.FILL_PARENT);
        setWindowHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    protected abstract View createContentView(LayoutInflater inflater);

    public void setWindowY(int y) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = y;
    }

    public void setWindowWidth(int width) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
    }

    public void setWindowHeight(int height) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = height;
    }

    /**
     * @param scale
     *            the width percent of screen
     */
    public void setWindowWidthScale(float scale) {
        // Values outside 0 to 1 are logged and ignored, leaving the width unchanged. For example,
        // 0.8 on a 1080-pixel-wide screen yields 864.
        if (scale < 0 || scale > 1) {
            LogUtil.warn(tag, "setWindowWidthScale scale must be scale < 0 || scale > 1 :" + scale);
            return;
        }
        int width = SystemUtils.getScreenWidth(context);
        setWindowWidth((int) (width * scale));
    }

    /**
     * @param scale
     *            the height percent of screen
     */
    public void setWindowHeightScale(float scale) {
        // Uses the same range check as the width. For example, 0.5 on a 1920-pixel-tall screen
        // gives a height of 960, and the cast truncates any fraction.
        if (scale < 0 || scale > 1) {
            LogUtil.warn(tag, "setWindowHeightScale scale must be scale < 0 || scale > 1 :" + scale);
            return;
        }
        int height = SystemUtils.getScreenHeight(context);
        setWindowHeight((int) (height * scale));
    }

    public void setGravity(int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = gravity;
    }

}
