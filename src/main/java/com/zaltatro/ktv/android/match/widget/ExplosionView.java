package com.zaltatro.ktv.android.match.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A star's burst (the contest's rating bar): sparks fly out from the centre and fade, then the
 * view hides.
 */
public class ExplosionView extends View {
	private static final int SPARKS = 8;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float progress;

	public ExplosionView(Context context) {
		super(context);
		paint.setColor(Color.rgb(255, 200, 40));
	}

	public ExplosionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(255, 200, 40));
	}

	public void startExplosion() {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(600);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				if (progress >= 1f) {
					setVisibility(GONE);
				}
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float reach = Math.min(cx, cy) * progress;
		paint.setAlpha((int) (255 * (1f - progress)));
		for (int i = 0; i < SPARKS; i++) {
			double angle = 2 * Math.PI * i / SPARKS;
			canvas.drawCircle(cx + (float) Math.cos(angle) * reach, cy + (float) Math.sin(angle) * reach, 3f, paint);
		}
	}
}
