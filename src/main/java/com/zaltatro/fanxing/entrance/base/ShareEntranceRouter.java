/*
 * Router for external share links. FxShareEntrance passes it maps with lowercased keys, so its
 * handlers see lowercase keys.
 */
package com.zaltatro.fanxing.entrance.base;

import com.zaltatro.fanxing.entrance.jump.H5ShareRoomEnter;
import com.zaltatro.fanxing.entrance.jump.LiveRoomEnter;
import com.zaltatro.fanxing.entrance.jump.MobileRoomEnter;
import com.zaltatro.fanxing.entrance.jump.ShareMvPlay;
import com.zaltatro.fanxing.entrance.jump.ShareRoomJump;

/**
 * 外链分享跳转的路由<br>
 * <li>所有对外链分享增加的处理器，都在这里登记
 * 
 */
public class ShareEntranceRouter extends EntranceRouter {

	private ShareEntranceRouter() {
		super();
		register(new H5ShareRoomEnter());
		register(new LiveRoomEnter());
		// 外链mv播放
		register(new ShareMvPlay());
		// 外链移动端房间
		register(new MobileRoomEnter());
		// 外链房间
		register(new ShareRoomJump());
	}

	public static EntranceRouter getInstance() {
		// Shares the instance field with JsonEntranceRouter, and builds a new router whenever that
		// field holds the JSON one.
		if (instance == null || !(instance instanceof ShareEntranceRouter)) {
			instance = new ShareEntranceRouter();
		}
		return instance;
	}
}
