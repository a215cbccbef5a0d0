/*
 * Image view that fades itself while pressed or disabled: refreshDrawableState picks an alpha and
 * invalidates, and draw applies that alpha to everything drawn.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zaltatro.common.widget.ImageViewCompat;

public class AlphaImageView extends ImageViewCompat {

	private static final int NORMAL_ALPHA = 0xff;
	private static final int PRESS_ALPHA = 0xcc;

	private int mAlpha = NORMAL_ALPHA;

	public AlphaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing into an offscreen layer at mAlpha fades the whole image as one unit, and
		// restoreToCount composites it back onto the canvas.
		int saveCount = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), mAlpha,
				Canvas.ALL_SAVE_FLAG);

		super.draw(canvas);

		canvas.restoreToCount(saveCount);
	}

	@Override
	public void refreshDrawableState() {

		if (isEnabled()) {
			mAlpha = !isPressed() ? NORMAL_ALPHA : PRESS_ALPHA;
		} else {
			mAlpha = PRESS_ALPHA;
		}

		super.refreshDrawableState();

		invalidate();
	}

}
