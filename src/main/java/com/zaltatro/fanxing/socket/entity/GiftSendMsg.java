/*
 * A SocketEntity whose Content carries sender, receiver and gift fields, including separate
 * giftUrl and giftMobileUrl values and a token. There is no logic besides the constructors.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class GiftSendMsg extends SocketEntity {
	public Content content;

	public GiftSendMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static class Content implements BaseEvent {
		public String sendername;
		public int senderrichlevel;
		public long senderid;
		public String receivername;
		public int receiverrichlevel;
		public long receiverid;
		public String giftname;
		public int giftid;
		public String image;
		public int num;
		public String giftUrl;
		public String giftMobileUrl;
		public String token;
		/**
		 * actionId is an int here, while ActivieLuckyMsg and GameLuckyMsg hold it as a String.
		 */
		public int actionId;
		public String shape;
		public int happyObj;
		public int happyType;
		public String type;
		public String tip;

		public Content() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
