/*
 * A LinearLayout that dims itself to 70% opacity while pressed, focused or selected, and goes back
 * to full opacity otherwise, recomputing on every drawable state change.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Trans70LinearLayout extends LinearLayout {
    private boolean canAlpha = true;

    public Trans70LinearLayout(Context context) {
        super(context);
    }

    public Trans70LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Trans70LinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turning this off stops further alpha updates but keeps whatever alpha was last set.
     */
    public void setIsCanAlpha(boolean isCanAlpha) {
        this.canAlpha = isCanAlpha;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (canAlpha) {
            setAlpha(!isPressed() && !isFocused() && !isSelected() ? 1.0f :
                    0.7f);
        }
    }
}
