/*
 * Dispatcher for share entrances, holding three share jump handlers. Its private constructor means
 * only getInstance builds one, and that instance goes into the static field it shares with
 * DefaultEntranceDispatcher.
 */
package com.zaltatro.fanxing.entrance.handler;

import com.zaltatro.fanxing.entrance.jump.ShareLiveRoomJump;
import com.zaltatro.fanxing.entrance.jump.ShareLiveRoomTypeJump;
import com.zaltatro.fanxing.entrance.jump.ShareMvPlayJump;

public class ShareEntranceDispatcher extends EntranceDispatcher{

	private ShareEntranceDispatcher(){
		register(new ShareLiveRoomJump());  //分享进入直播间
		register(new ShareLiveRoomTypeJump()); // 分享进入分类直播间列表页
		register(new ShareMvPlayJump()); //分享进入视频播放
	}
	
	public static EntranceDispatcher getInstance()
	{
		if(instance==null||! (instance instanceof ShareEntranceDispatcher))
			instance = new ShareEntranceDispatcher();
		
		return instance;
	}
}
