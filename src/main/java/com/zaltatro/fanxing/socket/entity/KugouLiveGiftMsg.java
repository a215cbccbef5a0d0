/*
 * A SocketEntity whose Content carries room, coin and gift counts. Both levels define toString, so
 * printing the message also prints its body.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class KugouLiveGiftMsg extends SocketEntity {
	public Content content;

	public KugouLiveGiftMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static class Content implements BaseEvent {
		/**
		 * 星艺人房间号
		 */
		public long rid;
		/**
		 * 累计赠送PRC币个数
		 */
		public long allCoin;
		/**
		 * 本次赠送PRC币个数
		 */
		public long addCoin ;
		/**
		 * 礼物id
		 */
		public long giftId;
		/**
		 * 赠送者昵称
		 */
		public String nickName;
		/**
		 * 歌手
		 */
		public String singer;
		/**
		 * 礼物数量
		 */
		public int giftNum;

		public Content() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String toString() {
			// For example, rid 5, giftNum 2 and a null nickName give Content{rid=5, ...,
			// nickName='null', ..., giftNum=2}.
			return "Content{" +
					"rid=" + rid +
					", allCoin=" + allCoin +
					", addCoin=" + addCoin +
					", giftId=" + giftId +
					", nickName='" + nickName + '\'' +
					", singer='" + singer + '\'' +
					", giftNum=" + giftNum +
					'}';
		}
	}

	@Override
	public String toString() {
		// Relies on Content.toString for the body, and a null content prints as
		// KugouLiveGiftMsg{content=null}. The inherited header fields are not printed.
		return "KugouLiveGiftMsg{" + "content=" + content + '}';
	}
}
