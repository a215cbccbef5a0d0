/*
 * Draws the image through an offscreen layer whose alpha follows the view's state. It stays fully
 * opaque normally and is dimmed to 0xCC when pressed or disabled.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AlphaImageView extends ImageView {

	private static final int NORMAL_ALPHA = 0xFF;
	private static final int PRESS_ALPHA = 0xCC;

	private int mAlpha = NORMAL_ALPHA;

	public AlphaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		// super.draw renders into a layer the size of the canvas, and restoreToCount then blends
		// it at mAlpha, so 0xCC (204 of 255) gives about 80% opacity.
		int saveCount = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), mAlpha,
				Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public void refreshDrawableState() {
		// mAlpha is set before invalidate so the redraw it schedules uses the new value.
		if (isEnabled()) {
			mAlpha = isPressed() ? PRESS_ALPHA : NORMAL_ALPHA;
		} else {
			mAlpha = PRESS_ALPHA;
		}
		super.refreshDrawableState();
		invalidate();
	}
}
