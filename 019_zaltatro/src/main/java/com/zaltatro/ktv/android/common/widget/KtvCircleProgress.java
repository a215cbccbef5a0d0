/*
 * Draws a circular progress indicator: a translucent inner disc, a track arc in the bottom color,
 * and a progress arc in the paint color that grows clockwise from twelve o'clock. The constructors
 * load attributes into a CircleAttribute holder of paints and the oval. onSizeChanged fits that
 * oval to the view, and onDraw turns mMainCurProgress/mMaxProgress into degrees. Progress is set
 * directly, animated by play with a CountDownTimer, or driven through onStartProcessing,
 * onProgress and onComplete, which CartoomEngine handles. That engine swaps mMaxProgress for a
 * step count and restores it on completion, so those calls must come in that order.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zaltatro.ktv.R;

/**
 * 圆形进度条
 *
 */
public class KtvCircleProgress extends View {
	private int animationTime;
	private final int DEFAULT_MAX_VALUE = 100;
	private final int DEFAULT_PAINT_WIDTH = 10;
	/**
	 * Not final because the constructors assign the red and white defaults only after defaultParam
	 * has built CircleAttribute. Its constructor therefore still reads 0 here, and the real colors
	 * are pushed in afterwards through setPaintColor and setBottomColor.
	 */
	private int DEFAULT_PAINT_COLOR = 0;
	private int DEFAULT_BOTTOM_COLOR = 0;
	private final boolean DEFAULT_FILL_MODE = true;
	private final int DEFAULT_INSIDE_VALUE = 0;
	private Drawable mBackgroundPicture;
	private int vCenterX = 0;
	private int vCenterY = 0;
	private float rotateDrgrees = 0;

	public int getAnimationTime() {
		return animationTime;
	}

	public void setAnimationTime(int animationTime) {
		this.animationTime = animationTime;
	}

	private CircleAttribute mCircleAttribute;
	private CartoomEngine mCartoomEngine;
	/**
	 * The only progress value onDraw renders; setMainProgress keeps it within 0..mMaxProgress.
	 */
	private int mMainCurProgress;
	/**
	 * Clamped to the same 0..mMaxProgress range by setSubProgress.
	 */
	private int mSubCurProgress;
	private int mMaxProgress;

	public interface OnProgressListener {
		public void onStartProcessing();

		public void onProgress(int percentage);

		public void onError(int errorCode);

		public void onComplete();
	}

	public KtvCircleProgress(Context context) {
		super(context);
		defaultParam();
		DEFAULT_PAINT_COLOR = 0xffff0000;
		mCircleAttribute.setPaintColor(DEFAULT_PAINT_COLOR);
		DEFAULT_BOTTOM_COLOR = 0xffffffff;
		mCircleAttribute.setBottomColor(DEFAULT_BOTTOM_COLOR);
	}

	public KtvCircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultParam();
		// Attributes are read by index in the styleable array: 0 max, 1 fill mode, 2 stroke width
		// in dp, 3 progress color, 4 bottom color, 6 inner inset in dp.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		mMaxProgress = a.getInteger(0, DEFAULT_MAX_VALUE);
		boolean bFill = a.getBoolean(1, DEFAULT_FILL_MODE);
		int paintWidth = a.getInt(2, DEFAULT_PAINT_WIDTH);
		// Converts dp to pixels; for example, 10 at density 2.0 gives 20 px.
		paintWidth = (int) (paintWidth * getResources().getDisplayMetrics().density);
		mCircleAttribute.setFill(bFill);
		// The stroke width is applied only in stroke mode. In fill mode mPaintWidth stays 0, so
		// autoFix insets the oval only by padding or by the interval.
		if (!bFill) {
			mCircleAttribute.setPaintWidth(paintWidth);
		}
		DEFAULT_PAINT_COLOR = 0xffff0000;
		int paintColor = a.getColor(3, DEFAULT_PAINT_COLOR);
		mCircleAttribute.setPaintColor(paintColor);
		DEFAULT_BOTTOM_COLOR = 0xffffffff;
		int bottomColor = a.getColor(4, DEFAULT_BOTTOM_COLOR);
		mCircleAttribute.setBottomColor(bottomColor);

