package com.zaltatro.android.app.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** The player's one-line song and singer text that scrolls when it is too long, after a delay. */
public class KGMarqueeText extends TextView {

    private long delayStartTime;

    private final Runnable startScroll = new Runnable() {
        public void run() {
            setSelected(true);
        }
    };

    public KGMarqueeText(Context context) {
        this(context, null);
    }

    public KGMarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** How long a new text stands still before it scrolls, in milliseconds. */
    public void setDelayStartTime(long millis) {
        delayStartTime = millis;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setSelected(false);
        removeCallbacks(startScroll);
        postDelayed(startScroll, delayStartTime);
    }
}
