/*
 * ImageView that tints its current drawable with a color filter built from the skin color named by
 * mSkinColorType. The constructors apply no tint; it is applied only through updateSkin or
 * setSkinColorType. Each update reads getDrawable again, so a drawable set later stays untinted
 * until the next update.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

/**
 * 换肤的ImageView
 *
 */
public class SkinImageView extends ImageView implements SkinWidget {
	
	/**
	 * Assigning this field directly does not retint the drawable; setSkinColorType does.
	 */
	public SkinColor mSkinColorType = SkinColor.DEFAULT;
	
	private Drawable mDrawable;
	private ColorFilter mNormalColorFilter;

	/**
	 * When true the skin filter is applied; when false the filter is cleared with null.
	 */
	private boolean mChangeDrawableColor = true;

	public SkinImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SkinImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinImageView(Context context) {
		super(context);
	}
	
	public void setSkinColorType(SkinColor color){
		mSkinColorType = color;
		updateSkin();
	}
	
	private void refershData(){
		// The drawable is captured here, so changeDrawableState tints whatever was showing at the
		// last refresh.
		mDrawable = getDrawable();
		int normalColor =SkinManager.getInstance().getColor(mSkinColorType); 
		
		mNormalColorFilter = SkinManager.getInstance().getColorFilter(normalColor);
	}
	
	private void changeDrawableState() {
		// With no drawable set there is nothing to tint.
		if(mDrawable != null){
			mDrawable.setColorFilter(mChangeDrawableColor?
				mNormalColorFilter:null);
				
		}
	}
	
	
	public void updateSkin(){
		refershData();
		changeDrawableState();
	}
}
