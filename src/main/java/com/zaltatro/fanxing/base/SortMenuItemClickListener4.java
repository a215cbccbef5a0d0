/*
 * Handles a tap on the fourth and last sort entry. It stores index 3, reports choice 4, dismisses
 * the popup and swaps the filter icon.
 */
package com.zaltatro.fanxing.base;

import android.view.View;
import android.widget.PopupWindow;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

class SortMenuItemClickListener4 implements View.OnClickListener {
	final PopupWindow popupWindow;
	final SortMenuClickListener sortMenu;

	SortMenuItemClickListener4(final SortMenuClickListener sortMenu2, final PopupWindow popupWindow2) {
		sortMenu = sortMenu2;
		popupWindow = popupWindow2;
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onClick(final View v) {
		sortMenu.owner.sortIndex = 3;
		sortMenu.listener.onSortSelected(4);
		popupWindow.dismiss();
		// Index 3 is the last slot of the owner's sortIcons, so this entry needs all four icons to
		// be present.
		sortMenu.owner.filterImage.setImageResource(sortMenu.owner.sortIcons[sortMenu.owner.sortIndex]);
	}
}
