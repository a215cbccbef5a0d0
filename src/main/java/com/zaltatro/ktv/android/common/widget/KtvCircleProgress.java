/*
 * Draws a circular progress view: a translucent filled disc, a bottom ring covering the part not
 * yet done, and the done part drawn clockwise from the top in the main colour. Progress is a count
 * out of mMaxProgress. setMainProgress clamps it and invalidates, and onDraw turns the ratio into
 * a sweep angle. play drives progress from a CountDownTimer. The onStartProcessing, onProgress and
 * onComplete calls go through CartoomEngine instead. That engine swaps mMaxProgress for a tick
 * count while it runs and restores the saved value when it completes, so these calls need to come
 * in that order. The view is square: height is measured from the width.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zaltatro.ktv.R;

public class KtvCircleProgress extends View {
    // 总进度和当前进度
    private int mMaxProgress; // 总的进度数
    /**
     * Main progress, kept between 0 and mMaxProgress by setMainProgress; it alone sets the drawn
     * sweep.
     */
    private int mMainCurProgress; // 当前的进度数
    private int mSubCurProgress;
    private CircleAttribute mCircleAttribute; // 所有影响圆环的属性
    private CartoomEngine mCartoomEngine; // 进度动画引擎
    /**
     * Read from getBackground in onMeasure; when present its minimum size replaces the measure
     * spec size.
     */
    private Drawable mBackgroundPicture;
    private int vCenterX;
    private int vCenterY;
    private float rotateDrgrees;
    private int animationTime;

    // all default value
    private final int DEFAULT_MAX_VALUE = 100;
    private final int DEFAULT_PAINT_WIDTH = 10;
    /**
     * Assigned in the constructors after CircleAttribute is built. The attribute's paints
     * therefore start with colour 0, and the constructors set the colours again.
     */
    private int DEFAULT_PAINT_COLOR = 0;
    private int DEFAULT_BOTTOM_COLOR = 0;
    private final boolean DEFAULT_FILL_MODE = true;
    private final int DEFAULT_INSIDE_VALUE = 0;

    // 开始处理的接口的相应
    public interface OnProgressListener {
        public void onStartProcessing();

        public void onError(int errorCode);

        public void onProgress(int percentage);

        public void onComplete();
    }

    /**
     * 进度动画引擎
     */
    class CartoomEngine {
        /**
         * Set by onStartProcessing and cleared by onComplete; onProgress and onComplete do nothing
         * unless it is set, and a second start while set is ignored.
         */
        public boolean mBCartoom = false;
        public int mSaveMax = 0; // 保存动画前的max
        public int mTimerInterval = 50; // 间隔时长
        public float mCurFloatProcess = 0; // 浮点记录进度

        public CartoomEngine() {
        }

        /**
         * Non-positive lengths are ignored. mMaxProgress becomes ticks of mTimerInterval over the
         * given length, with integer arithmetic. Example: 3000 ms gives 1000/50 = 20, times 3000,
         * divided by 1000 = 60.
         */
        public synchronized void onStartProcessing(int lengthMilliseconds) {
            if (lengthMilliseconds > 0) {
                if (!mBCartoom) {
                    mBCartoom = true;
                    setMainProgress(0); // 主progress置为0
                    setSubProgress(0); // 子progress也置为0
                    // max需要设置
                    mSaveMax = mMaxProgress;
                    mMaxProgress = 1000 / mTimerInterval * lengthMilliseconds / 1000;
                    mCurFloatProcess = 0;
                }
            }
        }

        public synchronized void onProgress(int percentage) {
            if (mBCartoom) {
                // Integer arithmetic before the float store. Example: max 60 at 50 percent gives
                // 60*50/100 = 30; values above 100 are clamped by setMainProgress.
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

        /** 结束动画，恢复原来的max并清零进度 */
        public synchronized void onComplete() {
            if (mBCartoom) {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mBCartoom = false;
                mMaxProgress = mSaveMax;
                setMainProgress(0); // 主progress置为0
                setSubProgress(0); // 子progress也置为0
            }
        }
    }

    /**
     * 圆环属性的组装
     * <p/>
     */
    class CircleAttribute {
        public RectF mRoundOval; // 圆形
        public boolean mBRoundPaintsFill; // 是否填充
        public int mSidePaintInterval = 0; // 侧间隔
        public int mPaintWidth = 0; // 圆环宽度
        public int mPaintColor = DEFAULT_PAINT_COLOR; // 画笔的颜色
        /**
         * Angle in degrees clockwise from the right. onDraw uses fixed angles and does not read
         * this field.
         */
        public int mDrawPos = -90; // 右=0,下=90,左=180,上=270
        public int mBottomColor = DEFAULT_BOTTOM_COLOR; // 底部的颜色
        public Paint mMainPaints; // 主画笔
        public Paint mBottomPaint; // 底部画笔
        public Paint mInsidePaints; // 黑色图形
        /**
         * Main and bottom paints start filled with width 0. The inside paint is always filled and
         * takes its colour from the ktv_common_black_transparent resource.
         */
        public CircleAttribute() {
            mRoundOval = new RectF();
            mBRoundPaintsFill = true;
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
            mInsidePaints.setColor(getResources().getColor(R.color.ktv_common_black_transparent));
        }

        public void setPaintWidth(int width) {
            mPaintWidth = width;
            mMainPaints.setStrokeWidth(width);
            mBottomPaint.setStrokeWidth(width);
        }

        public void setPaintColor(int color) {
            mMainPaints.setColor(color);
        }

        public void setBottomColor(int color) {
            mBottomPaint.setColor(color);
        }

        /**
         * In fill mode drawArc is also told to use the centre, so arcs become pie slices. Stroke
         * mode draws only the ring.
         */
        public void setFill(boolean fill) {
            mBRoundPaintsFill = fill;
            if (fill) {
                mMainPaints.setStyle(Paint.Style.FILL);
                mBottomPaint.setStyle(Paint.Style.FILL);
            } else {
                mMainPaints.setStyle(Paint.Style.STROKE);
                mBottomPaint.setStyle(Paint.Style.STROKE);
            }
        }

        /**
         * The oval is inset by half the paint width so a stroked ring stays inside the view. A
         * non-zero side interval replaces the padding. Example: width 200, paint 10, no interval
         * or padding gives 5 to 195.
         */
        public void autoFix(int w, int h) {
            if (mSidePaintInterval != 0) {
                mRoundOval.set(
                        mPaintWidth / 2 + mSidePaintInterval,
                        mPaintWidth / 2 + mSidePaintInterval,
                        w - mPaintWidth / 2 - mSidePaintInterval,
                        h - mPaintWidth / 2 - mSidePaintInterval);
            } else {
                int sl = getPaddingLeft();
                int sr = getPaddingRight();
                int st = getPaddingTop();
                int sb = getPaddingBottom();
                mRoundOval.set(
                        mPaintWidth / 2 + sl,
                        mPaintWidth / 2 + st,
                        w - sr - mPaintWidth / 2,
                        h - sb - mPaintWidth / 2);
            }
        }
    }

    public KtvCircleProgress(Context context) {
        super(context);
        defaultParam();
        DEFAULT_PAINT_COLOR = Color.RED;
        mCircleAttribute.setPaintColor(DEFAULT_PAINT_COLOR);
        DEFAULT_BOTTOM_COLOR = Color.WHITE;
        mCircleAttribute.setBottomColor(DEFAULT_BOTTOM_COLOR);
    }

    public KtvCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultParam();
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.CircleProgressBar);
        // Unlike the plain constructor, max, fill mode, colours, width and inside interval can
        // come from XML. Width and interval are read as dp and multiplied by screen density.
        mMaxProgress = array.getInteger(
                R.styleable.CircleProgressBar_ktv_max, DEFAULT_MAX_VALUE);
        boolean bFill = array.getBoolean(R.styleable.CircleProgressBar_ktv_fill,
                DEFAULT_FILL_MODE);
        int paintWidth = array.getInt(R.styleable.CircleProgressBar_ktv_Paint_Width,
                DEFAULT_PAINT_WIDTH);
        paintWidth = (int) (paintWidth * getResources().getDisplayMetrics().density);
        mCircleAttribute.setFill(bFill);
        // Paint width is applied only in stroke mode; filled arcs keep width 0.
        if (!bFill) {
            mCircleAttribute.setPaintWidth(paintWidth);
        }
        DEFAULT_PAINT_COLOR = Color.RED;
        int paintColor = array.getColor(
                R.styleable.CircleProgressBar_ktv_Paint_Color, DEFAULT_PAINT_COLOR);
        mCircleAttribute.setPaintColor(paintColor);
        DEFAULT_BOTTOM_COLOR = Color.WHITE;
        int bottomColor = array.getColor(
                R.styleable.CircleProgressBar_ktv_Bottom_Color, DEFAULT_BOTTOM_COLOR);
        mCircleAttribute.setBottomColor(bottomColor);
        int intervalInDp = array.
                getInt(R.styleable.CircleProgressBar_ktv_Inside_Interval, DEFAULT_INSIDE_VALUE);
        mCircleAttribute.mSidePaintInterval =
                (int) (intervalInDp * getResources().getDisplayMetrics().density);
        array.recycle();
    }

    public int getAnimationTime() {
        return animationTime;
    }

    public void setAnimationTime(int animationTime) {
        this.animationTime = animationTime;
    }

    /**
     * 默认的参数
     */
    private void defaultParam() {
        mCircleAttribute = new CircleAttribute();
        mCartoomEngine = new CartoomEngine();
        mMaxProgress = DEFAULT_MAX_VALUE;
        mMainCurProgress = 0;
        mSubCurProgress = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        mBackgroundPicture = getBackground();
        if (null != mBackgroundPicture) {
            width = mBackgroundPicture.getMinimumWidth();
            height = mBackgroundPicture.getMinimumHeight();
        }
        // Centres come from the pre-resolve size and are not read by onDraw, which uses getWidth
        // and getHeight.
        vCenterX = width / 2;
        vCenterY = height / 2;
        // 宽高都按宽度计算
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The oval depends on the final size, so it is rebuilt on every size change rather than in
        // the constructor.
        mCircleAttribute.autoFix(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //先画一层黑色的背景
        canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                getWidth() / 2 - mCircleAttribute.mSidePaintInterval, mCircleAttribute.mInsidePaints);
        // 画底部的圆环
        float rate = (float) mMainCurProgress / mMaxProgress;
        float sweep = 360 * rate;
        // The bottom ring starts where progress ends and covers the rest of the circle. Example:
        // 25 of 100 gives sweep 90, so it runs from 0 for 270 degrees.
        canvas.drawArc(mCircleAttribute.mRoundOval, -90 + sweep, 360 - sweep,
                mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mBottomPaint);

        // 画上层
        if (sweep <= 90) {
            draw(canvas, -90, sweep);
        } else if (sweep <= 180) {
            draw(canvas, -90, 90);
            draw(canvas, 0, sweep - 90);
        } else if (sweep <= 270) {
            draw(canvas, -90, 90);
            draw(canvas, 0, 90);
            draw(canvas, 90, sweep - 180);
        } else if (sweep <= 360) {
            draw(canvas, -90, 90);
            draw(canvas, 0, 90);
            draw(canvas, 90, 90);
            draw(canvas, 180, sweep - 270);
        }
    }

    private void draw(Canvas canvas, float start, float sweepAngle) {
        canvas.drawArc(mCircleAttribute.mRoundOval, start, sweepAngle,
                mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mMainPaints);
    }

    /**
     * 设置主进度
     */
    public synchronized void setMainProgress(int progress) {
        mMainCurProgress = progress;
        if (mMainCurProgress < 0) {
            mMainCurProgress = 0;
        }
        if (mMainCurProgress > mMaxProgress) {
            mMainCurProgress = mMaxProgress;
        }
        invalidate();
    }


    /**
     * Progress is elapsed time scaled to the current max, computed in long arithmetic and then cut
     * to int. Example: total 2000, 1500 left, max 100 gives 500*100/2000 = 25. onFinish sets the
     * full max. The timer is not kept, so a later call starts a second one in parallel.
     */
    public void play(long totalTime, long interval) {
        CountDownTimer timer = new CountDownTimer(totalTime, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                float percent = (totalTime - millisUntilFinished) * getMaxProgress() / totalTime;
                setMainProgress(Float.valueOf(percent).intValue());
                invalidate();
            }

            @Override
            public void onFinish() {
                setMainProgress(getMaxProgress());
                invalidate();
            }
        };
        timer.start();
    }

    public synchronized int getMainProgress() {
        return mMainCurProgress;
    }

    /**
     * 获得最大进度
     */
    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * 设置副进度
     */
    public synchronized void setSubProgress(int progress) {
        mSubCurProgress = progress;
        if (mSubCurProgress < 0) {
            mSubCurProgress = 0;
        }
        if (mSubCurProgress > mMaxProgress) {
            mSubCurProgress = mMaxProgress;
        }
        invalidate();
    }

    /**
     * 获得副进度
     */
    public synchronized int getSubProgress() {
        return mSubCurProgress;
    }

    /** 开始处理 */
    public void onStartProcessing(int durationMillioseconds) {
        mCartoomEngine.onStartProcessing(durationMillioseconds);
    }

    /** 进度 */
    public void onProgress(int percentage) {
        mCartoomEngine.onProgress(percentage);
    }

    /** 报错 */
    public void onError() {
        mCartoomEngine.onError();
    }

    /** 完成 */
    public void onComplete() {
        mCartoomEngine.onComplete();
    }
}
