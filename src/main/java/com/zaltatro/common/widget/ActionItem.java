package com.zaltatro.common.widget;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

/**
 * One row of a popup menu: the menu item it stands for, its title and icon.
 */
public class ActionItem {

    private final MenuItem menuItem;
    private int itemId;
    private CharSequence title;
    private Drawable icon;

    public ActionItem(MenuItem menuItem) {
        this.menuItem = menuItem;
        this.itemId = menuItem.getItemId();
        this.title = menuItem.getTitle();
        this.icon = menuItem.getIcon();
    }

    public ActionItem(int itemId, CharSequence title, Drawable icon) {
        this.menuItem = null;
        this.itemId = itemId;
        this.title = title;
        this.icon = icon;
    }

    /** The menu item this row was made from; null for a row made from a title and icon. */
    public MenuItem getMenuItem() {
        return menuItem;
    }

    public int getItemId() {
        return itemId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
