/*
 * Base for gift dialogs shown at the bottom of the screen: onShown runs onPrepare, onSetup and
 * initData in that order, and the window spans screenWidth with a fixed height only when one was
 * set. A subclass may call applyBlurBackground, which waits for a pre-draw at a new decor height.
 * It then sets a blurred copy of the skin background image, scaled by the dialog's share of the
 * screen height, as the window background.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;

public abstract class BlurBackgroundDialog extends BaseDialog {
	/**
	 * Zero or less means unset: the window wraps its content and getDialogHeight reports the decor
	 * view's current height instead.
	 */
	private int dialogHeight;

	public BlurBackgroundDialog(Context context) {
		super(context);
	}
	
	/** When shown, the gift dialogs ready their views (onPrepare, onSetup), then fill them (initData). */
	@Override
	protected void onShown() {
		onPrepare();
		onSetup();
		initData();
	}

	protected void onPrepare() {
	}

	protected void onSetup() {
	}

	protected void initData() {
	}

	public void setDialogHeight(int height){
		dialogHeight = height;
	}
	
	public int getDialogHeight(){
		if (dialogHeight<=0) {
			return getWindow().getDecorView().getHeight();
		}
		return dialogHeight;
	}
	
	@Override
	public void applyWindowParams() {
		WindowManager.LayoutParams params = window.getAttributes();
		if (shouldAnimate()) {
			params.windowAnimations = getAnimationStyle();
		}
		params.width = screenWidth;
		params.height = dialogHeight>0 ? dialogHeight : WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
	}
	
	protected int lastHeight;
	protected ViewGroup decorView;
	protected void applyBlurBackground(){
		decorView = (ViewGroup) getWindow().getDecorView();
		if (decorView != null) {
			decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int height = decorView.getMeasuredHeight();
							// lastHeight starts at 0, so a pass that measures zero height is
							// skipped and the listener stays until a real height arrives.
							if (height != lastHeight) {
								LogUtil.debug("dialog8", "height = " + height);
								// share of the screen height covered by the dialog
								float p = (float) height / (float) NetworkUtils.getScreenSize(getContext())[1];
								LogUtil.debug("dialog8", "p = " + p);
								try {
									Bitmap bmp = SkinManager.getInstance().getCachedBitmap(SkinResources.BG_IMAGE);
									if (bmp == null) {
										bmp = BitmapUtil.toBitmap(SkinManager.getInstance().getSkinDrawable(SkinResources.BG_IMAGE));
									}
									LogUtil.debug("dialog8", "bmp = " + bmp);
									// For example a 600 px dialog on a 1920 px screen gives p =
									// 0.3125, and that share and the two 0.25f factors go to
									// scaleBitmap before the blur.
									Bitmap smallBmp = BitmapUtil.scaleBitmap(bmp, p, 0.25f, 0.25f);
									long startTime = System.currentTimeMillis();
									Bitmap blurBg = BitmapUtil.blurBitmap(smallBmp,20, true);
									LogUtil.debug("dialog8", "blur cost time = " + (System.currentTimeMillis() - startTime));
									if (blurBg != null) {
										decorView.setBackgroundDrawable(new BitmapDrawable(blurBg));
										lastHeight = height;
										LogUtil.debug("dialog8", "setBackground");
									}
								} catch (Exception e) {
									e.printStackTrace();
								} catch (Error e) {
									e.printStackTrace();
								}
								android.view.ViewGroup.LayoutParams lp = decorView.getLayoutParams();
								lp.height = height;
								decorView.setLayoutParams(lp);
								// The listener removes itself after the first changed height even
								// when no blurred bitmap was made, so each call sets the
								// background at most once.
								decorView.getViewTreeObserver().removeOnPreDrawListener(this);
							}
							return true;
						}
					});
		}
	}
}