		int intervalInDp = a.getInt(6, DEFAULT_INSIDE_VALUE);
		// This inset shrinks the inner disc radius in onDraw, and when nonzero it replaces padding
		// in autoFix.
		mCircleAttribute.mSidePaintInterval = (int) (intervalInDp * getResources().getDisplayMetrics().density);
		a.recycle();
	}

	private void defaultParam() {
		mCircleAttribute = new CircleAttribute();
		mCartoomEngine = new CartoomEngine();
		mMaxProgress = DEFAULT_MAX_VALUE;
		mMainCurProgress = 0;
		mSubCurProgress = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = 0;
		int heightSize = 0;

		widthSize = MeasureSpec.getSize(widthMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// A background drawable's minimum size overrides the spec size, so the view sizes itself
		// to its background image.
		mBackgroundPicture = this.getBackground();
		if (mBackgroundPicture != null) {
			widthSize = mBackgroundPicture.getMinimumWidth();
			heightSize = mBackgroundPicture.getMinimumHeight();
		}

		vCenterX = widthSize / 2;
		vCenterY = heightSize / 2;
		// 高度也按宽度计算
		heightSize = resolveSize(widthSize, heightMeasureSpec);
		widthSize = resolveSize(widthSize, widthMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Refits the arc oval to the new size. Until the first layout the oval is empty, so no
		// arcs appear.
		mCircleAttribute.autoFix(w, h);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The disc is centered, with a radius of half the width minus the inset; a width of 200
		// and an inset of 10 give a radius of 90.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth()  / 2 - mCircleAttribute.mSidePaintInterval, mCircleAttribute.mInsidePaints);

		// 底部
		float proportion = (float)mMainCurProgress / (float)mMaxProgress;
		// Example: progress 60 of 100 gives a proportion of 0.6 and a dot of 216 degrees.
		float dot = proportion * 360;
		// The track covers the part not yet reached. It starts at -90+dot, where -90 is twelve
		// o'clock in Canvas angles, and sweeps the remainder. With fill mode on, useCenter makes
		// it a wedge rather than a ring.
		canvas.drawArc(mCircleAttribute.mRoundOval, -90.0f + dot, 360.0f -dot, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mBottomPaint);
		// 进度按每段不超过90度分段绘制
		if(dot <= 90.0f) {
			draw(canvas, -90.0f, dot);

		} else if(dot<=180.0f){
			draw(canvas, -90.0f, 90.0f);
			draw(canvas, 0.0f, (dot - 90.0f));

		} else if(dot<=270.0f){
			draw(canvas, -90.0f, 90.0f);
			draw(canvas,0.0f, 90.0f);
			draw(canvas, 90.0f, (dot - 180.0f));

		} else if(dot<=360.0f){
			draw(canvas, -90.0f, 90.0f);
			draw(canvas,0.0f, 90.0f);
			draw(canvas,90.0f, 90.0f);
			draw(canvas,180.0f, (dot - 270.0f));
		}
	}

	private void draw(Canvas canvas, float startAngle, float sweepAngle) {
		// Segments share the oval and useCenter flag with the track arc and differ only by using
		// the main paint.
		canvas.drawArc(mCircleAttribute.mRoundOval, startAngle, sweepAngle, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mMainPaints);
	}

    /**
     * 更新主进度，限制在0到最大值之间
     */
	public synchronized void setMainProgress(int progress) {
		mMainCurProgress = progress;
		if (mMainCurProgress < 0)
			mMainCurProgress = 0;
		if (mMainCurProgress > mMaxProgress)
			mMainCurProgress = mMaxProgress;
		invalidate();
	}

	/**
	 * Animates main progress from 0 to max over totalTime ms, with one update every interval ms;
	 * each call starts its own timer.
	 */
	public void play(final long totalTime, final long interval) {
		CountDownTimer timer = new CountDownTimer(totalTime, interval) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Computed in long arithmetic before the float conversion, so it truncates:
				// totalTime 3000, 1500 ms left and max 100 give (1500*100)/3000 = 50.
				float percent = ((totalTime - millisUntilFinished) * getMaxProgress()) / totalTime;
				setMainProgress(Float.valueOf(percent).intValue());
				invalidate();
			}

			@Override
			public void onFinish() {
				// Ticks stop before totalTime fully elapses, so onFinish sets the full value.
				setMainProgress(getMaxProgress());
				invalidate();
			}
		};
		timer.start();
	}
	
	public synchronized int getMainProgress() {
		return mMainCurProgress;
	}

	public int getMaxProgress() {
		return mMaxProgress;
	}

	/**
	 * 更新副进度，限制在0到最大值之间
	 */
	public synchronized void setSubProgress(int progress) {
		mSubCurProgress = progress;
		if (mSubCurProgress < 0)
			mSubCurProgress = 0;
		if (mSubCurProgress > mMaxProgress)
			mSubCurProgress = mMaxProgress;
		invalidate();
	}

	public synchronized int getSubProgress() {
		return mSubCurProgress;
	}

	/**
	 * These four methods forward to CartoomEngine; totalTime is in milliseconds, as its step
	 * calculation shows.
	 */
	public void onStartProcessing(int totalTime) {
		mCartoomEngine.onStartProcessing(totalTime);
	}

	public void onProgress(int percentage) {
		mCartoomEngine.onProgress(percentage);
	}

	public void onError() {
		mCartoomEngine.onError();
	}

	public void onComplete() {
		mCartoomEngine.onComplete();
	}

	/**
	 * Maps reported percentages onto a scale of one step per mTimerInterval ms of expected time.
	 * mBCartoom blocks a restart while a run is active, and mSaveMax keeps the caller's max so it
	 * can be restored.
	 */
	class CartoomEngine {
		public boolean mBCartoom = false;
		public int mSaveMax = 0;
		public int mTimerInterval = 50;
		public float mCurFloatProcess = 0;

		public CartoomEngine() {

		}

		public synchronized void onStartProcessing(int TotalTime) {
			if (TotalTime > 0 && mBCartoom == false) {
				mBCartoom = true;
				setMainProgress(0);
				setSubProgress(0);
				mSaveMax = mMaxProgress;
				// Int math runs left to right: 1000/50 = 20, then TotalTime 5000 gives
				// 20*5000/1000 = 100 steps, while values under 50 ms give 0.
				mMaxProgress = 1000 / mTimerInterval * TotalTime / 1000;
				mCurFloatProcess = 0;
			}
		}

		public synchronized void onProgress(int percentage) {
			if (mBCartoom) {
				// Int math runs before the float store: max 100 and 37 percent give 37.
				// Percentages above 100 are clamped by setMainProgress, but mCurFloatProcess keeps
				// the unclamped value.
				mCurFloatProcess = mMaxProgress * percentage / 100;
				setMainProgress((int) mCurFloatProcess);
				Log.d("CircleProgress", ">>>>>>>>percentage>>>>" + percentage);
				Log.d("CircleProgress", ">>>>>>>>mCurFloatProcess>>>>" + mCurFloatProcess);
				Log.d("CircleProgress", ">>>>>>>>mMaxProgress>>>>" + mMaxProgress);
				if (mCurFloatProcess >= mMaxProgress) {
					Log.d("CircleProgress", ">>>>>>mCurFloatProcess >= mMaxProgress");
				}
			}
		}

		public synchronized void onError() {
			Log.d("CircleProgress", ">>>>>>onError>>>>>>");
		}

		public synchronized void onComplete() {
			if (mBCartoom) {
				try {
					// Blocks the calling thread for 400 ms while holding the engine lock, before
					// state is reset.
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// 还原状态
				mBCartoom = false;
				// The caller's max is restored before progress is reset, so later clamping uses it
				// again.
				mMaxProgress = mSaveMax;
				setMainProgress(0);
				setSubProgress(0);
			}
		}
	}

	/**
	 * Holds the paints and the arc oval. The constructor sets them up once, and the setters called
	 * from the view constructors adjust them afterwards.
	 */
	class CircleAttribute {
		public RectF mRoundOval;
		public boolean mBRoundPaintsFill;
		public int mSidePaintInterval; // 上，下，左，右间距
		public int mPaintWidth;
		public int mPaintColor;
		public int mDrawPos;
		public int mBottomColor;
		public Paint mMainPaints;
		public Paint mBottomPaint;
		public Paint mInsidePaints;

		public CircleAttribute() {
			mRoundOval = new RectF();
			mBRoundPaintsFill = DEFAULT_FILL_MODE;
			mSidePaintInterval = 0;
			mPaintWidth = 0;
			mPaintColor = DEFAULT_PAINT_COLOR;
			mDrawPos = -90;
			mBottomColor = DEFAULT_BOTTOM_COLOR;

			mMainPaints = new Paint();
			mMainPaints.setAntiAlias(true);
			mMainPaints.setStyle(Paint.Style.FILL);
			mMainPaints.setStrokeWidth(mPaintWidth);
			mMainPaints.setColor(mPaintColor);

			mBottomPaint = new Paint();
			mBottomPaint.setAntiAlias(true);
			mBottomPaint.setStyle(Paint.Style.FILL);
			mBottomPaint.setStrokeWidth(mPaintWidth);
			mBottomPaint.setColor(mBottomColor);
			
			mInsidePaints = new Paint();
			mInsidePaints.setAntiAlias(true);
			mInsidePaints.setStyle(Paint.Style.FILL);
			// The inner disc color comes from a resource, not from attributes.
			mInsidePaints.setColor(getResources().getColor(R.color.ktv_common_black_transparent));
		}

		public void setPaintWidth(int paintWidth) {
			mPaintWidth = paintWidth;
			mMainPaints.setStrokeWidth(paintWidth);
			mBottomPaint.setStrokeWidth(paintWidth);
		}

		/**
		 * Only the Paint changes; mPaintColor keeps its construction value.
		 */
		public void setPaintColor(int color) {
			mMainPaints.setColor(color);
		}

		public void setBottomColor(int color) {
			mBottomPaint.setColor(color);
		}

		/**
		 * The fill flag also becomes drawArc's useCenter, so true draws filled wedges and false
		 * draws stroked arcs.
		 */
		public void setFill(boolean bFill) {
			mBRoundPaintsFill = bFill;
			if (bFill) {
				mMainPaints.setStyle(Paint.Style.FILL);
				mBottomPaint.setStyle(Paint.Style.FILL);
			} else {
				mMainPaints.setStyle(Paint.Style.STROKE);
				mBottomPaint.setStyle(Paint.Style.STROKE);
			}
		}

		/**
		 * Insets the oval by half the stroke width so the stroke stays inside the view, and
		 * ignores padding when an interval is set. For example, w 200, stroke 20 and interval 10
		 * give left 20 and right 180.
		 */
		public void autoFix(int w, int h) {
			if (mSidePaintInterval != 0) {
				mRoundOval.set(mPaintWidth / 2 + mSidePaintInterval, mPaintWidth / 2 + mSidePaintInterval, w - mPaintWidth / 2 - mSidePaintInterval, h - mPaintWidth / 2 - mSidePaintInterval);
			} else {
				int sl = getPaddingLeft(); // start position left
				int sr = getPaddingRight(); // stop position right
				int st = getPaddingTop(); // start position top
				int sb = getPaddingBottom(); // stop position bottom
				mRoundOval.set(mPaintWidth / 2 + sl, mPaintWidth / 2 + st, w - sr - mPaintWidth / 2, h - sb - mPaintWidth / 2);
			}
		}
	}
}
