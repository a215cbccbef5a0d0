package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A page whose head scrolls away as its list scrolls: the whole layout scrolls up with the list,
 * by at most its limit height, so that the list then fills the page.
 */
public class KGScrollRelateLayout extends LinearLayout {

    private int limitHeight;
    private ListView listView;

    public KGScrollRelateLayout(Context context) {
        super(context);
    }

    public KGScrollRelateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimitHeight(int limitHeight) {
        this.limitHeight = limitHeight;
    }

    public int getLimitHeight() {
        return limitHeight;
    }

    /** The list on show now (a page of tabs has one a tab): it starts where the head now ends. */
    public void setListViewPositon(ListView listView) {
        this.listView = listView;
        if (listView != null && listView.getFirstVisiblePosition() == 0 && getScrollY() > 0) {
            listView.setSelectionFromTop(0, -getScrollY());
        }
    }

    /** Scrolls the head by the list's own scroll, between 0 and the limit height. */
    public void followList(int listScroll) {
        int y = Math.max(0, Math.min(listScroll, limitHeight));
        if (y != getScrollY()) {
            scrollTo(0, y);
        }
    }
}
