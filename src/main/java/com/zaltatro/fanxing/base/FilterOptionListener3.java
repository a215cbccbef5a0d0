/*
 * Click handler for the third filter popup option: it stores zero-based index 2 on the delegate,
 * reports one-based item id 3 to the menu listener, closes the popup, then shows the icon at that
 * index, so icons needs at least three entries.
 */
package com.zaltatro.fanxing.base;

import android.view.View;
import android.widget.PopupWindow;

class FilterOptionListener3 implements View.OnClickListener {

    final FilterMenuListener parent;
    final PopupWindow window;
    final int[] icons;

    FilterOptionListener3(FilterMenuListener parent,
                          PopupWindow window,
                          int[] icons) {
        this.parent = parent;
        this.window = window;
        this.icons = icons;
    }

    @Override
    public void onClick(View v) {
        parent.delegate.menuSelectedIndex = 2;
        parent.menu.onClick(3);
        window.dismiss();
        parent.delegate.filterImage.setImageResource(icons[parent.delegate.menuSelectedIndex]);
    }
}
