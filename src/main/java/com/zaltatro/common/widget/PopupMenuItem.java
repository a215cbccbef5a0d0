package com.zaltatro.common.widget;

import android.view.MenuItem;

/**
 * A row of a PopupMenuWindow made from a menu item.
 */
public class PopupMenuItem extends ActionItem {

    public PopupMenuItem(MenuItem menuItem) {
        super(menuItem);
    }
}
