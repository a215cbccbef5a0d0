package com.zaltatro.framework.lyric2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.zaltatro.framework.lyric.LyricView;

/**
 * A lyric view whose rows can be dragged when {@code canSlide}: the row at the focus while
 * dragging is reported to the sliding listener (its begin time), and where the drag ends, after
 * {@code scrollTimeNoticeDelay} ms. With fling on, a fast release carries the drag on by a row per
 * 1000 px/s.
 */
public abstract class BaseLyricView extends LyricView {
    /** Told about a drag of the rows: its start, each new row at the focus, and where it ends. */
    public interface OnNewLyricSlidingListener {
        void onSlidingStart();

        void onSlidingUpdate(long seekTo);

        void onSlidingStop(long seekTo);
    }

    /** Listens for taps on a row. */
    public interface OnCellClickListener {
    }

    private OnNewLyricSlidingListener slidingListener;
    private boolean canSlide;
    private boolean enableFling = true;
    private int scrollTimeNoticeDelay;
    protected boolean sliding;
    protected boolean touching;
    protected float slideOffset;
    private float downY;
    private int lastFocusRow = -1;
    private VelocityTracker velocityTracker;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlidingListener(OnNewLyricSlidingListener listener) {
        slidingListener = listener;
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    public void setEnableFling(boolean enableFling) {
        this.enableFling = enableFling;
    }

    public void setScrollTimeNoticeDelay(int delay) {
        scrollTimeNoticeDelay = delay;
    }

    /** The distance from one row to the next. */
    public abstract float getLineHeightPlusCellMargin();

    /** The row at the focus: the sung row moved by the drag. */
    protected int getFocusRow() {
        int rows = lyricData.getWords().length;
        int row = lyricData.getCurrentRow() + Math.round(slideOffset / getLineHeightPlusCellMargin());
        return Math.max(0, Math.min(rows - 1, row));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSlide || lyricData == null || lyricData.getWords().length == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // a touch before the drag's end is told goes on with that drag
                handler.removeCallbacksAndMessages(null);
                downY = event.getY() + (sliding ? slideOffset : 0);
                touching = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!sliding && Math.abs(event.getY() - downY) > getLineHeightPlusCellMargin() / 4) {
                    sliding = true;
                    lastFocusRow = -1;
                    if (slidingListener != null) {
                        slidingListener.onSlidingStart();
                    }
                }
                if (sliding) {
                    slideOffset = downY - event.getY();
                    int row = getFocusRow();
                    if (row != lastFocusRow && slidingListener != null) {
                        slidingListener.onSlidingUpdate(lyricData.getRowBeginTime()[row]);
                    }
                    lastFocusRow = row;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (sliding) {
                    velocityTracker.computeCurrentVelocity(1000);
                    if (enableFling) {
                        slideOffset -= (int) (velocityTracker.getYVelocity() / 1000) * getLineHeightPlusCellMargin();
                    }
                    final long seekTo = lyricData.getRowBeginTime()[getFocusRow()];
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sliding = false;
                            slideOffset = 0;
                            if (slidingListener != null) {
                                slidingListener.onSlidingStop(seekTo);
                            }
                            invalidate();
                        }
                    }, scrollTimeNoticeDelay);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
