/*
 * Supplies pages of game apps to the shared app list by paging through the game app list request.
 */
package com.zaltatro.game.fragment;

import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.request.GameAppListTask;

import java.util.ArrayList;

public class GameClassMoreAppFragment extends CommonAppFragment {
	
	@Override
	protected ArrayList<AppInfo> fetchData(){
		try {
			GameAppListTask task = new GameAppListTask();
			GameAppListTask.GameAppListResult response = task.fetchGameApps(getPageIndex(), pageSize);
			// Returns null when the request throws, returns nothing or is not ok.
			if(response != null && response.isOk()){
				return response.getApps();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
}
