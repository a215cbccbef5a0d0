/*
 * A RelativeLayout whose press-state setter does nothing, so it never enters the pressed state and
 * never shows pressed drawables.
 */
package com.zaltatro.game.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UnpressableRelativeLayout extends RelativeLayout {
    @Override
    public void setPressed(boolean pressed) {

    }

    protected UnpressableRelativeLayout() {
        super(null);
    }

    public UnpressableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
