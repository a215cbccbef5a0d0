package com.zaltatro.ktv.android.common.widget.staggered.util;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.volley.toolbox.NetworkImageView;

/**
 * A picture from the network that is as high as it is wide (a work's cell in the waterfall).
 */
public class NetWorkSquareImageView extends NetworkImageView {

	public NetWorkSquareImageView(Context context) {
		super(context);
	}

	public NetWorkSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
