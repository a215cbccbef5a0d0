/*
 * Handles a tap on the first sort popup row: stores sort index 0, reports position 1 to the sort
 * callback, closes the popup and shows the matching icon.
 */
package com.zaltatro.fanxing.base;

import android.view.View;
import android.widget.PopupWindow;

class SortMenuClickListener1 implements View.OnClickListener {
   final TitleDelegate.SortMenuClickListener listener;
   final PopupWindow window;
   final int[] icons;

   SortMenuClickListener1(TitleDelegate.SortMenuClickListener listener, PopupWindow win, int[] iconsRes) {
      this.listener = listener;
      window = win;
      icons = iconsRes;
   }

   @Override
   public void onClick(View v) {
      listener.delegate.sortIndex = 0;
      listener.menu.onClick(1);
      window.dismiss();
      // The index is read after the callback, so a callback calling setSortIndex picks the icon.
      listener.delegate.filterImage.setImageResource(icons[listener.delegate.sortIndex]);
   }
}
