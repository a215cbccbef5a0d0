package com.zaltatro.android.netmusic;

import android.view.Menu;

public class MenuHelper {
    public static void updateMenuItem(boolean isShow, Menu menu) {
        if (isShow) {
            if (menu.findItem(2131361984) != null) {
                menu.removeItem(2131361984);
            }
            // Any existing item is removed first, so repeated calls leave exactly one item, always
            // placed after the current last position.
            menu.add(0, 2131361984, menu.size() + 1, 2131429748).setIcon(2130841897);
        } else {
            if (menu.findItem(2131361984) != null) {
                menu.removeItem(2131361984);
            }
        }
    }
}
