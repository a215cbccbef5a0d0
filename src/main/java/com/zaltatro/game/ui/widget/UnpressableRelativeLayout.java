package com.zaltatro.game.ui.widget;

import android.widget.RelativeLayout;

public class UnpressableRelativeLayout extends RelativeLayout {
    @Override
    public void setPressed(boolean pressed) {

    }

    protected UnpressableRelativeLayout() {
        super(null);
    }
}
