package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.hack.DebugConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * Lucky message carrying the user's coin count.
 */
public class HappyLuckyMsg extends SocketEntity {
	public Content content;

	public HappyLuckyMsg() {
		if (DebugConfig.enabled) {
			System.out.println(Hack.class);
		}
	}

	public static class Content implements BaseEvent {
		/**
		 * richlevel and userid are Strings here, unlike the numeric fields in the other messages.
		 */
		public String richlevel;
		public String nickname;
		public String userid;
		public int coin;

		public Content() {
			if (DebugConfig.enabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
