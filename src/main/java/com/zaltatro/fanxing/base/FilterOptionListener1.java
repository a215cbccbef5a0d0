/*
 * Click handler for the first filter popup option: it stores zero-based index 0 on the delegate,
 * reports one-based item id 1 to the menu listener, closes the popup, then shows the icon at the
 * stored index.
 */
package com.zaltatro.fanxing.base;

import android.view.View;
import android.widget.PopupWindow;

class FilterOptionListener1 implements View.OnClickListener {
    final FilterMenuListener parent;
    final PopupWindow window;
    final int[] icons;

    FilterOptionListener1(FilterMenuListener parent,
                          PopupWindow window,
                          int[] icons) {
        this.parent = parent;
        this.window = window;
        this.icons = icons;
    }

    @Override
    public void onClick(View v) {
        parent.delegate.menuSelectedIndex = 0;
        parent.menu.onClick(1);
        window.dismiss();
        parent.delegate.filterImage.setImageResource(icons[parent.delegate.menuSelectedIndex]);
    }
}
