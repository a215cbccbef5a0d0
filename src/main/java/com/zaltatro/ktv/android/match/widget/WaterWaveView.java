package com.zaltatro.ktv.android.match.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ripple behind a star (the contest's rating bar): a ring grows from the centre and fades; the
 * start offset (ms, may be negative) shifts where in its run the ripple begins.
 */
public class WaterWaveView extends View {
	private static final long DURATION = 800;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float progress;
	private long startOffset;

	public WaterWaveView(Context context) {
		super(context);
		init();
	}

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		paint.setColor(Color.rgb(255, 200, 40));
	}

	public void setStartOffset(int offsetMs) {
		startOffset = offsetMs;
	}

	public void start() {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		if (startOffset > 0) {
			animator.setStartDelay(startOffset);
		} else if (startOffset < 0) {
			animator.setCurrentPlayTime(Math.min(-startOffset, DURATION));
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setAlpha((int) (255 * (1f - progress)));
		canvas.drawCircle(cx, cy, Math.min(cx, cy) * progress, paint);
	}
}
