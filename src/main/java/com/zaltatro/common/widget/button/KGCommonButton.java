package com.zaltatro.common.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaltatro.common.skin.SkinResources;

/**
 * The app's common button: white text on a rounded background in the skin's theme colour,
 * darker while pressed, grey when disabled.
 */
public class KGCommonButton extends Button {

    public KGCommonButton(Context context) {
        super(context);
        init();
    }

    public KGCommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KGCommonButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundDrawable(SkinResources.getDrawable(getContext(), 4));
        setTextColor(SkinResources.getButtonTextColor(getContext()));
    }
}
