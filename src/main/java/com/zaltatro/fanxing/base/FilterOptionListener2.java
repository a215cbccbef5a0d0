/*
 * Click handler for the second filter popup option: it stores zero-based index 1 on the delegate,
 * reports one-based item id 2 to the menu listener, closes the popup, then shows the icon at that
 * index, so icons needs at least two entries.
 */
package com.zaltatro.fanxing.base;

import android.view.View;
import android.widget.PopupWindow;

class FilterOptionListener2 implements View.OnClickListener {

    final FilterMenuListener parent;
    final PopupWindow window;
    final int[] icons;

    FilterOptionListener2(FilterMenuListener parent,
                          PopupWindow window,
                          int[] icons) {
        this.parent = parent;
        this.window = window;
        this.icons = icons;
    }

    @Override
    public void onClick(View v) {
        parent.delegate.menuSelectedIndex = 1;
        parent.menu.onClick(2);
        window.dismiss();
        parent.delegate.filterImage.setImageResource(icons[parent.delegate.menuSelectedIndex]);
    }
}
