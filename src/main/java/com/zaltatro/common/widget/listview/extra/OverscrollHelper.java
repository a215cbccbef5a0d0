package com.zaltatro.common.widget.listview.extra;

import android.view.View;

/**
 * Lets a refreshable list that flings past its edge show a little of the header or footer and
 * spring back, as a pull would.
 */
public final class OverscrollHelper {

    /** The most a fling may reveal, as a fraction of the header's height. */
    static final float MAX_FLING_FRACTION = 0.5f;

    private OverscrollHelper() {
    }

    /**
     * Called from the list's overScrollBy. A touch drag is left to the pull handling; a fling past
     * the start or end (in a mode that pulls from there) bounces the header or footer.
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
            int scrollY, boolean isTouchEvent) {
        if (isTouchEvent || view.isRefreshing()) {
            return;
        }
        boolean vertical = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL;
        int delta = vertical ? deltaY : deltaX;
        int scroll = vertical ? scrollY : scrollX;
        PullToRefreshBase.Mode mode = view.getMode();
        int newScroll = scroll + delta;
        boolean pastStart = newScroll < 0 && mode.showHeaderLoadingLayout();
        boolean pastEnd = newScroll > 0 && mode.showFooterLoadingLayout();
        if (!pastStart && !pastEnd) {
            return;
        }
        int limit = Math.round(view.getHeaderSize() * MAX_FLING_FRACTION);
        int bounce = Math.max(-limit, Math.min(limit, newScroll));
        if (bounce != 0) {
            view.setHeaderScroll(bounce);
            view.smoothScrollTo(0);
        }
    }

    static boolean isAndroidOverScrollEnabled(View view) {
        return view.getOverScrollMode() != View.OVER_SCROLL_NEVER;
    }
}
