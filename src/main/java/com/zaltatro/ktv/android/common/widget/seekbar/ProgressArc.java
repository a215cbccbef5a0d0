package com.zaltatro.ktv.android.common.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with a progress of 0 to 100, over a grey track.
 */
public class ProgressArc extends View {
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress;

	public ProgressArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = 4 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(width);
		trackPaint.setColor(Color.GRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(width);
		arcPaint.setColor(Color.WHITE);
	}

	public void setArcColor(int color) {
		arcPaint.setColor(color);
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = arcPaint.getStrokeWidth() / 2;
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(bounds, 0, 360, false, trackPaint);
		canvas.drawArc(bounds, -90, 360 * progress / 100f, false, arcPaint);
	}
}
