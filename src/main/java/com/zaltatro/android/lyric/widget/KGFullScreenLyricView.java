/*
 * Full-screen lyric view whose colors, text size, spacing, padding and placement are set in the
 * constructor before applyStyle. A nonzero color from ConfigManager overrides the front color
 * taken from the style attributes and replaces the fixed background default. The background never
 * consults the attributes. styleAttrs is recycled before applyStyle, after all reads are done.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaltatro.android.R;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.framework.lyric.FullScreenLyricView;

/**
 * 全屏歌词显示类
 */
public class KGFullScreenLyricView extends FullScreenLyricView {
	
    private Context lyricContext;
    private TypedArray styleAttrs;
    
	public KGFullScreenLyricView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	 
	public KGFullScreenLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        lyricContext = context;
        styleAttrs = lyricContext.obtainStyledAttributes(attrs, R.styleable.LyricView);
        frontColor = getFrontColor();
        backgroundColor = getBackgroundColor();
	    textSize = 20.0f;
        lineSpacing = 3;
        // Both sides share one dimension resource, in pixels.
        leftPadding = rightPadding = context.getResources().getDimensionPixelSize(
                R.dimen.kg_sp_14_3_3);
        // Attribute 4 keeps the inherited offset when unset; attribute 9 defaults the vertical
        // position to 1.
        horizontalOffset = styleAttrs.getInteger(
        		4, horizontalOffset);
        verticalPosition = styleAttrs.getInteger(
        				9, 1);
	    styleAttrs.recycle();
	    applyStyle();
	}
	
	private int getFrontColor() {
		int fontColor = 0xFF4A8ABF;
		if (styleAttrs != null) {
			fontColor = styleAttrs.getColor(0, 0xFF4A8ABF);
		}
		int customColor = ConfigManager.getInstance().getFullScreenLyricFrontColor();
		// A zero config value counts as unset, so the attribute or built-in default is used.
		if (customColor != 0) {
			return customColor;
		}
		return fontColor;
	}
	
    private int getBackgroundColor() {
		int backgroundColor = 0xFFD6D6D6;
		int customColor = ConfigManager.getInstance().getFullScreenLyricBackgroundColor();
		// Same rule as the front color: zero falls back to the fixed default.
		if (customColor != 0) {
			return customColor;
		}
		return backgroundColor;
	}
}
