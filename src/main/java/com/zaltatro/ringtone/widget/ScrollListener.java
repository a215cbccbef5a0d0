package com.zaltatro.ringtone.widget;

/**
 * Hears how far a list's header has scrolled (the lists' header views follow it).
 */
public interface ScrollListener {

    void onHeadViewScroll(int scrollX, int scrollY);
}
