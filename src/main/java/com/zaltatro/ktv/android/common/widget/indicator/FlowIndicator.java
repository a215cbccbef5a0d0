package com.zaltatro.ktv.android.common.widget.indicator;

import com.zaltatro.ktv.android.common.widget.infiniteloopvp.InfiniteLoopViewPager;

/**
 * The dots under a looping banner (001 common/widget/infiniteloopvp/InfiniteLoopViewPager's
 * outside indicator): the pager hands itself to the indicator that it is given.
 */
public interface FlowIndicator {

    /** The pager whose pages this indicator marks. */
    void setWorkspace(InfiniteLoopViewPager workspace);
}
