package com.zaltatro.game.widgets.indicator;

import android.support.v4.view.ViewPager;

/**
 * An indicator of a ViewPager's pages: it follows the pager it is bound to and hands the page
 * changes on to one listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
