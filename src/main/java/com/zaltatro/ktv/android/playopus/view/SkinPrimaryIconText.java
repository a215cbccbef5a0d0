/*
 * Colours a TextView's compound drawables and text from the skin, switching between normal and
 * pressed colours as its pressed, selected or focused state changes. updateSkin loads the colours
 * and filters, and drawableStateChanged reapplies them on each state change.
 */
package com.zaltatro.ktv.android.playopus.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

public class SkinPrimaryIconText extends TextView implements SkinWidget{
	
	private ColorFilter normalFilter;
	private ColorFilter pressedFilter;
	private Drawable[] compoundDrawables;
	private int normalTextColor;
	private int normalIconColor;
	private int pressedTextColor;
	
	public SkinPrimaryIconText(Context context) {
		super(context);
	}

	public SkinPrimaryIconText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SkinPrimaryIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void loadSkinColors(){
		
		// Captures the current compound drawables; drawables set after this call are not tinted
		// until updateSkin runs again.
		compoundDrawables = this.getCompoundDrawables();
		normalIconColor = SkinManager.getInstance().getColor(SkinColor.NORMAL);
		pressedTextColor = SkinManager.getInstance().getColor(SkinColor.PRESSED);
		normalTextColor = SkinManager.getInstance().getColor(SkinColor.TEXT_NORMAL);
		normalFilter = SkinManager.getInstance().getColorFilter(normalIconColor);
		// The pressed icon filter is built from the PRESSED colour, the same value used for
		// pressed text.
		pressedFilter = SkinManager.getInstance().getColorFilter(pressedTextColor);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		applyColors();
	}
	
	private void applyColors(){
		
		// Before the first updateSkin this returns early, so neither icons nor text colour are
		// changed.
		if(compoundDrawables == null)
			return;
		
	    for (Drawable drawable : compoundDrawables) {
            if (drawable != null) {
                // Any one of pressed, selected or focused picks the pressed colours.
                drawable.setColorFilter((isPressed() || isSelected() || isFocused()) ? pressedFilter : normalFilter);
            }
        }
	    
	    setTextColor((isPressed() || isSelected() || isFocused()) ? pressedTextColor : normalTextColor);
	}

	/**
	 * 换肤使用
	 * 
	 */
	public void updateSkin() {
		
		loadSkinColors();
		applyColors();
	}
}
