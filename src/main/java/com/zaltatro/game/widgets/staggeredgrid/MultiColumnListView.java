package com.zaltatro.game.widgets.staggeredgrid;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.game.widgets.staggeredgrid.internal.PLA_AbsListView;

/**
 * The picture wall of the circle: its rows one under another, each at the height its adapter
 * gives it (the adapter sizes each picture to the column width), with footers below.
 */
public class MultiColumnListView extends PLA_AbsListView {

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
