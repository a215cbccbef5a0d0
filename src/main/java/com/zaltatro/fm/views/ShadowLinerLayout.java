package com.zaltatro.fm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The FM home's root layout. */
public class ShadowLinerLayout extends LinearLayout {
    public ShadowLinerLayout(Context context) {
        super(context);
    }

    public ShadowLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
