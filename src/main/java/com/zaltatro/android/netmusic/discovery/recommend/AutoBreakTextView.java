package com.zaltatro.android.netmusic.discovery.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view that shows a text which its caller has already broken to fit one line. */
public class AutoBreakTextView extends TextView {

    public AutoBreakTextView(Context context) {
        super(context);
    }

    public AutoBreakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyText(CharSequence text) {
        setText(text);
    }
}
