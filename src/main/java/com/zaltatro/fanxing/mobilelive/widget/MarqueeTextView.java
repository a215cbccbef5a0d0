package com.zaltatro.fanxing.mobilelive.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls its text sideways (a marquee) while scrolling is enabled, without
 * having the focus.
 */
public class MarqueeTextView extends TextView {

    private boolean marqueeEnabled;

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setEnableMarquee(boolean enabled) {
        marqueeEnabled = enabled;
        setEllipsize(enabled ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        setMarqueeRepeatLimit(-1);
        setSelected(enabled);
    }

    @Override
    public boolean isFocused() {
        return marqueeEnabled || super.isFocused();
    }
}
