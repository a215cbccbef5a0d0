/*
 * An EditText that reloads its rounded background on each drawable-state change, tinting it with
 * the skin's highlight colour while focused and its line colour otherwise. Both tint helpers read
 * the colour from SkinManager, apply its colour filter, then copy the colour's alpha onto the
 * drawable.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;

public class FocusCCEditText extends EditText {

    public FocusCCEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FocusCCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusCCEditText(Context context) {
        super(context);
    }

    /**
     * Runs when view state such as focus changes, so both gaining and losing focus repaint the
     * background.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable background = getResources().getDrawable(
                R.drawable.game_bg_solidtrans_strokenwhite_radiu5);
        if (isFocused()) {
            setCCFilter(background);
        } else {
            setLineFilter(background);
        }
        // Set after tinting so the view shows the colour for its current focus.
        this.setBackgroundDrawable(background);
    }

    private void setLineFilter(Drawable drawable) {
        if (drawable != null) {
            int ccValue = SkinManager.getInstance().getColor(
                    SkinColor.LINE);
            // The skin colour's alpha byte becomes the drawable's opacity: alpha 0x80 (128 of 255)
            // draws the background at about half opacity.
            int alpha = android.graphics.Color.alpha(ccValue);
            drawable.setColorFilter(SkinManager.getInstance().getColorFilter(ccValue));
            drawable.setAlpha(alpha);
        }
    }

    private void setCCFilter(Drawable drawable) {
        if (drawable != null) {
            int ccValue = SkinManager.getInstance().getColor(
                    SkinColor.HIGHLIGHT);
            // Same steps as setLineFilter; only the skin colour differs.
            int alpha = android.graphics.Color.alpha(ccValue);
            drawable.setColorFilter(SkinManager.getInstance().getColorFilter(ccValue));
            drawable.setAlpha(alpha);
        }
    }

}
