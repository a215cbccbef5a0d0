package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The three dots that count down the last three seconds before a lyric row starts: refresh gets
 * the time counted so far (0 to 3000 ms); one dot goes out each second, and the view hides itself
 * once the count is over.
 */
public class KtvThreePointView extends View {
	private static final long COUNT_MS = 3000L;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int points = 3;
	private OnVisibilityChanged onVisibilityChanged;

	public interface OnVisibilityChanged {
		void onVisibilityChanged(int visibility);
	}

	public KtvThreePointView(Context context) {
		this(context, null);
	}

	public KtvThreePointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	public void setOnVisibilityChanged(OnVisibilityChanged listener) {
		onVisibilityChanged = listener;
	}

	public void refresh(long countedMs) {
		if (countedMs <= 0 || countedMs >= COUNT_MS) {
			setVisibility(GONE);
			return;
		}
		points = (int) (3 - countedMs / 1000);
		setVisibility(VISIBLE);
		invalidate();
	}

	@Override
	public void setVisibility(int visibility) {
		int old = getVisibility();
		super.setVisibility(visibility);
		if (old != visibility && onVisibilityChanged != null) {
			onVisibilityChanged.onVisibilityChanged(visibility);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 2f;
		for (int i = 0; i < points; i++) {
			canvas.drawCircle(radius + i * radius * 3, radius, radius, paint);
		}
	}
}
