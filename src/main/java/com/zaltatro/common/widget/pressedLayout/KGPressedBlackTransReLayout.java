package com.zaltatro.common.widget.pressedLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that shows it is pressed by a translucent black shade over its content.
 */
public class KGPressedBlackTransReLayout extends RelativeLayout {

    private static final int PRESSED_SHADE = 0x33000000;

    public KGPressedBlackTransReLayout(Context context) {
        super(context);
    }

    public KGPressedBlackTransReLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGPressedBlackTransReLayout(Context context, AttributeSet attrs, int defStyle) {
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
