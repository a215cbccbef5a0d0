/*
 * Draws a round send button whose progress ring is erased clockwise from the top over five seconds
 * after each press, with a bright spot circling at a fraction of the radius, a background patch
 * and a hollow star count in the middle. onSizeChanged scales the spot and text to the view and
 * paints the progress drawable into an offscreen bitmap; each frame onDraw shows that bitmap and
 * then clears from it a pie wedge of the current sweep. A press swaps in the pressed button
 * drawable, calls show() and posts a VideoSendStarEvent with the touch's screen position. show()
 * restarts a main-thread runnable that advances progress about every 16 ms and hides the view once
 * the sweep passes 360 degrees.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomHelper;
import com.zaltatro.fanxing.liveroom.entity.VideoSendStarEvent;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

/**
 * 送花进度条
 */
public class StarProgressBar extends View {
    private static final int DEFAULT_PROGRESS_DRAWABLE = R.drawable.fx_liveroom_star_progressbar_progress_bg;
    private static final int DEFAULT_SPOT_DRAWABLE = R.drawable.fx_liveroom_star_progressbar_point;
    private static final int DEFAULT_TEXT_COLOR = 0xFF249EF6;
    private static final float DEFAULT_TEXT_DIMENSION = 20;
    /**
     * Factor applied to (view height + font bottom) to get the text baseline y.
     */
    private static final float DEFAULT_TEXT_HEIGHT_PROPORTION = 0.71428573f;
    /**
     * Text size as a fraction of view height, e.g. a 120 px tall view gives 25 px text.
     */
    private static final float DEFAULT_TEXT_SIZE_PROPORTION = 0.20833333f;
    /**
     * Spot width and height as fractions of view width and height.
     */
    private static final float DEFAULT_SPOT_SIZE_PROPORTION = 0.21666667f;
    /**
     * Distance of the spot's path from the centre, as a fraction of half the width.
     */
    private static final float DEFAULT_SPOT_RADIUS_PROPORTION = 0.75f;
    /**
     * Milliseconds for one full 360-degree sweep.
     */
    private static final long SHOW_TIME = 5000;
    /**
     * 1000 / 60 is 16.67, truncated to 16 ms between frames.
     */
    private static final long REFRESH_RATE = (long) (1000.0 / 60);
    /******************
     * 属性
     * 文字 *
     ******************/
    private TextPaint mTextPaint;
    private int mTextColor;
    private float mTextDimension;
    private float mTextHeight;
    private float mTextWidth;
    //文字大小占百分比
    private float mTextSizeProportion;
    //外部设置文字纵向位置占百分比
    private float mTextPosition;
    private String mStarCount;
    private boolean isDrawText = true;

    /******************
     * 光点 *
     ******************/
    private Rect brightSpotBound;
    private Drawable mBrightSpot;
    private int brightSpotWidth;
    private int brightSpotHeight;
    private float spotSizeProportion;
    private float radiusProportion;

    /******************
     * 进度条 *
     ******************/
    private Path coverPath;
    private Paint coverPaint;
    /**
     * Holds the pre-rendered progress drawable; areas cleared through coverCanvas stay cleared
     * until the bitmap is rebuilt.
     */
    private Bitmap coverBitmap;
    private Canvas coverCanvas;
    /**
     * Half the width, used as both the x and the y of the centre when placing the spot.
     */
    private float radius;
    /**
     * Sweep in degrees clockwise from twelve o'clock, 0 to 360 while the animation runs.
     */
    private float progress;
    private RectF progressArea;
    private Drawable mProgressDrawable;
    /**
     * 送花按钮
     */
    private Drawable mButtonDrawable;

    /******************
     * 送花房 *
     ******************/
    private Drawable mStarBgDrawable;
    private ImageViewCompat mStarLight;

    private int contentWidth;
    private int contentHeight;
    /**
     * Makes onDraw skip a frame if a draw is already in progress.
     */
    private boolean isDrawing;

