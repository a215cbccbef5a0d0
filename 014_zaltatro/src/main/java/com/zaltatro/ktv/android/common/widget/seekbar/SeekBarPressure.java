/*
 * Draws a single-thumb horizontal seek bar and turns the thumb's pixel position into a progress
 * value from 0 to maxProgress. The layout pass fixes the track geometry once, and touch events or
 * setProgressHigh move the thumb centre mOffset. onDraw then paints the track, a filled strip
 * between the track centre mMiddleX and the thumb, and the thumb itself. It also recomputes
 * currentProgress from mOffset and reports it to the listener. Any drag must start on the thumb,
 * as detected by getAreaFlag, for later move events to take effect.
 */
package com.zaltatro.ktv.android.common.widget.seekbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zaltatro.ktv.R;

import java.math.BigDecimal;

public class SeekBarPressure extends View {

	private static final String TAG = "SeekBarPressure";

	/**
	 * Pixel x of the track centre, set in onMeasure; the filled strip runs from here to the thumb.
	 */
	private double mMiddleX;
	/**
	 * Pixel x of the thumb centre, always between mThumbWidth / 2 and mThumbWidth / 2 + mDistance.
	 */
	private double mOffset = 0;
	/**
	 * Usable travel of the thumb centre in pixels; zero until the first measure, which also makes
	 * it the "already measured" flag.
	 */
	private int mDistance = 0;
	private int mFlag = 0;
	private final static int CLICK_ON_HIGH = 2;
	/**
	 * Progress used for the initial thumb position and stored by setProgressHigh before the view
	 * is measured.
	 */
	private double defaultScreenHigh = 50;
	private OnSeekBarChangeListener mBarChangeListener;
	/**
	 * When true, onDraw skips the listener so that a programmatic setProgressHigh does not echo
	 * back as a change; the next ACTION_DOWN clears it when a listener is set.
	 */
	private boolean isEdit = false;
	private double currentProgress;
	private int maxProgress = 110;// 进度条最大显示刻度(总共显示多少个刻度)
	private Drawable notScrollBarBg;
	private Drawable hasScrollBarBg;

	private Drawable mThumbHigh;
	private Context mContext;
	private int mScollBarWidth;
	private int mScollBarHeight;
	private int mThumbWidth;
	private int mThumbHeight;
	// The state (pressed, focused, etc.) the image views should take.
	private static final int[] STATE_NORMAL = {};
	private static final int[] STATE_PRESSED = { android.R.attr.state_pressed,
			android.R.attr.state_window_focused };
	private final static int CLICK_IN_HIGH_AREA = 4;
	private final static int CLICK_OUT_AREA = 5;
	private final static int CLICK_INVAILD = 0;
	private float mScaledTouchSlop;
	private float mTouchMoveX;
	private float mTouchMoveY;

	public int getProgress() {
		return (int) currentProgress;
	}

	public void setHasScrollBarBg(Drawable hasScrollBarBg) {
		this.hasScrollBarBg = hasScrollBarBg;
	}

	public void setNotScrollBarBg(Drawable notScrollBarBg) {
		this.notScrollBarBg = notScrollBarBg;
	}

