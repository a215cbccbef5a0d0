/*
 * Bottom-anchored dialog base. The constructor asks the subclass for its content view, records the
 * display width, and routes show and dismiss events to the overridable onShown and onDismissed
 * hooks. toggle flips visibility. Before showing, toggle calls updateWindowLayout, which makes the
 * window span the screen width, wrap its height and sit at the bottom, using the animation style
 * when shouldAnimate allows.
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

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.R;

public abstract class BaseDialog extends Dialog {
    protected Context context;
    protected Window window;
    protected View contentView;
    protected int screenWidth;

    public BaseDialog(Context context) {
        super(context, R.style.Ktv_Dialog);
        this.context = context;
        // createContentView runs from this super constructor, so fields a subclass sets in its own
        // constructor are still unset when it is called. The input dialogs therefore bind their
        // views afterwards.
        contentView = createContentView(LayoutInflater.from(context));
        setContentView(contentView);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setCanceledOnTouchOutside(true);
        // The width is read once here, so updateWindowLayout keeps using this value even if the
        // display later changes.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        window = getWindow();

        setOnShowListener(new OnShowListener() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onShow(DialogInterface dialog) {
                onShown();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissed();
            }
        });
    }

    protected abstract View createContentView(LayoutInflater inflater);

    /**
     * Returns true when the show or dismiss call completed without throwing, and false when an
     * exception was caught and printed.
     */
    public boolean toggle() {
        boolean result = false;
        try {
            if (isShowing()) {
                dismiss();
            } else {
                updateWindowLayout();
                super.show();
            }
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public void updateWindowLayout() {
        WindowManager.LayoutParams Params = window.getAttributes();
        if (shouldAnimate()) {
            Params.windowAnimations = getAnimationStyle();
        }
        Params.width = screenWidth;
        Params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(Params);
        window.setGravity(Gravity.BOTTOM);
    }

    protected void onShown() {
    }

    protected void onDismissed() {
    }

    protected boolean shouldAnimate() {
        return true;
    }

    protected int getAnimationStyle() {
        return R.style.dialog_animation;
    }

}
