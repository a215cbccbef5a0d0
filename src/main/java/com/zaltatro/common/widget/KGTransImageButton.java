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
        setBackgroundColor(0);
    }

    public KGTransImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDefaultBackground(attrs);
    }

    public KGTransImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearDefaultBackground(attrs);
    }

    /** Transparent unless the layout gives a background of its own. */
    private void clearDefaultBackground(AttributeSet attrs) {
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            setBackgroundColor(0);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        PressedAlpha.apply(this);
    }
}
