package com.zaltatro.framework.lyric;

import android.content.Context;
import android.util.AttributeSet;

/** The desktop lyric floating over other apps: the sung row, as {@link SingleRowLyricView} draws it. */
public class DeskLyricView extends SingleRowLyricView {
    public DeskLyricView(Context context) {
        super(context);
    }

    public DeskLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeskLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
