/*
 * Offers a dialog base whose size, vertical offset and gravity are set through the window's layout
 * attributes. Construction sets cancelability and the cancel listener, then asks the subclass for
 * its content view. The view is installed with match-parent width and wrap-content height. The
 * one-argument constructor makes the dialog non-cancelable with no cancel listener. The scale
 * setters turn a 0 to 1 fraction of the screen size into pixels and pass it to the absolute
 * setters.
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
import com.zaltatro.ktv.resource.R;
import com.zaltatro.common.utils.NetworkUtils;

public abstract class BaseWindowDialog extends Dialog {
    private final String logTag = BaseWindowDialog.class.getSimpleName();
    protected Context context;
    protected View contentView;

    protected BaseWindowDialog(Context context,
                               boolean cancelable,
                               OnCancelListener onCancelListener) {
        super(context, R.style.Ktv_Dialog);
        setCancelable(cancelable);
        setOnCancelListener(onCancelListener);
        this.context = context;
        // initContent calls the abstract createContentView from this constructor, before subclass
        // fields are initialized.
        initContent();
    }

    public BaseWindowDialog(Context context) {
        this(context, false, null);
    }

    private void initContent() {
        contentView = createContentView(LayoutInflater.from(context));
        // The view's layout params and the window attributes both start at full width and wrap
        // height; subclasses can change them after construction.
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setWindowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 创建视图
     *
     * @param inflater 布局填充器
     * @return 要显示的视图
     */
    protected abstract View createContentView(LayoutInflater inflater);

    /**
     * 设置Y轴位置
     *
     * @param y 具体位置
     */
    public void setWindowY(final int y) {
        final Window window = getWindow();
        // With TOP or BOTTOM gravity, y is an offset from that edge; with default gravity the
        // window manager ignores it.
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = y;
    }

    /**
     * 设置对话框宽度
     *
     * @param width 具体宽度
     */
    public void setWindowWidth(int width) {
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Accepts a pixel size or the MATCH_PARENT and WRAP_CONTENT constants.
        lp.width = width;
    }

    /**
     * 设置对话框高度
     *
     * @param height 具体高度
     */
    public void setWindowHeight(int height) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = height;
    }

    /**
     * 设置对话框宽度比例,屏幕宽度 * widthScale
     *
     * @param widthScale 对话框宽度比例 取值0到1.0
     */
    public void setWindowWidthScale(float widthScale) {
        // Out-of-range values are logged and ignored; both 0 and 1.0 are accepted.
        if (widthScale < 0f || widthScale > 1.0f) {
            LogUtil.error(logTag, "setWindowWidthScale scale must be scale < 0 || scale > 1 :" + widthScale);
            return;
        }
        int width = NetworkUtils.getScreenWidth(context);
        // The cast truncates; for example, a screen width of 1080 with 0.8 gives 864 pixels.
        int dialogWidth = (int) (width * widthScale);
        setWindowWidth(dialogWidth);
    }

    /**
     * 设置对话框高度比例,屏幕高度 * heightScale
     *
     * @param heightScale 对话框高度比例 取值0到1.0
     */
    public void setWindowHeightScale(float heightScale) {
        if (heightScale < 0f || heightScale > 1.0f) {
            LogUtil.error(logTag, "setWindowHeightScale scale must be scale < 0 || scale > 1 :" + heightScale);
            return;
        }
        int height = NetworkUtils.getScreenHeight(context);
        // For example, a screen height of 1920 with 0.5 gives 960 pixels.
        int dialogHeight = (int) (height * heightScale);
        setWindowHeight(dialogHeight);
    }

    /**
     * 设置对话框引力状态
     *
     * @param gravity 引力状态
     */
    public void setGravity(final int gravity) {
        final Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // Takes Gravity constants such as BOTTOM; the chosen edge is also the one setWindowY's
        // offset is measured from.
        lp.gravity = gravity;
    }



}
