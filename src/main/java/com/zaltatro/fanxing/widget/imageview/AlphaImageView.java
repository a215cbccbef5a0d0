/*
 * The opacity is 204 of 255 (80%) or fully opaque. refreshDrawableState picks it, and draw applies
 * it by wrapping the whole view, background included, in an offscreen layer.
 */
package com.zaltatro.fanxing.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView 在按下或禁用时以半透明方式绘制
 * 
 */
public class AlphaImageView extends ImageView {

	private int imageAlpha = 255;

	public AlphaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		int saveCount = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), imageAlpha,
				Canvas.ALL_SAVE_FLAG);

		super.draw(canvas);

		canvas.restoreToCount(saveCount);

	}

	@Override
	public void refreshDrawableState() {
		if (isEnabled()) {
			imageAlpha = isPressed() ? 204 : 255;
		} else {
			imageAlpha = 204;
		}
		super.refreshDrawableState();
		// Redraws so the new opacity shows at once.
		invalidate();

	}

}
