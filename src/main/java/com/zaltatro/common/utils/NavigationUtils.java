package com.zaltatro.common.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.ringtone.fragment.ColorRingListFragment;
import com.zaltatro.ringtone.fragment.KGTopicFragment;
import com.zaltatro.ringtone.fragment.RingtoneListFragment;
import com.zaltatro.android.netmusic.discovery.ui.DiscoverySpecialFragment;

/**
 * Title bar placement, and the pages of other modules that a page opens (ringtone topics, lists, colour rings).
 */
public class NavigationUtils {

    /**
     * Under a translucent status bar the screen's content starts at the top of the display, so
     * the title bar is moved down by the status bar's height.
     */
    public static void adjustTitleBar(View titleBar, Activity activity) {
        if (titleBar == null || activity == null) {
            return;
        }
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        titleBar.setPadding(titleBar.getPaddingLeft(), height, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    /** Opens a ringtone topic (its name, topic id and banner in the arguments). */
    public static void startRingtoneKGTopicFragment(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(KGTopicFragment.class, args);
    }

    /** Opens a ringtone chart of a category (the chart's name and id in the arguments). */
    public static void startRingtoneClassfiFragment(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(RingtoneListFragment.class, args);
    }

    /** Opens a colour ring list (the chart's name and id in the arguments). */
    public static void startRingtoneColorRingListFragment(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(ColorRingListFragment.class, args);
    }

    /** Opens the hot playlists page (the library's playlists tab) from the given page. */
    public static void startDiscoverySpecialFragment(DelegateFragment fragment) {
        fragment.startFragment(DiscoverySpecialFragment.class, null);
    }
}
