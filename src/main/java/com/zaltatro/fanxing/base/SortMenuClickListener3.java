/*
 * Handles a tap on the third sort popup row: stores sort index 2, reports position 3 to the sort
 * callback, closes the popup and shows the matching icon.
 */
package com.zaltatro.fanxing.base;

import android.view.View;
import android.widget.PopupWindow;

class SortMenuClickListener3 implements View.OnClickListener {
   final TitleDelegate.SortMenuClickListener listener;
   final PopupWindow window;
   final int[] icons;

   SortMenuClickListener3(TitleDelegate.SortMenuClickListener listener, PopupWindow win, int[] iconsRes) {
      this.listener = listener;
      window = win;
      icons = iconsRes;
   }

   @Override
   public void onClick(View v) {
      listener.delegate.sortIndex = 2;
      listener.menu.onClick(3);
      window.dismiss();
      // sortIndex is read only after the callback returns, so a callback may override the icon
      // through setSortIndex.
      listener.delegate.filterImage.setImageResource(icons[listener.delegate.sortIndex]);
   }
}
