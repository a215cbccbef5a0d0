/*
 * Tints the text view's compound drawables with one skin color filter. A color passed to
 * setmNormalColor, or the skin's DRAWABLE_TINT color on updateSkin, goes through refershData,
 * which snapshots the current compound drawables and builds the filter. changeDrawableState then
 * applies that filter, and it runs again on each drawable state change. Until one of the two
 * setters has run, the snapshot is null and state changes tint nothing.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

/**
 * 支持皮肤的TextView plus Drawable
 */
public class SkinTextWithDrawable extends TextView implements SkinWidget
{
    /**
     * Left, top, right and bottom drawables as captured by the last refershData; drawables set
     * afterwards stay untinted until it runs again.
     */
    private Drawable[] mDrawables;
    private ColorFilter mNormalColorFilter;
    private int normalColor;

    public SkinTextWithDrawable(Context context)
    {
        super(context);
    }

    public SkinTextWithDrawable(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SkinTextWithDrawable(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    public void setmNormalColor(int normalColor) {
		this.normalColor = normalColor;
		refershData(this.normalColor);
		changeDrawableState();
	}
    
    private void refershData(int normalColor){
    	mDrawables = getCompoundDrawables();
        mNormalColorFilter = SkinManager.getInstance().getColorFilter(normalColor);
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        changeDrawableState();
    }

    private void changeDrawableState()
    {
        if (mDrawables != null)
        {
            for (Drawable drawable : mDrawables)
            {
                if (drawable != null)
                {
                	// mutate gives this view its own drawable state, so the filter does not spread
                	// to other views sharing the same drawable resource.
                	drawable = drawable.mutate();
                    drawable.setColorFilter(mNormalColorFilter);
                }
            }
        }
    }

    @Override
    public void updateSkin()
    {
    	 int normalColor = SkinManager.getInstance().getColor(SkinColor.DRAWABLE_TINT);
    	 refershData(normalColor);
	     changeDrawableState();
    }
}
