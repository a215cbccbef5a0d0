package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** A horizontal scroll that only code moves (the circle header's indicator): touches pass by. */
public class NonTouchHorizontalScrollView extends HorizontalScrollView {

    public NonTouchHorizontalScrollView(Context context) {
        super(context);
    }

    public NonTouchHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
