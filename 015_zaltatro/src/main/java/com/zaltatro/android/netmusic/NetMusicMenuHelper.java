/*
 * Shows or hides one fixed menu item by adding or removing it by id.
 */
package com.zaltatro.android.netmusic;

import android.view.Menu;

public class NetMusicMenuHelper {

   public static void setMenuItemVisible(boolean isShow,Menu menu){
	   if(isShow){
		   
		   // Removing any existing copy first keeps repeated calls from stacking duplicates.
		   if (menu.findItem(2131361983) != null)
				menu.removeItem(2131361983);

			menu.add(0, 2131361983, menu.size() + 1,2131429731)
					.setIcon(2130841774);
	   }else{
		   
		   if (menu.findItem(2131361983) != null)
				menu.removeItem(2131361983);
	   }
   }
    
}
