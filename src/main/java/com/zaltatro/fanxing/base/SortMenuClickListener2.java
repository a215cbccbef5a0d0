/*
 * Handles a tap on the second sort popup row: stores sort index 1, reports position 2 to the sort
 * callback, closes the popup and shows the matching icon.
 */
package com.zaltatro.fanxing.base;

import android.view.View;
import android.widget.PopupWindow;

class SortMenuClickListener2 implements View.OnClickListener {
   final TitleDelegate.SortMenuClickListener listener;
   final PopupWindow window;
   final int[] icons;

   SortMenuClickListener2(TitleDelegate.SortMenuClickListener listener, PopupWindow win, int[] iconsRes) {
      this.listener = listener;
      window = win;
      icons = iconsRes;
   }

   @Override
   public void onClick(View v) {
      listener.delegate.sortIndex = 1;
      listener.menu.onClick(2);
      window.dismiss();
      // Read after the callback, so a setSortIndex call made inside it decides which icon appears.
      listener.delegate.filterImage.setImageResource(icons[listener.delegate.sortIndex]);
   }
}
