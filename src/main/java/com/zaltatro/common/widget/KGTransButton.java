package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button on a transparent background that fades while pressed.
 */
public class KGTransButton extends Button {

    public KGTransButton(Context context) {
        super(context);
        PressedAlpha.clearDefaultBackground(this, null);
    }

    public KGTransButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        PressedAlpha.clearDefaultBackground(this, attrs);
    }

    public KGTransButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        PressedAlpha.clearDefaultBackground(this, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        PressedAlpha.apply(this);
    }
}
