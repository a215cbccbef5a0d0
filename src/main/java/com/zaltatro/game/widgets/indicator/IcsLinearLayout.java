package com.zaltatro.game.widgets.indicator;

import android.content.Context;
import android.widget.LinearLayout;

/** The row that holds an indicator's tabs, styled from the given theme attribute. */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context, int themeAttr) {
        super(context, null, themeAttr);
    }
}
