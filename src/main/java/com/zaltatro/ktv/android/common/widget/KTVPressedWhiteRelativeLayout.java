/*
 * A RelativeLayout that switches the colour filter of its direct ImageButton children with its own
 * pressed state. When pressed, it clears the filter so each button shows its own colours. When not
 * pressed, it applies the skin filter from SkinManager. Only direct children are checked, so
 * nested buttons are not changed.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;

public class KTVPressedWhiteRelativeLayout extends RelativeLayout {

    public KTVPressedWhiteRelativeLayout(Context context) {
        super(context);
    }

    public KTVPressedWhiteRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public KTVPressedWhiteRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof ImageButton) {
                ImageButton b = (ImageButton) getChildAt(i);
                if (pressed) {
                    b.setColorFilter(null);
                } else {
                    b.setColorFilter(SkinManager.getSkinColorFilter());
                }
            } else if (getChildAt(i) instanceof TextView) {

            }
        }
        // Children are updated before the layout's own pressed state changes.
        super.setPressed(pressed);
    }

}
