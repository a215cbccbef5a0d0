package com.zaltatro.ktv.android.main.activity;

/**
 * 判断下层视图能否纵向滚动
 */
public interface ScrollDelegate {
    /**
     * Check if the underlying View can be scrolled vertically.
     * @param direction Negative to check scrolling up, positive to check scrolling down.
     * @return true if the underlying View can be scrolled in the specified direction.
     */
    boolean canScrollInDirection(int direction);
}
