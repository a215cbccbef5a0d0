package com.zaltatro.fanxing_v2.modules.kugoulive.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout that draws its children in a given order (the grabbed seats over the others). */
public class FxCustomDrawingOrderLayout extends RelativeLayout {
    private int[] drawingOrder = new int[0];

    public FxCustomDrawingOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    /** Child indexes in drawing order; an array that doesn't cover every child leaves the order as added. */
    public void setDrawingOrderArray(int[] order) {
        drawingOrder = order != null ? order : new int[0];
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (drawingOrder.length == childCount && drawingOrder[i] < childCount) {
            return drawingOrder[i];
        }
        return i;
    }
}
