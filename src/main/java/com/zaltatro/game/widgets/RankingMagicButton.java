package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** The game button of a ranking row. */
public class RankingMagicButton extends MagicButton {

    public RankingMagicButton(Context context) {
        super(context);
    }

    public RankingMagicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingMagicButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
