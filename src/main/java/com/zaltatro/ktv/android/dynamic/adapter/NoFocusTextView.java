/*
 * Makes touches on a text view go to its movement method, such as link handling, and reports them
 * unhandled otherwise so the touch can reach the parent.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class NoFocusTextView extends TextView {

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Requires a movement method and Spannable text; the returned value replaces the default
        // touch result.
        return getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
    }

    protected NoFocusTextView() {
        super(null);
    }

    public NoFocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
