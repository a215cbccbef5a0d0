/*
 * Base for overlays that show their content in a Dialog anchored to the bottom of the screen.
 * showDialog replaces any current dialog and takes its view from the subclass's
 * resetViewAnimation, detaching it from its parent first. It then builds the dialog through
 * createDialog and wires dismiss, show and cancel to overridable hooks. fadeIn and fadeOut replace
 * the inherited fades with 200 ms alpha animators, built on first use on the view from
 * getAnimatedView.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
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

/**
 * 以对话框形式展示内容的面板
 */
public abstract class LiveDialogPanel extends ViewerOverlay {

    /**
     * The single dialog this panel owns; showDialog replaces it each time.
     */
    protected Dialog dialog;
    /**
     * Built on first use and then reused, so they keep animating whichever view getAnimatedView
     * returned at that time.
     */
    private AnimatorSet fadeOutAnimator2;
    private AnimatorSet fadeInAnimator2;

    public LiveDialogPanel(Activity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
   
    /**
     * Same as the four-argument form, with no transparent background.
     */
    protected Dialog showDialog(int width, int height, boolean fixableTop) {
    	return showDialog(width, height, fixableTop, false);
    }

    protected Dialog showDialog(int width, int height, final boolean fixableTop, boolean hasTransparentBg) {
        // Listeners are cleared before dismissing, so the replaced dialog does not call
        // onDialogDismissed while a new one is being shown.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
        }
        dismissDialog();

        // A View can have only one parent, so the content is removed from its current parent
        // before the dialog takes it.
        View topContainer = resetViewAnimation();
        ViewGroup vg = (ViewGroup) topContainer.getParent();
        if (vg != null) {
            vg.removeView(topContainer);
        }
        // Gravity is always BOTTOM on this path.
        dialog = createDialog(topContainer, width, height, Gravity.BOTTOM, fixableTop, hasTransparentBg);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDialogDismissed();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onShow(DialogInterface dialogInterface) {
                onDialogShown();
            }
        });
        
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
			
			@Override
			public void onCancel(DialogInterface dialog) {
				onDialogCancel();
			}
		});
        return dialog;
    }

    protected Dialog createDialog(View contentView, int width, int height, int gravity, boolean fixableTop, boolean hasTransparentBg) {
    	// A touch outside cancels the dialog, which calls onDialogCancel and then dismisses it,
    	// calling onDialogDismissed as well.
    	Dialog dlg = new Dialog(activity, R.style.Fanxing_MobileLiveRoom_Dialog);
    	dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(contentView);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams wmLp = window.getAttributes();
        // When fixableTop is false, the dimming behind the dialog is turned off and the screen
        // behind keeps full brightness.
        if (!fixableTop) {
            wmLp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        wmLp.gravity = gravity;
        wmLp.width = width;
        wmLp.height = height;
        window.setAttributes(wmLp);

        if (hasTransparentBg) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        return dlg;
    }

    /**
     * Supplies the dialog content; showDialog detaches it from any parent before use.
     */
    protected abstract View resetViewAnimation();

    public void onDialogCancel(){};
    
    /**
     * hide keeps the dialog for showing again and does not fire the dismiss listener, unlike
     * dismissDialog.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 当Dialog消失时回调， 给子类提供扩展
     */
    protected void onDialogDismissed() {
    }

    /**
     * 当Dialog显示时回调
     */
    protected void onDialogShown() {
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The dismiss listener is still attached here, so onDialogDismissed runs during destroy.
        dismissDialog();
        if (fadeOutAnimator2 != null) fadeOutAnimator2.cancel();
        if (fadeInAnimator2 != null) fadeInAnimator2.cancel();
    }

    @Override
    public void fadeIn() {
        View animatedView = getAnimatedView();
        // Does nothing until there is a view to animate.
        if (animatedView == null) return;

        if (fadeInAnimator2 == null) {
            fadeInAnimator2 = new AnimatorSet();
            // Keyframes 0, 1, 1 over 200 ms: with the default symmetric interpolator, alpha
            // reaches 1 at the 100 ms midpoint and then holds.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(animatedView, "alpha", 0.f, 1.f, 1.f);
            fadeInAnimator2.setDuration(200);
            fadeInAnimator2.play(alpha);
        }
        fadeInAnimator2.start();
    }

    @Override
    public void fadeOut() {
        View animatedView = getAnimatedView();
        if (animatedView == null) return;

        if (fadeOutAnimator2 == null) {
            fadeOutAnimator2 = new AnimatorSet();
            // Mirror of fadeIn: alpha reaches 0 at the 100 ms midpoint and holds there until 200
            // ms.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(animatedView, "alpha", 1.f, 0.f, 0.f);
            fadeOutAnimator2.setDuration(200);
            fadeOutAnimator2.play(alpha);
        }
        fadeOutAnimator2.start();
    }

}
