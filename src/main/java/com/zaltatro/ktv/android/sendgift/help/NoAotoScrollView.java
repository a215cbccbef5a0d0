/*
 * onMeasure saves the current scroll offsets, and onLayout restores them after the superclass lays
 * out its children.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Keeps the scroll position across measure and layout passes.
 */
public class NoAotoScrollView extends ScrollView {
	
	float scrollx=0;
	float scrolly=0;
	public NoAotoScrollView(Context context) {
		super(context);
	}
	public NoAotoScrollView(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	public NoAotoScrollView(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs,defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Read before super.onLayout, which can change the scroll position that is restored
		// afterwards.
		int x=(int)scrollx;
		int y=(int)scrolly;
		super.onLayout(changed, l, t, r, b);
		scrollTo(x, y);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		scrollx=getScrollX();
		scrolly=getScrollY();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
