/*
 * A plain data holder made of the inherited SocketEntity header plus a Content body, which nests
 * an Ext holding rank, totalVotes and newVoiceCount. There is no logic beyond the constructors,
 * which reference Hack only when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class ActivieLuckyMsg extends SocketEntity {

	public Content content;

	public ActivieLuckyMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static class Content implements BaseEvent {

		public int votes;
		public String fromUserId;
		public String fromNickName;
		public String fromRichLevel;
		public String toUserId;
		public String toNickName;
		public String toRichLevel;
		public String actionId;
		public int giftNum;
		/**
		 * isShowEffects and isFreeVote are ints rather than booleans, so callers compare them to
		 * numbers.
		 */
		public int isShowEffects;
		public int isFreeVote;
		public Ext ext;

		public Content() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public static class Ext implements BaseEvent {
			public int rank;
			public int totalVotes;
			/**
			 * newVoiceCount is a String, while the other counts in Ext are ints.
			 */
			public String newVoiceCount;

			public Ext() {
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
		}
	}
}
