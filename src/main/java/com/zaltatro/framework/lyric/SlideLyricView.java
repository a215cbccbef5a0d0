package com.zaltatro.framework.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Locale;

/**
 * Shows several rows with the sung one at {@code verticalPosition} (0 top, 1 middle, 2 bottom),
 * the sung part of it in the played colour. Dragging scrolls the rows; on release the listener
 * is told the begin of the row at the middle line.
 */
public class SlideLyricView extends LyricView {
    /** Told about a drag: its start, and the time it ends on. */
    public interface SlidingListener {
        void onSlideStart();

        void onSeek(long playTime);

        long getPlayTime();

        /** The song's length; 0 or less when unknown (the drag then ends at the last row). */
        default long getTotalTime() {
            return 0;
        }
    }

    protected int verticalPosition = 1;
    protected int maxRows;
    private boolean showMiddleLine = true;
    private boolean showTime = true;
    private int middleLineColor = 0xFFFCFF15;
    private SlidingListener slidingListener;
    private boolean sliding;
    private float downY;
    private float slideOffset;

    public SlideLyricView(Context context) {
        this(context, null);
    }

    public SlideLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSlidingListener(SlidingListener listener) {
        slidingListener = listener;
    }

    public void setShowMiddleLine(boolean show) {
        showMiddleLine = show;
    }

    public void setshowTime(boolean show) {
        showTime = show;
    }

    public void setMiddleLineColor(int color) {
        middleLineColor = color;
    }

    private float rowHeight() {
        return fontHeight + lineSpacing;
    }

    /** The baseline of the sung row. */
    private float currentRowY() {
        float top = topPadding + fontHeight;
        float bottom = getHeight() - bottomPadding - fontHeight / 2;
        float y = verticalPosition == 0 ? top : verticalPosition == 2 ? bottom : getHeight() / 2f;
        return y + fontHeight / 2 + baselineOffset;
    }

    /** Where a row of the given width starts. */
    protected float rowX(float rowWidth) {
        float width = getWidth() - leftPadding - rightPadding;
        return leftPadding + Math.max(0, (width - rowWidth) / 2);
    }

    @Override
    protected void drawLyricRow(Canvas canvas) {
        int curRow = lyricData.getCurrentRow();
        float rowHeight = rowHeight();
        maxRows = rowHeight <= 0 ? 0 : (int) (getHeight() / rowHeight);
        float baseY = currentRowY() - slideOffset;
        String[][] words = lyricData.getWords();
        for (int i = 0; i < words.length; i++) {
            float y = baseY + (i - curRow) * rowHeight;
            if (y < -fontHeight || y > getHeight() + fontHeight) {
                continue;
            }
            String text = lyricData.getRowText(i);
            float x = rowX(paint.measureText(text));
            paint.setColor(i < curRow ? highlightColor : normalColor);
            canvas.drawText(text, x, y, paint);
            if (i == curRow) {
                float sung = 0;
                for (int w = 0; w <= lyricData.getCurrentWord() && w < words[i].length; w++) {
                    sung += paint.measureText(words[i][w]);
                }
                canvas.save();
                canvas.clipRect(x, y - fontHeight, x + sung - lyricData.getWordOffset(), y + fontHeight);
                paint.setColor(highlightColor);
                canvas.drawText(text, x, y, paint);
                canvas.restore();
            }
        }
        if (sliding) {
            drawMiddle(canvas);
        }
        paint.setColor(normalColor);
    }

    private void drawMiddle(Canvas canvas) {
        float y = currentRowY() - fontHeight / 2;
        paint.setColor(middleLineColor);
        if (showMiddleLine) {
            canvas.drawLine(leftPadding, y, getWidth() - rightPadding, y, paint);
        }
        if (showTime) {
            long time = lyricData.getRowBeginTime()[middleRow()] / 1000;
            canvas.drawText(String.format(Locale.US, "%02d:%02d", time / 60, time % 60), leftPadding, y, paint);
        }
    }

    /** The row at the middle line while dragging. */
    private int middleRow() {
        int rows = lyricData.getWords().length;
        int row = lyricData.getCurrentRow() + Math.round(slideOffset / rowHeight());
        return Math.max(0, Math.min(rows - 1, row));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (slidingListener == null || lyricData == null || lyricData.getWords().length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!sliding && Math.abs(event.getY() - downY) > fontHeight / 2) {
                    sliding = true;
                    slidingListener.onSlideStart();
                }
                if (sliding) {
                    slideOffset = downY - event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    long time = lyricData.getRowBeginTime()[middleRow()];
                    long total = slidingListener.getTotalTime();
                    sliding = false;
                    slideOffset = 0;
                    slidingListener.onSeek(total > 0 ? Math.min(time, total) : time);
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }
}
