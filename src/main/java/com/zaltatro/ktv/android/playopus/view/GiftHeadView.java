/*
 * Holds a single NetworkImageView child, measures it at its natural size and positions it inside
 * this view's own measured bounds.
 */
package com.zaltatro.ktv.android.playopus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

public class GiftHeadView extends ViewGroup {

	private NetworkImageView image;
	
    public GiftHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// image is taken from the single child before its measured size is read.
		image = (NetworkImageView) getChildAt(0);
		int ch = image.getMeasuredHeight();
		int cw = image.getMeasuredWidth();
		int ph = getMeasuredHeight();
		int pw = getMeasuredWidth();
		LogUtil.log("GiftHeadView ph=" + ph + " pw=" + pw + " ch=" + ch + " cw=" + cw);
		// Centres the image when the view is at least 5 px larger on both axes, else insets it 5
		// px on each side. Example: a 100x100 view with an 80x80 image gives 10,10,90,90, while a
		// 98 px image gives 5,5,95,95.
		if(ph >= ch + 5 && pw >= cw + 5) {
			image.layout(pw / 2 - cw / 2, ph / 2 - ch / 2, pw / 2
					+ cw / 2, ph / 2 + ch / 2);
		} else {
			image.layout(5, 5, pw - 5, ph - 5);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int index = 0; index < getChildCount(); index++) {
			final View child = getChildAt(index);
			// A spec of 0 is UNSPECIFIED; this view's own size comes from its parent's spec alone.
			child.measure(0, 0);
		}

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
