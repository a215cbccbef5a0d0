/*
 * A socket message for a gift, with its details in a nested Content record: sender and receiver
 * ids and names, gift id, count, picture and room id, plus coin totals and levels.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.socket.entity.SocketEntity;

/**
 * 礼物消息
 * 
 */
public class GiftMsgEntity extends SocketEntity {
	/**
	 * Shared constant; nothing in this file reads it.
	 */
	public static final int FREE_ID = -1111;
	public Content content;

	public GiftMsgEntity() {
		// 引用 Hack 类以支持热修复
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Plain data holder with public fields, so it is filled by direct assignment and has no
	 * checks.
	 */
	public static class Content implements PtcBaseEntity {
		/**
		 * 送礼者ID
		 */
		public long fromKugouId;
		/**
		 * 接收者ID
		 */
		public long toKugouId;
		/**
		 * 礼物ID
		 */
		public long giftId;
		/**
		 * 礼物数量
		 */
		public int giftNum;
		/**
		 * 对应的房间ID
		 */
		public long rid;
		public String nickName;
		public String toNickName;
		public String giftPic;
		/**
		 * Unlike the int fields, the coin values are long.
		 */
		public long addCoin;
		public long allCoin;
		public int vipLevel;
		public int senderrichlevel;
		public String singer;//演唱歌手

		public Content() {
			// 引用 Hack 类以支持热修复
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
