/*
 * Text view that centres its text together with one compound drawable by shifting the canvas
 * before the normal draw, so the drawable and text move as one block. A left or right drawable
 * centres the block horizontally; otherwise a top or bottom drawable centres it vertically; with
 * no drawable the text alone is centred horizontally.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.widget.SkinInverseBtn;

/**
 * 文字紧贴在DrawableLeft之后，然后整体居中
 */
public class DrawableCenterTextView extends SkinInverseBtn {

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			Drawable drawableLeft = drawables[0];
			Drawable drawableRight = drawables[2];
			Drawable drawableTop = drawables[1];
			Drawable drawableBottom = drawables[3];
			float textWidth = getPaint().measureText(getText().toString());
			// Left and right take priority over top and bottom, and only the left drawable's width
			// counts when both are set. Example: view width 200, text 60, icon 24 and padding 6
			// give a body of 90 and a shift of 55.
			if (drawableLeft != null || drawableRight != null) {
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = 0;
				if (drawableLeft != null) {
					drawableWidth = drawableLeft.getIntrinsicWidth();
				} else if (drawableRight != null) {
					drawableWidth = drawableRight.getIntrinsicWidth();
				}
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			} else if (drawableTop != null || drawableBottom != null) {
				// Counts the height of a single text line, not the full text height.
				float lineHeight = this.getLineHeight();
				int drawablePadding = getCompoundDrawablePadding();
				int drawableHeight = 0;
				if (drawableTop != null) {
					drawableHeight = drawableTop.getIntrinsicHeight();
				} else if (drawableBottom != null) {
					drawableHeight = drawableBottom.getIntrinsicHeight();
				}
				float bodyHeight = drawableHeight + lineHeight + drawablePadding;
				canvas.translate(0, (getHeight() - bodyHeight) / 2);
			} else if (drawableLeft == null && drawableRight == null) {
				canvas.translate((getWidth() - textWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}
}
