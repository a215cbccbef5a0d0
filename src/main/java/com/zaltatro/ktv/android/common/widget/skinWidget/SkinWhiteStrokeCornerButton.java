/*
 * Skin-aware button with white text and a background that swaps between two skin drawables.
 * refershColors fetches both drawables from SkinManager by name, together with a packaged resource
 * id. changeDrawableState picks the solid corner drawable while the button is pressed, selected or
 * focused, and the white stroke one otherwise. It runs on every drawable state change, and again
 * after updateSkin reloads the drawables.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.ktv.R;

/**
 * 支持皮肤的Button plus 白色描边圆角背景
 */
public class SkinWhiteStrokeCornerButton extends Button implements SkinWidget
{
    private Drawable normalBackground;
    private Drawable pressedBackground;
    private int textColor;

    public SkinWhiteStrokeCornerButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SkinWhiteStrokeCornerButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SkinWhiteStrokeCornerButton(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        refershColors();
    }

    private void refershColors()
    {
        textColor = Color.WHITE;
        pressedBackground = SkinManager.getInstance().getDrawable("skin_common_widget_solid_corner",
                R.drawable.skin_common_widget_solid_corner);
        normalBackground = SkinManager.getInstance().getDrawable("skin_common_white_stroke_corner",
                R.drawable.skin_common_white_stroke_corner);
    }

    private void changeDrawableState()
    {
        // Any one of the three states is enough for the solid background; for example, a focused
        // but unpressed button still shows it.
        setBackgroundDrawable(isPressed() || isSelected() || isFocused() ? pressedBackground : normalBackground);
        setTextColor(textColor);
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        changeDrawableState();
    }

    @Override
    public void updateSkin()
    {
        refershColors();
        changeDrawableState();
    }
}
