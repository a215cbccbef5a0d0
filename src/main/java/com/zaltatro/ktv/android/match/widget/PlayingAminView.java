package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The "now singing" mark over a contest work's singer: its picture runs while the work is heard
 * (an animated drawable starts when the mark shows) and stops with {@link #stopAnimation()}.
 */
public class PlayingAminView extends ImageButton {

    public PlayingAminView(Context context) {
        super(context);
    }

    public PlayingAminView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayingAminView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Drawable drawable = getDrawable();
        if (visibility == VISIBLE && drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void stopAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        animate().cancel();
    }
}
