/*
 * Adds or removes the play-time debug menu item. When showing, any existing copy is removed first,
 * so repeated calls leave one item, ordered after the current items with menu.size()+1.
 */
package com.zaltatro.android.netmusic;

import android.view.Menu;

import com.zaltatro.android.R;

public class NetMusicMenuHelper
{
	public static void setMenuItemVisible(boolean isShow, Menu menu)
	{
		if(isShow)
		{
			if(menu.findItem(R.id.item_delete_play_time)!=null)
			{
				menu.removeItem(R.id.item_delete_play_time);
			}
			menu.add(0, R.id.item_delete_play_time, menu.size()+1, R.string.play_time_debug).setIcon(R.drawable.kg_menu_play);
		}
		else
		{
			if(menu.findItem(R.id.item_delete_play_time)!=null)
			{
				menu.removeItem(R.id.item_delete_play_time);
			}
		}
	}
}
