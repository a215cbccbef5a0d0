/*
 * Turns the given LinearLayout into a white, horizontal, full-width, content-height row for an
 * AbsListView, and tags the layout with this wrapper so getTag returns it.
 */
package com.zaltatro.android.netmusic.discovery.viewholder;

import android.graphics.Color;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public class RowContainer {
    public LinearLayout container;

    public RowContainer(LinearLayout parentView) {
        parentView.setBackgroundColor(Color.WHITE);
        container = parentView;
        parentView.setTag(this);
        parentView.setOrientation(LinearLayout.HORIZONTAL);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parentView.setLayoutParams(lp);
    }
}
