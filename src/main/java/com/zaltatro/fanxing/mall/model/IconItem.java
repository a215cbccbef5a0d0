/*
 * Immutable pair of an icon resource id and its title text.
 */
package com.zaltatro.fanxing.mall.model;

public class IconItem {

    public final int iconResId;
    public final String title;
    
    public IconItem(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }
}
