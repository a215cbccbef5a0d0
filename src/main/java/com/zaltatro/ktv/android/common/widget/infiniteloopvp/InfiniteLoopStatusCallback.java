package com.zaltatro.ktv.android.common.widget.infiniteloopvp;

/**
 * InfiniteLoopViewPager 使用无限循环等viewpager的状态回调
 * @see InfiniteLoopViewPager
 */
public interface InfiniteLoopStatusCallback {
    /** 回调是否处于滑动阶段 false代表停止滑动 true代表正在非自动的滑动*/
    void setRun(boolean b);
    /** 回调是否处于按下阶段 false代表放手 true代表按下未抬起*/
    void setDown(boolean b);
}
