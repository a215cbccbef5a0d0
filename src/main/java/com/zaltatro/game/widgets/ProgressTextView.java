package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The percent label over a download's progress bar: setScroll moves the text right by the given
 * number of pixels, so that it follows the progress; the paused style puts it back.
 */
public class ProgressTextView extends TextView {

    public ProgressTextView(Context context) {
        super(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScroll(int x) {
        scrollTo(-x, 0);
    }

    public void resetScroll() {
        scrollTo(0, 0);
    }

    public void stopScroll() {
        scrollTo(0, 0);
    }

    public void clearProgressStyle() {
        scrollTo(0, 0);
    }
}
