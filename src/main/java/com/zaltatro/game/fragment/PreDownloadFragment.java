/*
 * Loads one page of pre-download games per fetchData call, using the base class page index and
 * page size, and opens the game detail screen when an item is clicked. If a response carries a
 * non-empty title, that title is sent as message 4353. onHandleMessage then forwards it to the
 * TitleListener, if one has been set.
 */
package com.zaltatro.game.fragment;

import android.os.Message;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.request.PreDownloadList;
import com.zaltatro.game.statictics.GcStatisManager;

import java.util.ArrayList;

/**
 * 抢先下载分页界面
 *
 */
public class PreDownloadFragment extends CommonAppFragment {
	private TitleListener listener;
	
	/**
	 * 加载当前页的列表
	 */
	@Override
	protected ArrayList<AppInfo> fetchData() {
		// Any exception from the request is printed and ends in null, the same result as a null or
		// not-ok response.
		try {
			PreDownloadList task = new PreDownloadList();
		  	PreDownloadList.PreDownloadResult request = task.fetchPreDownloadGames(
		  			getPageIndex(), pageSize);
			if (request != null && request.isOk()) {
			
			String title = request.getTitle();
			// A null or empty title sends no message, so the host keeps its current title.
			if(title != null && title.length() > 0) {
				Message msg = obtainMessage();
				msg.obj = title;
				msg.what = 4353;
				sendMessage(msg);
			}
			return request.getPreDownloadGameInfos();
			} 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onItemClicked(AppInfo appInfo) {
		// 打开详情
		if (appInfo != null) {//点击抢先下载打开的详情界面
			// Passes 99 and zero values to newArguments; the statistics call also uses 99, with
			// the app id as a string.
			FragmentLauncher.startFragment(GameDetailFragment.class, GameDetailFragment.newArguments(appInfo, 99, 0, 0L));
			GcStatisManager.sendStatistics(99, 0, 9, appInfo.getAppId()+"",
					"0", "0", "0", 0);
		}
	}
	
	
	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch(msg.what) {
		case 4353:
			String title = (String) msg.obj;
			// With no listener set, the title is dropped.
			if(title != null && listener != null) {
				listener.onTitleChanged(title);
			}
			break;
			
		}
	}
	public static interface TitleListener {
		public void onTitleChanged(String title);
	}
	
	public void setListener(TitleListener listener) {
		this.listener = listener;
	}

}
