/*
 * Tints a TextView's compound drawables with the skin's NORMAL colour when updateSkin is called,
 * and keeps the view fully opaque on every drawable state change.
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

public class SkinBasicIconText extends TextView implements SkinWidget{
	
	private ColorFilter colorFilter;
	private Drawable[] compoundDrawables;

	public SkinBasicIconText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SkinBasicIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void loadSkinColors(){
		
		// Snapshot of the four compound drawables; drawables set later are not tinted until
		// updateSkin runs again.
		compoundDrawables = this.getCompoundDrawables();
		
		int colors = SkinManager.getInstance().getColor(SkinColor.NORMAL);
		colorFilter = SkinManager.getInstance().getColorFilter(colors);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Runs on every state change, such as press or focus, so the view's alpha is reset to 1
		// each time.
		this.setAlpha(1f);
	}
	
	private void applyColorFilters(){
		
		// Null until the first updateSkin, so nothing is tinted before then.
		if(compoundDrawables == null)
			return;
		
	    for (Drawable drawable : compoundDrawables) {
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
            }
        }
	}

	/**
	 * 换肤使用
	 * 
	 */
	public void updateSkin() {
		loadSkinColors();
		applyColorFilters();
	}
}
