package com.zaltatro.common.base;

/** A main-screen tab page that follows the tab bar: selection changes and the title bar's fade. */
public interface MainPageTab extends MainTabPage {

    /** Scrolls the page's list back to its top. */
    void scrollToTop();

    void onTabSelected();

    void onTabUnselected();

    /** The selected tab was tapped again. */
    void onTabReselected();

    /** The main screen's title bar faded to {@code alpha} (0-255). */
    void onAlphaChanged(int alpha);
}
