/*
 * Provides a bottom-anchored dialog base. The constructor asks the subclass for its content view,
 * installs it, records the display width and routes show and dismiss events to overridable hooks.
 * toggle() flips visibility. On the showing path it first applies full-width, wrap-height,
 * bottom-gravity layout and an optional window animation.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.ktv.resource.R;

/**
 * 基类对话框
 * 基类中提供了一些基本设置,屏幕宽度，动画等，继承下来的类直接创建内容视图即可。
 */
public abstract class BaseDialog extends Dialog {
    protected int screenWidth;
    protected View contentView;
    protected Window window;
    protected Context context;

    public BaseDialog(Context context) {
        super(context, R.style.Ktv_Dialog);
        this.context = context;
        // createContentView runs inside this super constructor, before any subclass field
        // initializer or constructor body, so implementations must not depend on subclass fields.
        // contentView is ready for subclass constructors afterwards.
        contentView = createContentView(LayoutInflater.from(context));

        setContentView(contentView);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Outside taps cancel by default; a subclass can turn this off afterwards, as
        // FlowTipsDialog does.
        setCanceledOnTouchOutside(true);
        // Captured once here; applyLayoutParams reuses this pixel value for the window width on
        // every call.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        window = getWindow();
        // These listeners forward to onDialogShow and onDialogDismiss, so subclasses get callbacks
        // by overriding the hooks. Calling setOnShowListener or setOnDismissListener again would
        // replace these listeners and detach the hooks.
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                onDialogShow();
            }
        });
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismiss();
            }
        });
    }

    /**
     * 创建视图
     *
     * @param inflater 布局填充器
     * @return 要显示的视图
     */
    protected abstract View createContentView(LayoutInflater inflater);

    /**
     * 切换显示状态
     */
    public boolean toggle() {
        // Any exception from dismiss or show is printed and reported as false; true means the
        // visibility change went through.
        try {
            if (isShowing()) {
                dismiss();
            } else {
                // Layout params are applied again on every show, so overrides of shouldAnimate and
                // getAnimationStyle take effect.
                applyLayoutParams();
                super.show();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void applyLayoutParams() {
        WindowManager.LayoutParams Params = window.getAttributes(); // 获取对话框当前的参数值
        if (shouldAnimate()) {
            Params.windowAnimations = getAnimationStyle(); // 设置窗口弹出动画
        }
        Params.width = screenWidth;
        Params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(Params); // 设置生效
        window.setGravity(Gravity.BOTTOM);
    }

    protected void onDialogShow() {

    }

    protected void onDialogDismiss() {

    }

    /**
     * Return false to keep the window's current animation; applyLayoutParams then leaves
     * windowAnimations untouched.
     */
    protected boolean shouldAnimate() {
        return true;
    }

    protected int getAnimationStyle() {
        return R.style.dialog_animation;
    }
}
