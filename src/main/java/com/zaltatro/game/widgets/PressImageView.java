package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.volley.toolbox.NetworkImageView;

/** A picture button that dims while it is pressed. */
public class PressImageView extends NetworkImageView {

    public PressImageView(Context context) {
        super(context);
    }

    public PressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.5f : 1.0f);
    }
}
