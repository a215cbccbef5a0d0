package com.zaltatro.android.common.widget.infiniteloopvp;

import android.support.v4.view.PagerAdapter;

/**
 * The pages of a banner pager that loops: a subclass gives its page count, either through
 * {@link #getCount()} or through {@link #getPageCount()} (the banners, doubled when there are
 * too few to loop).
 */
public abstract class InfiniteLoopPagerAdapter extends PagerAdapter {

    public int getPageCount() {
        return 0;
    }

    @Override
    public int getCount() {
        return getPageCount();
    }
}
