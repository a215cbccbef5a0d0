package com.zaltatro.framework.lyric;

import android.content.Context;
import android.util.AttributeSet;

/** The full-screen lyric: the rows of {@link SlideLyricView}, moved right by horizontalOffset. */
public class FullScreenLyricView extends SlideLyricView {
    protected int horizontalOffset;

    public FullScreenLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float rowX(float rowWidth) {
        return super.rowX(rowWidth) + horizontalOffset;
    }
}
