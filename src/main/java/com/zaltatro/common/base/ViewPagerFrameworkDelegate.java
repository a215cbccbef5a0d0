package com.zaltatro.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The page host of the main activity: it shows the pages that {@link FragmentLauncher} opens in
 * its container, on its back stack. The main activity registers itself with
 * {@link FragmentLauncher#setHost}; screens reach it through {@code getDelegate()}.
 */
public interface ViewPagerFrameworkDelegate {

    /** Shows the fragment in the container, as a new back-stack entry. */
    void showFragment(Class<? extends Fragment> fragmentClass, Bundle args);

    /** Shows the fragment in place of the one on top, without a new back-stack entry. */
    void replaceFragment(Class<? extends Fragment> fragmentClass, Bundle args);

    /** Removes every page from the back stack and shows the main screen at that tab. */
    void showMainTab(int tabIndex);

    /** The activity itself, to start other activities from. */
    Activity getHostActivity();

    /** The page on top of the container, or null on the main screen. */
    AbsFrameworkFragment getCurrentFragment();

    /** Goes back to the main screen. */
    default void showMainFragment() {
        showMainTab(-1);
    }

    default void showMainPage() {
        showMainFragment();
    }

    /** Lets the page on top be swiped aside or not; the pages here have no swipe, so nothing changes. */
    default void setSlideEnabled(boolean enabled) {
    }

    /** Marks the main screen's tab of the page that has news (a module's unread mark); the main screen here has no tabs, so nothing shows. */
    default void showTabTips() {
    }
    /** Shows the main screen's tab marks as the modules' unread state says; the main screen here has no tabs, so nothing shows. */
    default void refreshTabTips() {
    }
    /** Opens the host's side menu; the main screen here has none, so nothing opens. */
    default void openMenu(boolean animate) {
    }

    default void showMenu(boolean animate) {
        openMenu(animate);
    }
}
