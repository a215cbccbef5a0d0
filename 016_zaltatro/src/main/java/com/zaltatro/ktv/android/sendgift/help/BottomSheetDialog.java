/*
 * Shows a dialog pinned to the bottom of the screen at full screen width, with an optional fixed
 * height that falls back to wrap-content when none is set.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.zaltatro.ktv.android.common.dialog.BaseDialog;

public abstract class BottomSheetDialog  extends BaseDialog{
	private int dialogHeight;

	public BottomSheetDialog(Context context) {
		super(context);
	}
	
	public void setDialogHeight(int height){
		this.dialogHeight = height;
	}
	
	public int getDialogHeight(){
		// A height of zero or below, including the wrap-content value stored by applyLayoutParams,
		// reports the decor view's current height instead.
		return dialogHeight <= 0 ? getWindow().getDecorView().getHeight():dialogHeight;
	}

	@Override
	public void applyLayoutParams(){
		WindowManager.LayoutParams params = window.getAttributes();
		if (shouldAnimate()){
			params.windowAnimations = getAnimationStyle(); //设置窗口弹出动画
		}
		params.width = screenWidth;
		if (dialogHeight<=0) {
			dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		params.height = dialogHeight;
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
	}
}
