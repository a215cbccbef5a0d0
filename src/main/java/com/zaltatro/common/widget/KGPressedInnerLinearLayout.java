package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row that shows it is pressed by a light shade over its content.
 */
public class KGPressedInnerLinearLayout extends LinearLayout {

    private static final int PRESSED_SHADE = 0x1a000000;

    public KGPressedInnerLinearLayout(Context context) {
        super(context);
    }

    public KGPressedInnerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGPressedInnerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isPressed()) {
            canvas.drawColor(PRESSED_SHADE);
        }
    }
}
