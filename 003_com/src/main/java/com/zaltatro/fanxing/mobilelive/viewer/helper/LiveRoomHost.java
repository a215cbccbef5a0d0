package com.zaltatro.fanxing.mobilelive.viewer.helper;

import android.os.Handler;

import com.zaltatro.fanxing.mobilelive.viewer.ui.LiveRoomUi;
import com.zaltatro.fanxing.player.PlayController2;

/**
 * 观众直播间宿主接口，提供房间里的Ui和Player
 *
 */
public interface LiveRoomHost extends Handler.Callback{
	/**
	 * 获取播放器
	 */
	PlayController2 getPlayer();
	
	/**
	 * 获取正在使用的房间Ui
	 */
	LiveRoomUi getRoomUi();
}
