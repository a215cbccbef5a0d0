/*
 * Handles a tap on the fourth sort popup row: stores sort index 3, reports position 4 to the sort
 * callback, closes the popup and shows the matching icon.
 */
package com.zaltatro.fanxing.base;

import android.view.View;
import android.widget.PopupWindow;

class SortMenuClickListener4 implements View.OnClickListener {
   final TitleDelegate.SortMenuClickListener listener;
   final PopupWindow window;
   final int[] icons;

   SortMenuClickListener4(TitleDelegate.SortMenuClickListener listener, PopupWindow win, int[] iconsRes) {
      this.listener = listener;
      window = win;
      icons = iconsRes;
   }

   @Override
   public void onClick(View v) {
      listener.delegate.sortIndex = 3;
      listener.menu.onClick(4);
      window.dismiss();
      // Icon selection uses sortIndex as left by the callback, which may have changed it via
      // setSortIndex.
      listener.delegate.filterImage.setImageResource(icons[listener.delegate.sortIndex]);
   }
}
