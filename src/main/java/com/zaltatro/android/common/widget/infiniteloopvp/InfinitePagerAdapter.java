package com.zaltatro.android.common.widget.infiniteloopvp;

/**
 * The pages of the library's looping banner: the banners themselves ({@link #getCount()}) and
 * the pages shown for them ({@link #getPageCount()}).
 */
public abstract class InfinitePagerAdapter extends InfiniteLoopPagerAdapter {

    @Override
    public abstract int getCount();
}
