/*
 * Lock-screen lyric view that takes its colors from user settings with built-in fallbacks and its
 * side paddings from the layout. After applyStyle it clears the default message, sets text size
 * and row margin from dp values, and turns off auto growth; these setters run after the style is
 * applied.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaltatro.android.R;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.lyric.LockScreenLyricView;

public class KGLockScrrenLyricView extends LockScreenLyricView {
	
	public KGLockScrrenLyricView(Context context, AttributeSet attrs,int defaultStyle) {
        super(context, attrs, defaultStyle);
        
        frontColor = getFrontColor();
        backgroundColor = getBackgroundColor();
        
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.LyricView);
        // Paddings default to 0 when the layout omits them.
        leftPadding = styledAttrs.getDimension(7, 0);
        rightPadding = styledAttrs.getDimension(8, 0);
        styledAttrs.recycle();
        
        applyStyle();
        setDefaultMsg("");
        setTextSize(NetworkUtils.dip2px(context, 19.0f));
        setRowMargin(NetworkUtils.dip2px(context, 12.0f));
        setAutoGrow(false);
    }

    public KGLockScrrenLyricView(Context context, AttributeSet attrs) {    
        this(context, attrs, 0);
    }
    
    public KGLockScrrenLyricView(Context context) {
        this(context, null);
    }
    
    private int getFrontColor() {
		final int colorDefault = 0xFF4A8ABF;
		int color = CommonSettings.getInstance().getLyricFrontColor();
		// A stored 0 means no user choice and falls back to the built-in color; the background
		// getter follows the same rule.
		return color != 0 ? color : colorDefault;
	}

	private int getBackgroundColor() {
		final int colorDefault = 0xFFD6D6D6;
		int color = CommonSettings.getInstance().getLyricBackgroundColor();
		return color != 0 ? color : colorDefault;
	}
}
