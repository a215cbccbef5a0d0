package com.zaltatro.framework.lyric2.common.util;

import android.graphics.Paint;

/** Text measures of a pen for the lyric views. */
public class PaintUtils {
    /** From the top of the highest glyph to the bottom of the lowest. */
    public static float getWordHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /** How far the lowest glyph reaches below the baseline. */
    public static float getBaselineOffset(Paint paint) {
        return paint.getFontMetrics().descent;
    }
}
