/*
 * Loads the pre-download app list page by page and opens a game detail screen on tap. A non-empty
 * title in the list response is posted as message 4353, and onHandleMessage hands it to the
 * TitleListener set by the host.
 */
package com.zaltatro.game.fragment;

import android.os.Message;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.request.PreDownloadListRequest;
import com.zaltatro.game.statictics.GcStatisManager;

import java.util.ArrayList;

/**
 * 今日上线Fragment
 */
public class TodayOnlineFragment extends CommonAppFragment{

        @Override
        protected ArrayList<AppInfo> fetchData() {
            try {
                PreDownloadListRequest task = new PreDownloadListRequest();
                PreDownloadListRequest.PreDownloadListResponse response = task.requestPreDownloadList(getPageIndex(), pageSize);
                if(response != null && response.isOk()){
                	String title = response.getTitle();
                	// Only a non-null, non-empty title is forwarded; the app list is returned
                	// either way.
                	if(title != null && title.length() > 0)
                	{
                		Message msg = obtainMessage();
						msg.obj = title;
						msg.what = 4353;
						sendMessage(msg);
                	}

                    return response.getAppInfos();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onItemClicked(AppInfo appInfo) {
            if(appInfo != null){
                // Opens the detail screen with 98 as the source and records the click with the app
                // id.
                FragmentLauncher.launch(GameDetailFragment.class, GameDetailFragment.newArguments(appInfo,
                       98,0,0L));

                GcStatisManager.sendStatistics(98, 0, 9, "" + appInfo.getAppId(), "0", "0", "0", 0);
            }
        }
        @Override
        public void onHandleMessage(android.os.Message msg) {
	  		super.onHandleMessage(msg);
	  		switch(msg.what){
	  		case 4353:
	  			String str = (String)msg.obj;
	  			if(str != null)
				{
				  // Without a listener the title is dropped.
				  if(titleListener != null)
				  	 titleListener.onTitleChanged(str);
				}
	  		break;
	  		}
      }

		public interface TitleListener{
			void onTitleChanged(String  title);
		}
		/**
		 * Null means titles from the response are ignored.
		 */
		private TitleListener titleListener;
		public void setTitleListener(TitleListener listener){
			this.titleListener = listener;
		}
}
