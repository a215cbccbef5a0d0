/*
 * Shows or hides the singer search entry in an options menu.
 */
package com.zaltatro.android.netmusic;

import android.view.Menu;
import com.zaltatro.android.R;

public class MenuHelper {
    public static void updateMenuItem(boolean isShow, Menu menu) {
        if (isShow) {
            // Removing any existing item first keeps a single copy; order menu.size()+1 places it
            // after the current items.
            if (menu.findItem(R.id.search_menu_singer) != null) {
                menu.removeItem(R.id.search_menu_singer);
            }
            menu.add(0, R.id.search_menu_singer, menu.size() + 1, 2131429748).setIcon(2130841897);
        } else {
            if (menu.findItem(R.id.search_menu_singer) != null) {
                menu.removeItem(R.id.search_menu_singer);
            }
        }
    }
}
