/*
 * Builds the item sets for a ringtone's pop-up options menu and tells whether an id is one of two
 * pending ids. Each builder starts from the menu that NetworkUtils.getOptionsMenu returns and adds
 * its items in group 0. The order argument numbers the items from 0, so they show in the sequence
 * they are added. The three builders differ only in which actions they add.
 */
package com.zaltatro.ringtone.util;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.res.R;

public class RingMenus {
	/**
	 * Two slots that start at -1; since isPendingId also requires id >= 0, that starting value can
	 * never match, so a lookup of -1 returns false.
	 */
	private static final int[] pendingIds = { -1, -1 };

	/**
	 * True only for a non-negative id equal to either slot; with slots {-1, -1} every id gives
	 * false, and with one slot holding 7 only id 7 gives true.
	 */
	public static boolean isPendingId(int id) {
		return (id >= 0) && ((pendingIds[0] == id) || (pendingIds[1] == id));
	}

	/**
	 * Five items at orders 0 to 4: the ring_rightmenu_rb_rbt entry first, then call, SMS and
	 * alarm, then download last.
	 */
	public static Menu buildFullMenu(Context context) {
		Menu menu = NetworkUtils.getOptionsMenu(context);
		MenuItem item = null; // 回收对象
		item = menu.add(0, R.id.ring_rightmenu_rb_rbt, 0,
				R.string.ring_rightmenu_rb_rbt);
		item.setIcon(R.drawable.ring_adapter_item_rbt_order);
		item = menu.add(0, R.id.ring_rightmenu_rb_call, 1,
				R.string.ring_rightmenu_rb_call);
		item.setIcon(R.drawable.ring_adapter_item_call);
		item = menu
				.add(0, R.id.ring_rightmenu_rb_sms, 2, R.string.ring_rightmenu_rb_sms);
		item.setIcon(R.drawable.ring_adapter_item_sms);
		item = menu.add(0, R.id.ring_rightmenu_rb_alarm, 3,
				R.string.ring_rightmenu_rb_alarm);
		item.setIcon(R.drawable.ring_adapter_item_alarm);
		item = menu.add(0, R.id.ring_rightmenu_rb_download, 4,
				R.string.ring_rightmenu_rb_download);
		item.setIcon(R.drawable.audio_list_item_rightmenu_down);
		return menu;
	}

	/**
	 * The call, SMS and alarm items at orders 0 to 2, as in the basic menu, plus a delete item at
	 * order 3 in place of the full menu's rbt and download entries.
	 */
	public static Menu buildDeleteMenu(Context context) {
		Menu menu = NetworkUtils.getOptionsMenu(context);
		MenuItem item = null; // 回收对象
		item = menu.add(0, R.id.ring_rightmenu_rb_call, 0,
				R.string.ring_rightmenu_rb_call);
		item.setIcon(R.drawable.ring_adapter_item_call);
		item = menu
				.add(0, R.id.ring_rightmenu_rb_sms, 1, R.string.ring_rightmenu_rb_sms);
		item.setIcon(R.drawable.ring_adapter_item_sms);
		item = menu.add(0, R.id.ring_rightmenu_rb_alarm, 2,
				R.string.ring_rightmenu_rb_alarm);
		item.setIcon(R.drawable.ring_adapter_item_alarm);
		item = menu.add(0, R.id.ring_rightmenu_rb_delete, 3,
				R.string.ring_rightmenu_rb_delete);
		item.setIcon(R.drawable.audio_list_item_rightmenu_delete);
		return menu;
	}

	/**
	 * The smallest set: only the call, SMS and alarm items at orders 0 to 2, each given its icon
	 * right after it is added.
	 */
	public static Menu buildBasicMenu(Context context) {
		Menu menu = NetworkUtils.getOptionsMenu(context);
		MenuItem item = null; // 回收对象
		item = menu.add(0, R.id.ring_rightmenu_rb_call, 0,
				R.string.ring_rightmenu_rb_call);
		item.setIcon(R.drawable.ring_adapter_item_call);
		item = menu
				.add(0, R.id.ring_rightmenu_rb_sms, 1, R.string.ring_rightmenu_rb_sms);
		item.setIcon(R.drawable.ring_adapter_item_sms);
		item = menu.add(0, R.id.ring_rightmenu_rb_alarm, 2,
				R.string.ring_rightmenu_rb_alarm);
		item.setIcon(R.drawable.ring_adapter_item_alarm);
		return menu;
	}

}