    public StarProgressBar(Context context) {
        this(context, null);
    }

    public StarProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStrokeWidth(1.5f);
        mTextPaint.setStyle(Paint.Style.STROKE); //空心
        mTextPaint.setFakeBoldText(true);
        // COMPLEX_UNIT_PX returns the value unchanged, so the text is 20 px until onSizeChanged
        // rescales it.
        mTextDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_DIMENSION, displayMetrics);
        mTextColor = DEFAULT_TEXT_COLOR;
        mStarCount = String.valueOf(0);

        mProgressDrawable = getResources().getDrawable(DEFAULT_PROGRESS_DRAWABLE);
        mBrightSpot = (getResources().getDrawable(DEFAULT_SPOT_DRAWABLE));
        mButtonDrawable = getResources().getDrawable(R.drawable.fx_liveroom_star_sendbutton_bg);
        mStarBgDrawable = getResources().getDrawable(R.drawable.fx_liveroom_star_progressbar_bg);
        mTextSizeProportion = DEFAULT_TEXT_SIZE_PROPORTION;
        mTextPosition = DEFAULT_TEXT_HEIGHT_PROPORTION;
        spotSizeProportion = DEFAULT_SPOT_SIZE_PROPORTION;
        radiusProportion = DEFAULT_SPOT_RADIUS_PROPORTION;
        brightSpotBound = new Rect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = getWidth();
        contentHeight = getHeight();
        // Integer division before the float assignment: a width of 121 gives 60.
        radius = contentWidth / 2;
        progressArea = new RectF(0, 0, contentWidth, contentHeight);

        // Order matters: the text size must be set before measureTextPaint measures with it, and
        // the cover bitmap needs the new size.
        spotSizeInProportion();
        textSizeInProportion();
        measureTextPaint();
        setCoverBitmap();
    }

    private void measureTextPaint() {
        mTextPaint.setTextSize(mTextDimension);//设置字体大小
        mTextPaint.setColor(mTextColor);//设置字体颜色
        // The font's bottom extent below the baseline; onDraw adds it to the height when placing
        // the baseline.
        mTextHeight = mTextPaint.getFontMetrics().bottom;
        mTextWidth = mTextPaint.measureText(mStarCount);
    }

    private void textSizeInProportion() {
        // Before layout the height is 0, so the previous text size is kept.
        if (contentHeight > 0) {
            mTextDimension = contentHeight * mTextSizeProportion;
        }
    }

    private void spotSizeInProportion() {
        if (contentWidth > 0 && contentHeight > 0) {
            brightSpotWidth = (int) (contentWidth * spotSizeProportion);
            brightSpotHeight = (int) (contentHeight * spotSizeProportion);
        }
    }

    private void setCoverBitmap() {
        if (mProgressDrawable != null) {
            coverPaint = new Paint();
            // With DST_IN the destination is kept only where the source has alpha; an alpha-0
            // source therefore clears every pixel the path covers.
            coverPaint.setAlpha(0);//只显示进度底色
            coverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));//图形合成模式
            coverPaint.setAntiAlias(true);
            coverPaint.setDither(true);
            coverPaint.setStyle(Paint.Style.FILL);

            coverPath = new Path();
            // A new bitmap at the view's size is built on every size change.
            coverBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas();
            coverCanvas.setBitmap(coverBitmap);
            mProgressDrawable.setBounds(0, 0, contentWidth, contentHeight);
            mProgressDrawable.draw(coverCanvas);
        }
    }

    private void drawClip(Canvas canvas) {
        if (mProgressDrawable != null) {
            // Each frame starts a new contour at the centre; arcTo then draws a line to the arc
            // start, so the filled shape is a pie wedge from -90 degrees (the top) sweeping
            // clockwise. For example, progress 90 covers the top-right quarter.
            coverPath.moveTo(contentWidth / 2, contentHeight / 2);    // 此点为多边形的起点
            coverPath.arcTo(progressArea, -90, progress);
            // The bitmap is drawn before this frame's wedge is cleared from it, so the ring on
            // screen reflects the previous frame's sweep.
            canvas.drawBitmap(coverBitmap, 0, 0, null);
            coverCanvas.drawPath(coverPath, coverPaint);
        }
    }

    private void drawBrightSpot(Canvas canvas) {
        if (mBrightSpot != null) {
            // The angle runs clockwise from the top. With radius 60, proportion 0.75 and progress
            // 90: sin is 1 and cos is 0, so the spot is centred at (105, 60), right of centre.
            int positionX = (int) (radius + radius * radiusProportion * Math.sin(progress * Math.PI / 180) - brightSpotWidth / 2);
            int positionY = (int) (radius - radius * radiusProportion * Math.cos(progress * Math.PI / 180) - brightSpotHeight / 2);
            brightSpotBound.set(positionX, positionY, positionX + brightSpotWidth, positionY + brightSpotHeight);
            mBrightSpot.setBounds(brightSpotBound);
            mBrightSpot.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isDrawing) {
            isDrawing = true;
            //绘制按钮背景
            mButtonDrawable.setBounds(0, 0, contentWidth, contentHeight);
            mButtonDrawable.draw(canvas);
            //绘制进度条
            drawClip(canvas);
            // Half of 30% of the size plus 5 px, e.g. 120 px gives 18 + 5 = 23.
            int offsetX = (int) (contentWidth * 0.3f / 2) + 5;
            int offsetY = (int) (contentHeight * 0.3f / 2) + 5;
            //绘制送花房背景
            mStarBgDrawable.setBounds(contentWidth / 2 - offsetX, contentWidth / 3 - offsetY + 8, contentWidth / 2 + offsetX, contentHeight / 3 + offsetY + 8);
            mStarBgDrawable.draw(canvas);
            //绘制数字
            if (isDrawText) {
                // The count is centred horizontally; with height 120, a font bottom of 6 and
                // factor 0.714, the baseline is at about 90.
                canvas.drawText(mStarCount, (contentWidth - mTextWidth) / 2, (contentHeight + mTextHeight) * mTextPosition, mTextPaint);
            }
            //绘制光点
            drawBrightSpot(canvas);
            isDrawing = false;
            super.onDraw(canvas);
        }
    }

    /**
     * 更新送花数量
     */
    public void updateStarCount(int starCount) {
        // Re-measuring is needed because the centring in onDraw uses the new string's width.
        this.mStarCount = String.valueOf(starCount);
        measureTextPaint();
        invalidate();
    }

    /*****************************************************************************
     * set props
     *****************************************************************************/
    public void enableDrawText(boolean isEnable) {
        isDrawText = isEnable;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
        measureTextPaint();
        invalidate();
    }

    public void setTextSizeByParent(float textSizeProportion) {
        this.mTextSizeProportion = textSizeProportion;
        textSizeInProportion();
        measureTextPaint();
        invalidate();
    }

    public void setTextHeightByParent(float textHeightProportion) {
        this.mTextPosition = textHeightProportion;
        // The size proportion is unchanged here, so only the baseline factor actually moves the
        // text.
        textSizeInProportion();
        measureTextPaint();
        invalidate();
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.mProgressDrawable = progressDrawable;
        // Before layout there is no size for the bitmap; onSizeChanged builds it later.
        if (contentWidth > 0 && contentHeight > 0) {
            setCoverBitmap();
        }
        invalidate();
    }

    public void setBrightSpotDrawable(Drawable brightSpotDrawable) {
        this.mBrightSpot = brightSpotDrawable;
        invalidate();
    }

    public void setSpotSizeByParent(float spotSizeProportion) {
        this.spotSizeProportion = spotSizeProportion;
        spotSizeInProportion();
        invalidate();
    }

    public void setRadiusProportion(float radiusProportion) {
        this.radiusProportion = radiusProportion;
        invalidate();
    }

    /**
     * Lowering progress does not restore regions already cleared from the cover bitmap; only
     * resetProgress does.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void resetProgress() {
        // The cover must be rebuilt before progress is zeroed, or earlier erasing would stay
        // visible.
        resetCoverBitmap();
        this.progress = 0;
        invalidate();
    }

    private void resetCoverBitmap() {
        if (mProgressDrawable != null && coverPath != null && coverBitmap != null) {
            coverPath.reset();
            // The old bitmap is recycled and the full progress drawable is repainted into a fresh
            // one, restoring the whole ring and emptying the wedge path.
            coverBitmap.recycle();
            coverBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
            coverCanvas.setBitmap(coverBitmap);
            mProgressDrawable.setBounds(0, 0, contentWidth, contentHeight);
            mProgressDrawable.draw(coverCanvas);
        } else {
            // Reached if this is called before the first layout has built the cover.
            Logger.debug("StarProgressBar", "mProgressDrawable is null");
        }
    }

    /**
     * True while an animation cycle runs; this is separate from the View's own visibility.
     */
    private boolean isVisible = false;

    /**
     * 开始动画
     */
    public void show() {
        Logger.debug("StarProgressBar", "show call");
        // The first press makes the view visible; a press during a running cycle restarts the
        // sweep from a full ring.
        if (!isVisible) {
            setVisibility(View.VISIBLE);
            isVisible = true;
        } else {
            resetProgress();
        }
        // Removing the pending runnable keeps one frame chain, so repeated presses don't speed the
        // sweep up.
        mHandler.removeCallbacks(mShowStarRunnable);
        mstartTime = System.currentTimeMillis();
        mHandler.postDelayed(mShowStarRunnable, REFRESH_RATE);
    }

    long mstartTime;
    /**
     * Bound to the main looper so the runnable runs on the UI thread and can touch the view.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mShowStarRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // 在 SHOW_TIME 内走完一整圈
            progress = 360 * (currentTime - mstartTime) / SHOW_TIME;
            // A sweep of 360 is still drawn; the cycle ends at 361, about 5014 ms after the start.
            if ((360f - progress) >= 0) {
                setProgress(progress);
                mHandler.postDelayed(mShowStarRunnable, REFRESH_RATE);
            } else {
                // The cycle ends by resetting the ring for the next show(), hiding the view and
                // the star light if it is showing.
                isVisible = false;
                resetProgress();
                setVisibility(View.GONE);
                if (mStarLight != null && mStarLight.getVisibility() == View.VISIBLE) {
                    mStarLight.clearAnimation();
                    mStarLight.setVisibility(View.GONE);
                }
                return;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        // ACTION_DOWN returns true, so this view receives the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug("StarProgressBar", "press down");
                // Nothing invalidates here; the pressed drawable appears on the next redraw, such
                // as the one triggered by the runnable's setProgress.
                mButtonDrawable = getResources().getDrawable(R.drawable.fx_liveroom_star_sendbutton_press_bg);
                show();
                consumed = true;
                // Raw coordinates are relative to the screen, not to this view.
                sendStar(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                Logger.debug("StarProgressBar", "press up");
                // ACTION_UP is not consumed and falls through to super.onTouchEvent.
                mButtonDrawable = getResources().getDrawable(R.drawable.fx_liveroom_star_sendbutton_bg);
        }
        if (consumed)
            return true;
        return super.onTouchEvent(event);
    }

    private void sendStar(float x, float y) {
        VideoSendStarEvent sendStarEvent = new VideoSendStarEvent();
        sendStarEvent.isFromContinuousSend = true;
        sendStarEvent.x = x;
        sendStarEvent.y = y;
        EventBus.getDefault().post(sendStarEvent);
        if (mStarLight != null && mStarLight.getVisibility() == View.VISIBLE) {
            LiveRoomHelper.hideStarLight();
        }
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * The view given here is hidden when a sweep ends and on each send, if it is showing at the
     * time.
     */
    public void SetStarLight(ImageViewCompat starLight) {
        mStarLight = starLight;
    }
}
