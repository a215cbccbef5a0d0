/*
 * A SocketEntity whose Content carries a user's richlevel, nickname, userid and coin.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class HappyLuckyMsg extends SocketEntity {
	public Content content;

	public HappyLuckyMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static class Content implements BaseEvent {
		/**
		 * richlevel and userid are Strings here, unlike the int and long forms used in most other
		 * Content classes.
		 */
		public String richlevel;
		public String nickname;
		public String userid;
		public int coin;

		public Content() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
