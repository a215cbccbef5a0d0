package com.zaltatro.framework.lyric;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The lyric on the lock screen: the rows around the sung one, as {@link SlideLyricView} draws them.
 * With auto-grow on, a height that the layout leaves to the view takes every row of the lyric.
 */
public class LockScreenLyricView extends SlideLyricView {
    private boolean autoGrow = true;

    public LockScreenLyricView(Context context) {
        this(context, null);
    }

    public LockScreenLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockScreenLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAutoGrow(boolean autoGrow) {
        this.autoGrow = autoGrow;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (!autoGrow || lyricData == null || mode == MeasureSpec.EXACTLY) {
            return;
        }
        int height = (int) (topPadding + bottomPadding
                + lyricData.getWords().length * (fontHeight + lineSpacing));
        if (mode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
