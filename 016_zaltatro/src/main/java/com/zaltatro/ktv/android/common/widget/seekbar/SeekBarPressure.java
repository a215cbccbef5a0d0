/*
 * Draws a horizontal slider with one thumb on a top row and a track below it, and fills the track
 * between a fixed middle line and the thumb centre. onMeasure sets the geometry from the measured
 * width and places the thumb from defaultScreenHigh. Touch events move mOffset and invalidate the
 * view, and every onDraw turns mOffset back into currentProgress and reports it to the listener.
 * setProgressHigh moves the thumb from code and sets isEdit, so those redraws are not reported
 * until the next touch down.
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

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.math.BigDecimal;

/**
 * 单滑块进度条，进度区域从中间线画到滑块
 */
public class SeekBarPressure extends View {
    private static final String TAG = "SeekBarPressure";
	/**
	 * Recomputed from mOffset on every draw and rounded to two decimals; getProgress truncates it
	 * toward zero.
	 */
	private double currentProgress;// 当前进度
	/**
	 * X of the thumb centre in view pixels. While dragging it is kept between mThumbWidth/2 and
	 * mThumbWidth/2 + mDistance.
	 */
	private double mOffset = 0; // 滑块距离父控件的偏移量
	/**
	 * Stays 0 until a measure gives a positive distance; a positive value marks the geometry as
	 * set and lets setProgressHigh move the thumb at once.
	 */
	private int mDistance = 0; // 可滑动的总距离
    
    private Drawable notScrollBarBg; // 无进度区域图片
    private Drawable hasScrollBarBg; // 包含进度的区域图片

    private Drawable mThumbHigh; // 滑块位图(高数据压)

    private int mScollBarWidth; // 进度条的宽度
    private int mScollBarHeight; // 进度条的高度
    private int mThumbWidth; // 滑块宽度
    private int mThumbHeight; // 滑块高度
    private int mThumbMarginTop = 0; // 滑块顶部边距
    private int mThumbMarginBottom = 5; // 滑块底部边距
    /**
     * Region found at ACTION_DOWN and kept for later MOVE events, so a drag only follows the
     * finger when the press started on the thumb.
     */
    private int mFlag = 0; // 标识位(触摸点所在区域)
    private static final int CLICK_INVAILD = 0; // 无效区域
    private static final int CLICK_ON_HIGH = 2; // 点击高音压滑块区域
    private static final int CLICK_IN_HIGH_AREA = 4; // 点击滑块区域
    private static final int CLICK_OUT_AREA = 5; // 点击区域外
    private double mMiddleX; // 中间线位置
    private static final int[] STATE_NORMAL = new int[] {};
    private static final int[] STATE_PRESSED = new int[] { android.R.attr.state_pressed , android.R.attr.state_window_focused};

    private double defaultScreenHigh = 50.0; // 进度条屏幕上的高值
    /**
     * Set by setProgressHigh to stop onDraw from calling onProgressChanged. It is cleared only on
     * ACTION_DOWN, and only when a listener is set.
     */
    private boolean isEdit = false;
    private Context mContext;
    private int maxProgress = 110;
    private OnSeekBarChangeListener mBarChangeListener;

    public int getProgress() {
        return (int) currentProgress;
    }

    public void setHasScrollBarBg(Drawable hasScrollBarBg) {
        this.hasScrollBarBg = hasScrollBarBg;
    }

    public void setNotScrollBarBg(Drawable notScrollBarBg) {
        this.notScrollBarBg = notScrollBarBg;
    }

