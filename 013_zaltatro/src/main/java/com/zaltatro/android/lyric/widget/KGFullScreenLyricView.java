/*
 * Full-screen lyric view whose colors come from user settings when they are set and otherwise from
 * styled or built-in values, with fixed size and spacing and equal side offsets taken from one
 * dimension resource. Middle line and gravity come from the layout attributes, and applyStyle runs
 * only after these values are final.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaltatro.android.R;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.lyric.FullScreenLyricView;

public class KGFullScreenLyricView extends FullScreenLyricView {

	public KGFullScreenLyricView(Context context, AttributeSet attrs,int defaultStyle) {
		super(context, attrs, defaultStyle);
		this.context = context;
		
		styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.LyricView);
        frontColor = getFrontColor();
        backgroundColor = getBackgroundColor();
        textSize = 20f;
        rowSpace = 3f;
        rightOffset = leftOffset = context.getResources().getDimensionPixelSize(2131297011);
        // If the layout leaves out the attribute, the middleLine value set by the superclass is
        // kept; gravity defaults to 1.
        middleLine = styledAttrs.getInteger(4, middleLine);
        lyricGravity = styledAttrs.getInteger(9, 1);
        styledAttrs.recycle();
        
        applyStyle();
	}

	public KGFullScreenLyricView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private int getFrontColor() {
		int frontColor = 0xFF4A8ABF;
		if(styledAttrs != null) {
			frontColor = styledAttrs.getColor(0, frontColor);
		}
		int color = CommonSettings.getInstance().getLyricFrontColor();
		// A stored color of 0 counts as unset and the styled or built-in default is used, so fully
		// transparent black cannot be chosen.
		return color != 0 ? color : frontColor;
	}

	private int getBackgroundColor() {
		int colorDefault = 0xFFD6D6D6;
		int color = CommonSettings.getInstance().getLyricBackgroundColor();
		return color != 0 ? color : colorDefault;
	}

	/**
	 * Both fields are assigned in the constructor; styledAttrs is recycled there, so the color
	 * getters are only meant to run before that.
	 */
	private TypedArray styledAttrs;
	private Context context;
}
