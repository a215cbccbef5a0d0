/*
 * Click handler for the fourth filter popup option: it stores zero-based index 3 on the delegate,
 * reports one-based item id 4 to the menu listener, closes the popup, then shows the icon at that
 * index, so icons needs at least four entries.
 */
package com.zaltatro.fanxing.base;

import android.view.View;
import android.widget.PopupWindow;

class FilterOptionListener4 implements View.OnClickListener {

    final FilterMenuListener parent;
    final PopupWindow window;
    final int[] icons;

    FilterOptionListener4(FilterMenuListener parent,
                          PopupWindow window,
                          int[] icons) {
        this.parent = parent;
        this.window = window;
        this.icons = icons;
    }

    @Override
    public void onClick(View v) {
        parent.delegate.menuSelectedIndex = 3;
        parent.menu.onClick(4);
        window.dismiss();
        parent.delegate.filterImage.setImageResource(icons[parent.delegate.menuSelectedIndex]);
    }
}