	public void setThumbDrawable(Drawable mThumbHigh) {
		this.mThumbHigh = mThumbHigh;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public SeekBarPressure(Context context) {
		this(context, null);
		mContext = context;
	}

	public SeekBarPressure(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	/**
	 * 构造方法
	 */
	public SeekBarPressure(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Load resources
		Resources resources = getResources();

		notScrollBarBg = resources
				.getDrawable(R.drawable.ktv_record_play_rensheng_seek_bg);
		hasScrollBarBg = resources
				.getDrawable(R.drawable.ktv_progressbar);
		mThumbHigh = resources
				.getDrawable(R.drawable.ktv_record_play_rensheng_seekbar_thumb);
		mThumbHigh.setState(STATE_NORMAL);

		// The width read here is replaced by the measured width in onMeasure; the heights are kept
		// and used for measuring and drawing.
		mScollBarWidth = notScrollBarBg.getIntrinsicWidth();
		mScollBarHeight = notScrollBarBg.getIntrinsicHeight();
		mThumbWidth = mThumbHigh.getIntrinsicWidth();
		mThumbHeight = mThumbHigh.getIntrinsicHeight();

		mScaledTouchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The geometry is computed only while mDistance is still unset, so later measures keep the
		// thumb where it is. Example: width 400 and thumb 40 give mDistance 360, mMiddleX 200 and,
		// for the default of 50 out of 110, mOffset 163.64 + 20 = 183.64.
		int width = measureWidth(widthMeasureSpec);// 获取默认的view宽
		if (mDistance <= 0) {
			mScollBarWidth = width;
			mMiddleX = width / 2;
			mDistance = mScollBarWidth - mThumbWidth;
			mMiddleX = formatDouble(0.5 * mDistance) + mThumbWidth / 2;
			mOffset = formatDouble((defaultScreenHigh / maxProgress * mDistance))
					+ mThumbWidth / 2;
		}
		// Height is half the thumb plus the track, whatever the height spec asks for.
		setMeasuredDimension(width, mThumbHeight / 2 + mScollBarHeight);
	}

	/**
	 * 测量View的宽度
	 * 
	 * @param measureSpec
	 *            宽度的MeasureSpec
	 * @return int 测量的View的宽度
	 */
	private int measureWidth(int measureSpec) {
		// View的最终宽度
		int specMode = MeasureSpec.getMode(measureSpec);// 取MeasureSpec的mode
		int specSize = MeasureSpec.getSize(measureSpec);// 取MeasureSpec的值
		// Each of the three modes returns the spec size as it is, so the width is never derived
		// from the drawables.
		int defaultWidth = 0;
		if (specMode == MeasureSpec.EXACTLY){// 为MeasureSpec.EXACTLY
			defaultWidth = specSize;
			return defaultWidth;
		} else if (specMode == MeasureSpec.AT_MOST){// 为MeasureSpec.AT_MOST, 这种mode下设定的specSize是View最大可用的值
			defaultWidth = specSize;
			return defaultWidth;
		} else if (specMode == MeasureSpec.UNSPECIFIED){ // 为UNSPECIFIED,父容器不对View有任何限制
			defaultWidth = specSize;
			return defaultWidth;
		}
		return defaultWidth;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);// 取MeasureSpec的mode
		int specSize = MeasureSpec.getSize(measureSpec);// 取MeasureSpec的值
		int defaultHeight = maxProgress;
		if (specMode == MeasureSpec.EXACTLY){// 为MeasureSpec.EXACTLY
			defaultHeight = specSize;
		}
		return defaultHeight;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int base = 0;
		// The track is inset by half a thumb at each end, so the thumb centre can reach both ends
		// of the visible track.
		notScrollBarBg.setBounds(mThumbWidth / 2, base, mScollBarWidth
				- mThumbWidth / 2, base + mScollBarHeight);
		notScrollBarBg.draw(canvas);

		// The branch keeps the left bound no greater than the right bound, whichever side of the
		// centre the thumb is on. The strip covers only the lowest quarter of the track plus one
		// pixel.
		if (mMiddleX <= mOffset) {
			hasScrollBarBg.setBounds(
					(int) (mMiddleX),
					base + mScollBarHeight - mScollBarHeight / 4 - 1,
					(int) mOffset,
					base + mScollBarHeight);
		} else {
			hasScrollBarBg.setBounds(
					(int) (mOffset),
					base + mScollBarHeight - mScollBarHeight / 4 - 1,
					(int) mMiddleX,
					base + mScollBarHeight);
		}

		hasScrollBarBg.draw(canvas);

		mThumbHigh.setBounds((int) (mOffset - mThumbWidth / 2) + 1, base
				+ mScollBarHeight - mThumbHeight / 2 - 7,
				(int) (mOffset + mThumbWidth / 2) + 1, base + mThumbHeight / 2
						+ mScollBarHeight);
		mThumbHigh.draw(canvas);

		// Maps the thumb centre back to progress. With the numbers above, (183.64 - 20) * 110 /
		// 360 gives about 50.0006, which rounds to 50.0.
		currentProgress = formatDouble((mOffset - mThumbWidth / 2) * maxProgress
				/ mDistance);
		Log.d(TAG, "onDraw-->mOffset: " + mOffset + "  progressHigh: "
				+ currentProgress + "   mMiddleX：" + mMiddleX);
		if (mBarChangeListener != null && !isEdit) {
			// Passes 0 as the second argument and the progress as the third argument.
			mBarChangeListener.onProgressChanged(this, 0, currentProgress);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (mBarChangeListener != null) {
				mBarChangeListener.onProgressBefore();
				isEdit = false;
			}
			mFlag = getAreaFlag(e);
			Log.d(TAG, "e.getX: " + e.getX() + "mFlag: " + mFlag);
			Log.d("ACTION_DOWN", "------------------");
			// Only a press on the thumb starts a drag. The parent is asked not to intercept, so a
			// scrolling container does not take the gesture.
			if (mFlag == CLICK_ON_HIGH) {
				getParent().requestDisallowInterceptTouchEvent(true);
				mThumbHigh.setState(STATE_PRESSED);
				mTouchMoveX = e.getX();
				mTouchMoveY = e.getY();
			}

		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			Log.d("ACTION_MOVE", "------------------");
			if (mFlag == CLICK_ON_HIGH) {
				float offsetX = Math.abs(mTouchMoveX - e.getX());
				float offsetY = Math.abs(mTouchMoveY - e.getY());
				// The reference point moves only after the finger passes the touch slop. A clearly
				// vertical movement, more than twice the horizontal one, hands the gesture back to
				// the parent.
				if (offsetY > mScaledTouchSlop || offsetX > mScaledTouchSlop) {
					mTouchMoveX = e.getX();
					mTouchMoveY = e.getY();
					if (offsetX > mScaledTouchSlop && offsetY > offsetX * 2) {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}

				// Clamps the thumb to the two ends of its travel, so mOffset never leaves the
				// drawn track.
				if (e.getX() < mThumbWidth / 2) {
					mOffset = mThumbWidth / 2;
				} else if (e.getX() > mScollBarWidth - mThumbWidth / 2) {
					mOffset = mThumbWidth / 2 + mDistance;
				} else {
					mOffset = formatDouble((e.getX()));
				}
				refresh();
			}

		} else if (e.getAction() == MotionEvent.ACTION_UP
				|| e.getAction() == MotionEvent.ACTION_CANCEL) {
			Log.d("ACTION_CANCEL", "------------------");
			getParent().requestDisallowInterceptTouchEvent(false);
			mThumbHigh.setState(STATE_NORMAL);
			if (mBarChangeListener != null) {
				mBarChangeListener.onProgressAfter();
			}

		}

		// Every event is consumed, so this view keeps receiving the move and up events of a
		// gesture.
		return true;
	}


	public int getAreaFlag(MotionEvent e) {
		int base = 0;
		// The thumb hit box extends 20 pixels beyond the thumb on every side. Touches elsewhere on
		// the bar return CLICK_INVAILD, and touches outside the bar return CLICK_OUT_AREA; neither
		// one allows dragging.
		if (e.getY() >= -20
				&& e.getY() <= base + mThumbHeight + 20
				&& e.getX() >= (mOffset - mThumbWidth / 2 - 20)
				&& e.getX() <= (mOffset + mThumbWidth / 2 + 20)) {

			return CLICK_ON_HIGH;
		} else if ((e.getX() >= 0 && e.getX() <= (mScollBarWidth))
				&& (e.getY() >= base && e.getY() <= base + mThumbHeight)) {
			return CLICK_INVAILD;
		} else {
			return CLICK_OUT_AREA;
		}
	}

	/**
	 * contact Parent to refresh View
	 */
	private void refresh() {
		invalidate();

	}

	public void setProgressHigh(double progressHigh) {
		// Before the first measure the value is only stored, and onMeasure turns it into mOffset.
		defaultScreenHigh = progressHigh;
		if (mDistance > 0) {
			mOffset = formatDouble((progressHigh / maxProgress * mDistance))
					+ mThumbWidth / 2;
			isEdit = true;
			refresh();
		}
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener mListener) {
		mBarChangeListener = mListener;
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(SeekBarPressure mRangeBar, double high, double low);

		void onProgressBefore();

		void onProgressAfter();
	}

	/**
	 * Rounds half up to two decimals, for example 163.636 becomes 163.64. The BigDecimal is built
	 * from the exact binary value of the double.
	 */
	public static double formatDouble(double pDouble) {
		BigDecimal bd1 = new BigDecimal(pDouble);
		bd1 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd1.doubleValue();
	}
}
