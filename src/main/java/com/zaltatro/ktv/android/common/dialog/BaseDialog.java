/*
 * Base for dialogs that span the full screen width and sit at the bottom of the window. Subclasses
 * supply the content through createContentView, and toggleDialog shows or dismisses the dialog.
 * Before each show, applyWindowParams sets the width to the display width read at construction,
 * wraps the height, pins gravity to the bottom and can set an animation style. Show and dismiss
 * events are forwarded to the overridable onShown and onDismissed hooks.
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
import android.view.WindowManager.LayoutParams;

import com.zaltatro.ktv.R;

/**
 * 点击弹出对话框的基类，通过抽象方法createContentView创建对话框的内容部分，然后调用toggleDialog()方法来创建和销毁对话框
 * 
 */
public abstract class BaseDialog extends Dialog {
	protected Context context;
	protected Window window;
	protected int screenWidth;
	protected View contentView;

	public BaseDialog(Context context) {
		super(context, R.style.Ktv_Dialog);
		this.context = context;
		// createContentView runs inside this constructor, before any subclass field initializer or
		// constructor body. Implementations may therefore use only the inflater, and subclasses
		// bind their views afterwards through contentView.
		contentView = createContentView(LayoutInflater.from(context));
		setContentView(contentView);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		setCanceledOnTouchOutside(true);
		// The width is read once here. A later rotation does not change the width used by
		// applyWindowParams.
		screenWidth = wm.getDefaultDisplay().getWidth();
		window = getWindow();
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				onShown();
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDismissed();
			}
		});
	}

	/**
	 * 开启或关闭Dialog。
	 * 
	 * @return 如果成功，返回true;如果失败，返回false
	 */
	public boolean toggleDialog() {
		try {
			if (isShowing()) {
				dismiss();
			} else {
				// Attributes are reapplied on every show, so an override of shouldAnimate or
				// getAnimationStyle takes effect at the next toggle. An exception from either
				// branch is printed and reported as false.
				applyWindowParams();
				super.show();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void applyWindowParams(){
		LayoutParams lp = window.getAttributes();
		if (shouldAnimate()) {
			lp.windowAnimations = getAnimationStyle();
		}
		lp.width = screenWidth;
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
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

	protected abstract View createContentView(LayoutInflater inflater);
}
