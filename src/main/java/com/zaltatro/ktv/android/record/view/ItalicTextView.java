/*
 * Stroked text view whose measured width gets a small extra margin and whose width and height are
 * both multiplied by a scale factor that can be set.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.ktv.android.common.widget.StrokeTextView;

public class ItalicTextView extends StrokeTextView {

	private float scale;

	public ItalicTextView(Context context, int outerColor, int innnerColor) {
		super(context, outerColor, innnerColor);
		resetScale();
	}
	
	public ItalicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetScale();
	}
	private void resetScale(){
		this.scale = 1.0f;
	}

	
	/**
	 * Takes effect when onMeasure next runs.
	 */
	public void setScale(float scale){
		this.scale = scale;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// 宽度加上少许余量以容纳斜体字形,再按比例缩放
		setMeasuredDimension((int)((getMeasuredWidth() + ((getResources().getDisplayMetrics().density + 0.5f))) * scale), (int)(getMeasuredHeight() * scale));
	}
}
