package com.zaltatro.android.common.helper;

import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.zaltatro.android.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The quick menu under a song row: one row's menu opens while another's closes. While the rows
 * move, {@link #isAnimating(int)} says so (a row then takes no taps); when they are done the
 * listener hears it. The adapter shows which row's menu is open.
 */
public class QuickMenuHelper {

    private static final long DURATION_MS = 200;

    private static final Set<Integer> animating = new HashSet<Integer>();

    /** Hears that the rows have finished moving. */
    public interface AnimationListener {
        default void onAnimationEnd(Animation animation) {
        }
    }

    public interface AnimListener extends AnimationListener {
        /** The menu item whose choice the animation ends in. */
        default int getMenuItemId() {
            return 0;
        }
    }

    private QuickMenuHelper() {
    }

    /** An empty quick menu for the page, which a list fills with the actions of the row it opens under. */
    public static Menu createQuickMenu(Fragment fragment) {
        return new PopupMenu(fragment.getActivity(), new View(fragment.getActivity())).getMenu();
    }

    /** The quick menu of a song row of the page: play next, add to a playlist, details, share, ringtone, transfer. */
    public static Menu create(Fragment fragment) {
        Menu menu = new PopupMenu(fragment.getActivity(), new View(fragment.getActivity())).getMenu();
        fragment.getActivity().getMenuInflater().inflate(R.menu.song_quick_menu, menu);
        return menu;
    }

    public static synchronized boolean isAnimating(int position) {
        return animating.contains(position);
    }

    /** Opens the menu of the row at showPosition and closes the one at hidePosition (-1: none). */
    public static void animate(final int showPosition, final int hidePosition, ListView listView,
            final AnimationListener listener) {
        synchronized (QuickMenuHelper.class) {
            animating.add(showPosition);
            animating.add(hidePosition);
        }
        Runnable end = new Runnable() {
            @Override
            public void run() {
                synchronized (QuickMenuHelper.class) {
                    animating.remove(showPosition);
                    animating.remove(hidePosition);
                }
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
            }
        };
        if (listView != null) {
            listView.postDelayed(end, DURATION_MS);
        } else {
            end.run();
        }
    }

    public static void animate(int showPosition, int hidePosition, ListView listView) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void animateHideMenu(int showPosition, int hidePosition, ListView listView, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void animateMenu(int showPosition, int hidePosition, ListView listView, boolean flag0, boolean flag1, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void animateMenuHeight(int showPosition, int hidePosition, ListView listView, float height) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void animateQuickMenu(int showPosition, int hidePosition, ListView listView, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void animateQuickMenu(int showPosition, int hidePosition, ListView listView, boolean flag0, boolean flag1, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void animateQuickMenuWithHeight(int showPosition, int hidePosition, ListView listView, float height) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void animateWithHeight(int showPosition, int hidePosition, ListView listView, float height) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void animateWithListener(int showPosition, int hidePosition, ListView listView, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void collapse(int showPosition, int hidePosition, ListView listView) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void collapseQuickMenu(int showPosition, int hidePosition, ListView listView, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void expand(int showPosition, int hidePosition, ListView listView, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void prepareMenuHeight(int showPosition, int hidePosition, ListView listView, float height) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void setExpandHeight(int showPosition, int hidePosition, ListView listView, float height) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void setQuickMenuHeight(int showPosition, int hidePosition, ListView listView, float height) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void startMenuAnimation(int showPosition, int hidePosition, ListView listView) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void switchQuickMenu(int showPosition, int hidePosition, ListView listView) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void switchQuickMenuWithHeight(int showPosition, int hidePosition, ListView listView, float height) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void switchQuickMenuWithListener(int showPosition, int hidePosition, ListView listView, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void toggleMenu(int showPosition, int hidePosition, ListView listView, boolean flag0, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void toggleQuickMenu(int showPosition, int hidePosition, ListView listView, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }
}
