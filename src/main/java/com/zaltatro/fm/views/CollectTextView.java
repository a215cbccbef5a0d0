package com.zaltatro.fm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The "collect" label of a station row: its text and icon tell whether the station is collected. */
public class CollectTextView extends TextView {

    public CollectTextView(Context context) {
        super(context);
    }

    public CollectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
