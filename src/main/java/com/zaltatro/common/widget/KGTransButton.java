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
        setBackgroundColor(0);
    }

    public KGTransButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDefaultBackground(attrs);
    }

    public KGTransButton(Context context, AttributeSet attrs, int defStyle) {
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
