/*
 * A text view whose compound drawables are tinted with the skin's primary color each time
 * updateSkin is called. updateSkin first reads the current drawables and builds a filter through
 * SkinManager, then applies that filter to each non-null drawable. The view also stays fully
 * opaque in every drawable state.
 */
package com.zaltatro.ktv.android.message.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

public class SkinCommonIconText extends TextView implements SkinWidget {

    private Drawable[] drawables;
    private ColorFilter colorFilter;

    public SkinCommonIconText(Context context) {
        super(context);
    }

    public SkinCommonIconText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCommonIconText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void refreshSkinColors() {
        // The drawables are captured here, so a drawable set after the last updateSkin keeps its
        // old tint until the next call.
        drawables = getCompoundDrawables();

        int normalColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY);
        colorFilter = SkinManager.getInstance().getColorFilter(normalColor);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // 任何状态下都保持不透明
        setAlpha(1);

    }

    /**
     * Does nothing until refreshSkinColors has run, since drawables starts as null.
     * getCompoundDrawables returns four slots (left, top, right, bottom), and empty slots are
     * null.
     */
    private void applyColorFilter() {
        if (drawables != null) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setColorFilter(colorFilter);
                }
            }
        }
    }

    @Override
    public void updateSkin() {
        refreshSkinColors();
        applyColorFilter();
    }
}