    public void setThumbDrawable(Drawable highOrLow) {
            this.mThumbHigh = highOrLow;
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

    public SeekBarPressure(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // 初始化seekBar没拖动到的区域背景(灰色)
        Resources resources = getResources();
        notScrollBarBg = resources.getDrawable(R.drawable.ktv_record_play_rensheng_seek_bg);
        // 初始化seekBar拖动到的区域背景(蓝色)
        hasScrollBarBg = resources.getDrawable(R.drawable.ktv_progressbar);
        // 初始化滑块图片
        mThumbHigh = resources.getDrawable(R.drawable.ktv_record_play_rensheng_seekbar_thumb);
        mThumbHigh.setState(STATE_NORMAL);
        // Intrinsic drawable sizes set the drawing geometry; the bar width is later replaced by
        // the measured width in onMeasure.
        mScollBarWidth = notScrollBarBg.getIntrinsicWidth();
        mScollBarHeight = notScrollBarBg.getIntrinsicHeight();
        mThumbWidth = mThumbHigh.getIntrinsicWidth();
        mThumbHeight = mThumbHigh.getIntrinsicHeight();
    }

    /**
     * 设置测量宽度和高度，参考 {@link android.view.View#onMeasure(int, int)}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        // Runs only while mDistance is not yet positive, so later measure passes with another
        // width keep the first geometry and thumb position.
        if (mDistance <= 0) {
            mScollBarWidth = width;
            mMiddleX = width / 2;
            mDistance = width - mThumbWidth;// 总距离

            // 计算中间线位置
            mMiddleX = formatDouble(0.5 * mDistance) + mThumbWidth / 2;

            // 默认右滑
            mOffset = formatDouble((defaultScreenHigh / maxProgress) * mDistance) + mThumbWidth / 2;
        }
        // 若不调用该方法，在xml里的布局高度不管设什么值，getMeasuredHeight()值都会和背景高度一样，
        // 背景图片不能被压缩或拉伸了
        setMeasuredDimension(width, mThumbHeight + mThumbMarginTop + mThumbMarginBottom + mScollBarHeight);
    }

    /**
     * Returns the spec size as the width in every mode, so wrap_content gets whatever size the
     * parent offers.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        return specSize;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = maxProgress;
        if (specMode == MeasureSpec.AT_MOST) {
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画出背景和ScrollBar
        int startY = mThumbMarginTop + mThumbHeight + mThumbMarginBottom;
        int endY = startY + mScollBarHeight;
        notScrollBarBg.setBounds(mThumbWidth / 2, startY, mScollBarWidth - mThumbWidth / 2, endY);
        notScrollBarBg.draw(canvas);

        // Fills from the middle line to the thumb centre on whichever side the thumb is. The fill
        // is inset by a quarter of the bar height at top and bottom, so a bar of 12 loses 3 px on
        // each side.
        if (mMiddleX <= mOffset) {
            hasScrollBarBg.setBounds((int) mMiddleX, startY + mScollBarHeight / 4, (int) mOffset, endY - mScollBarHeight / 4);
        }else {
            hasScrollBarBg.setBounds((int) mOffset, startY + mScollBarHeight / 4, (int) mMiddleX, endY - mScollBarHeight / 4);
        }
        hasScrollBarBg.draw(canvas);

        // 画出活动滑块
        mThumbHigh.setBounds((int) (mOffset - mThumbWidth / 2), mThumbMarginTop, (int) (mOffset + mThumbWidth / 2), mThumbHeight
                + mThumbMarginTop);
        mThumbHigh.draw(canvas);
        // 进行进度计算
            currentProgress = formatDouble((mOffset - mThumbWidth / 2) * maxProgress / mDistance);
        Log.d(TAG,"onDraw-->mOffset: "+mOffset+"  progressHigh: "+currentProgress+"   mMiddleX："+mMiddleX);
        // Fires on every draw, including redraws that no drag caused; the low-progress argument is
        // always 0.
        if (mBarChangeListener != null&&!isEdit) {
            mBarChangeListener.onProgressChanged(this, 0, currentProgress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 按下动作
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // isEdit is cleared only when a listener exists, so without a listener the flag set by
            // setProgressHigh stays set.
            if (mBarChangeListener != null) {
                mBarChangeListener.onProgressBefore();
                isEdit = false;
            }

            // 筛选出区域标记
            mFlag = getAreaFlag(event);
            Log.d(TAG,"e.getX: "+event.getX()+"mFlag: "+mFlag);

            Log.d("ACTION_DOWN", "------------------");
            if (mFlag == CLICK_ON_HIGH) {

                mThumbHigh.setState(STATE_PRESSED);
            }
        }
        // 移动动作
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            Log.d("ACTION_MOVE", "------------------");
            // 如果点击在滑块区域内，则跟踪该手指移动的位置
            if (mFlag == CLICK_ON_HIGH) {
                // Clamps the thumb centre to the track. A touch left of half a thumb snaps to the
                // left end, and a touch past the bar width minus half a thumb snaps to the right
                // end.
                if (event.getX() < mThumbWidth / 2) {
                    mOffset = mThumbWidth / 2;
                } else if (event.getX() > mScollBarWidth - mThumbWidth / 2) {
                    mOffset = mThumbWidth / 2 + mDistance;
                } else {
                    mOffset = formatDouble(event.getX());
                }
                refresh(); // 刷新

                // 上报统计
                KtvStatistics.onEvent(mContext, "ktv_click_recordfinish_adjust", "3");
            }
        }
        // 松开动作
        else if (event.getAction() == MotionEvent.ACTION_UP) {

            Log.d("ACTION_UP", "------------------");
            mThumbHigh.setState(STATE_NORMAL);
            if (mBarChangeListener != null) {
                mBarChangeListener.onProgressAfter();
            }
        }
        // Consumes every event, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    /**
     * 筛选出区域标记，是滑块跟踪线还是背景
     */
    public int getAreaFlag(MotionEvent event) {
        int top = mThumbMarginTop;
        int bottom = mThumbHeight + mThumbMarginTop +mThumbMarginBottom;
        // Adds 20 px of slack on every side of the thumb row and the thumb width. Example: a thumb
        // centred at 91.82 with width 20 accepts x from 61.82 to 121.82.
        if (event.getY() >= top - 20 && event.getY() <= bottom + 20
                && event.getX() >= mOffset - mThumbWidth / 2 - 20
                && event.getX() <= mOffset + mThumbWidth / 2 + 20) {
            return CLICK_ON_HIGH;
        }

        // Other touches inside the bar width and the height of the thumb row count as invalid;
        // every remaining touch is outside.
        if (event.getX() >= 0 && event.getX() <= mScollBarWidth && event.getY() >= top && event.getY() <= bottom) {
            return CLICK_INVAILD;
        }

        // 其他区域
        return CLICK_OUT_AREA;
    }

    private void refresh() {
        invalidate(); // 重新调用onDraw()函数
    }

    public void setProgressHigh(double progressHigh) {
        this.defaultScreenHigh = progressHigh;
        // Before the first measure only defaultScreenHigh is stored, and onMeasure later places
        // the thumb from it.
        if (mDistance > 0) {
            mOffset = formatDouble(progressHigh / maxProgress * mDistance) + mThumbWidth / 2;
            isEdit = true;
            refresh();
        }
    }
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener mListener) {
        this.mBarChangeListener = mListener;
    }

    public static interface OnSeekBarChangeListener {
        /**
         * 进度更改的回调
         */
        public void onProgressChanged(SeekBarPressure pressureSeekBar, double progressLow, double progressHigh);

        /**
         * 开始滑动回调方法
         */
        public void onProgressBefore();

        /**
         * 滑动结束回调方法
         */
        public void onProgressAfter();
    }

    /**
     * Rounds half-up to two decimals, starting from the exact binary value of the double; for
     * example, 81.8181... becomes 81.82.
     */
    public static double formatDouble(double pDouble) {
        BigDecimal bd1 = new BigDecimal(pDouble);
        bd1 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd1.doubleValue();
    }
}
