/*
 * Button with a solid rounded-rectangle background in the current skin's common-widget colour. It
 * drops to 30% opacity while pressed, selected or focused. drawableStateChanged reapplies the
 * opacity on every state change, and updateSkin rebuilds the background so a new skin colour takes
 * effect.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.fanxing.util.DensityUtil;

/**
 * K歌控件用的带圆角的Button
 */
public class SkinCommonWidgetCornerButton extends Button implements SkinWidget {

    public SkinCommonWidgetCornerButton(Context context) {
        super(context);
        initRoundCorner();
    }
    public SkinCommonWidgetCornerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRoundCorner();
    }
    public SkinCommonWidgetCornerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRoundCorner();
    }
    
    private void changeDrawableState(){
    	if(isPressed() || isSelected() || isFocused()){
    		// Alpha applies to the whole view, text included.
    		this.setAlpha(0.3F);
    	}else{
    		this.setAlpha(1.0F);
    	}
    }
    @Override
    protected void drawableStateChanged() {
    	super.drawableStateChanged();
    	changeDrawableState();
    }
    
    private void initRoundCorner(){
    	// The radius is 4 dp converted to pixels for the screen density; the colour is read on
    	// each call, so the drawable is rebuilt rather than recoloured.
    	int radius = DensityUtil.dip2px(getContext(), 4.0F);
    	int color = SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET);
    	GradientDrawable pressedBgDrawable = new GradientDrawable();
		pressedBgDrawable.setShape(GradientDrawable.RECTANGLE);
		pressedBgDrawable.setCornerRadius(radius);
		pressedBgDrawable.setColor(color);
		setBackgroundDrawable(pressedBgDrawable);
    }

    @Override
    public void updateSkin() {
    	initRoundCorner();
    }
}
