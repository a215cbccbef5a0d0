package com.zaltatro.ktv.android.common.widget.infiniteloopvp;

/**
 * InfiniteLoopViewPager 使用无限循环等viewpager在滑动时候的点击回调
 * @see InfiniteLoopViewPager
 * @see InfiniteLoopViewPagerAdapter
 */
public interface InfiniteLoopViewPagerClickListener {
    /** 回调点击的位置  */
    void doClickViewPager(int position);
}
