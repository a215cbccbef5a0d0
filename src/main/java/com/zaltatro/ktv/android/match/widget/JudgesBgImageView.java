package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The judges' page background: the blurred album picture of the song on the top card, filling the page. */
public class JudgesBgImageView extends ImageView {

    public JudgesBgImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public JudgesBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
