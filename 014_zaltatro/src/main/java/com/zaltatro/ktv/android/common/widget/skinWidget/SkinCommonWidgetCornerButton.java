/*
 * Button whose background is a 4dp rounded rectangle, filled with the skin primary color while
 * clickable or fixed grey when not. The background is rebuilt on construction, on setButtonState
 * and on updateSkin. Pressing, selecting or focusing the button dims the whole view to 0.7 alpha,
 * but only while it is clickable.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.fanxing.util.FanxingUtil;

public class SkinCommonWidgetCornerButton extends Button implements SkinWidget{
	
	/**
	 * Writing this field directly does not rebuild the background; setButtonState does.
	 */
	public boolean isClickable=true;
	
	public SkinCommonWidgetCornerButton(Context context) {
		super(context);
		initRoundCorner();
	}
	
	public SkinCommonWidgetCornerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRoundCorner();
	}
	
	public SkinCommonWidgetCornerButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initRoundCorner();
	}
	
	
	/**
	 * Changes only the appearance and the press dimming; the view's own setClickable and
	 * setEnabled flags are left untouched.
	 */
	public void setButtonState(boolean is){
		this.isClickable=is;
		initRoundCorner();
	}
	
	private void changeDrawableState() {
		// When not clickable, alpha is not touched and keeps its last value.
		if(isClickable){
			boolean pressed = isPressed() || isSelected() || isFocused();
			this.setAlpha(pressed?0.7f:1.0f);		
		}
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		changeDrawableState();
	}
	
	private void initRoundCorner() {
		int radius = FanxingUtil.dpToPx(getContext(), 4.0f);
		
		int themeColor;
		if(!isClickable){
			themeColor=Color.parseColor("#cccccc");
		}else{
			themeColor=SkinManager.getInstance().getColor(SkinColor.PRIMARY);
		}
		
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(radius);
		drawable.setColor(themeColor);
		// A fresh drawable is built on each call, so skin changes take effect without changing
		// shared drawables.
		setBackgroundDrawable(drawable);
	}
	
	
	@Override
	public void updateSkin() {
		initRoundCorner();
	}
	
}
