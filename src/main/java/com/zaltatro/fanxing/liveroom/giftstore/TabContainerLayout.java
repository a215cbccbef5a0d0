package com.zaltatro.fanxing.liveroom.giftstore;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;

/** The row that holds the gift store's tabs, styled by the given tab style. */
public class TabContainerLayout extends LinearLayout {

    public TabContainerLayout(Context context, int styleRes) {
        super(new ContextThemeWrapper(context, styleRes));
        setOrientation(HORIZONTAL);
    }
}
