/*
 * Socket message whose data sits in the nested Content: an action type plus a user's nickname,
 * numeric id and rich level. The constructor leaves content null until a Content is assigned.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.socket.entity.SocketEntity;

public class FollowMsg extends SocketEntity{
	public Content content;

	public FollowMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static class Content implements PtcBaseEntity{
		public int actionType;
		public String nickName;
		public long userKugouId;
		public int richlevel;

		public Content() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
