/*
 * A SocketEntity whose Content holds sender and receiver names, ids and rich levels, a room id, a
 * gift image and name, coin and num, as plain fields only.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class GameLuckyMsg extends SocketEntity {
	public Content content;

	public GameLuckyMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static class Content implements BaseEvent {
		public String actionId;
		public int richLevel;
		public String sendername;
		public long userId;
		public int recieveRichLevel;
		public String recieveName;
		public long recieveId;
		/**
		 * roomid here is a long, while the inherited SocketEntity.roomid is a String, and both can
		 * hold values at the same time.
		 */
		public long roomid;
		public String giftimg;
		public String giftname;
		public int coin;
		public int num;

		public Content() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
