/*
 * An ImageView that skips drawing when its bitmap has been recycled and drops its drawable when
 * detached from a window.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KtvImageView extends ImageView {

	public KtvImageView(Context context) {
		super(context);
	}

	public KtvImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KtvImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final Drawable drawable = getDrawable();
		if (drawable != null) {
			// Drawing a recycled bitmap throws, so such a drawable is cleared and this frame is
			// skipped instead of calling super.
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bmpDrawable.getBitmap();

				if (bitmap != null) {
					if (bitmap.isRecycled()) {
						setImageDrawable(null);
						return;
					}
				}
			}
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases the drawable reference on detach, so the image must be set again if the view is
		// reattached.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}
}
