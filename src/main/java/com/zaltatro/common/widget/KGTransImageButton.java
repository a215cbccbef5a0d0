package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button on a transparent background that fades while pressed.
 */
public class KGTransImageButton extends ImageButton {

    public KGTransImageButton(Context context) {
        super(context);
        PressedAlpha.clearDefaultBackground(this, null);
    }

    public KGTransImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        PressedAlpha.clearDefaultBackground(this, attrs);
    }

    public KGTransImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        PressedAlpha.clearDefaultBackground(this, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        PressedAlpha.apply(this);
    }
}
