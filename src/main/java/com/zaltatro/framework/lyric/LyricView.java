package com.zaltatro.framework.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The base of the lyric views: holds the lyric, the pen and the style (played colour
 * {@code frontColor}, not-played colour {@code backgroundColor}, text size, row margin, paddings)
 * and draws the rows when there is a lyric, else the default message.
 */
public abstract class LyricView extends View {
    protected LyricData lyricData;
    protected Paint paint;
    protected int frontColor = 0xFFFCFF15;
    protected int backgroundColor = 0xFFFFFFFF;
    protected int highlightColor;
    protected int normalColor;
    protected float textSize = 20.0f;
    protected int lineSpacing = 3;
    protected float leftPadding;
    protected float rightPadding;
    protected float topPadding;
    protected float bottomPadding;
    protected float fontHeight;
    protected float baselineOffset;
    protected String message = "";
    protected boolean forceRefresh;

    public LyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        reset();
        applyStyle();
    }

    public LyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** Back to the default layout: paddings of 0, drawn whole on the next refresh. */
    protected void reset() {
        leftPadding = rightPadding = topPadding = bottomPadding = 0;
        forceRefresh = true;
    }

    /** Hands the style fields on to the pen. */
    protected void applyStyle() {
        highlightColor = frontColor;
        normalColor = backgroundColor;
        paint.setTextSize(textSize);
        paint.setColor(normalColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        fontHeight = fm.descent - fm.ascent;
        baselineOffset = -fm.descent;
    }

    public void setLyricData(LyricData lyricData) {
        this.lyricData = lyricData;
        forceRefresh = true;
        invalidate();
    }

    public void setFrontColor(int color) {
        frontColor = color;
        applyStyle();
        invalidate();
    }

    /** The colour of the text not sung yet (not the view's background). */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        applyStyle();
        invalidate();
    }

    public void setTextSize(float size) {
        textSize = size;
        applyStyle();
        requestLayout();
        invalidate();
    }

    public void setRowMargin(int margin) {
        lineSpacing = margin;
        invalidate();
    }

    public void setDefaultMsg(String msg) {
        message = msg == null ? "" : msg;
        invalidate();
    }

    public Paint getPen() {
        return paint;
    }

    private boolean realTimeDisplay = true;

    /** False: the view keeps what it shows and no longer follows the lyric's time; true: it follows again. */
    public void setIsRealTimeDisplay(boolean realTimeDisplay) {
        this.realTimeDisplay = realTimeDisplay;
        if (realTimeDisplay) {
            forceRefresh = true;
        }
    }

    public boolean isRealTimeDisplay() {
        return realTimeDisplay;
    }

    /** Redraws after the lyric's time moved. */
    public void refreshLyric() {
        if (!realTimeDisplay) {
            return;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lyricData == null || lyricData.getWords().length == 0) {
            drawStaticText(canvas);
            return;
        }
        lyricData.measureWordOffset(paint);
        drawLyricRow(canvas);
    }

    /** Draws the rows of the lyric at its current time. */
    protected abstract void drawLyricRow(Canvas canvas);

    /** Draws the default message in the middle. */
    protected void drawStaticText(Canvas canvas) {
        paint.setColor(highlightColor);
        float x = (getWidth() - paint.measureText(message)) / 2;
        canvas.drawText(message, x, getHeight() / 2f + fontHeight / 2f + baselineOffset, paint);
    }
}
