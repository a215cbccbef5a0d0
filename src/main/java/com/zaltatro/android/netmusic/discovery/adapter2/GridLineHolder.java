package com.zaltatro.android.netmusic.discovery.adapter2;

import android.widget.LinearLayout;

/**
 * The view of a grid row of the recommend page: the row's cells in one horizontal container,
 * which keeps the holder as its tag so that a recycled row finds it again.
 */
public class GridLineHolder {

    public final LinearLayout container;

    public GridLineHolder(LinearLayout container) {
        this.container = container;
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setTag(this);
    }
}
