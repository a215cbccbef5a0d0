/*
 * A SocketEntity whose Content holds a long total plus a user's nickname, an int richlevel and a
 * long userid.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class StarSendMsg extends SocketEntity {

	public Content content;

	public StarSendMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static class Content implements BaseEvent {
		/**
		 * total is a long, so counts above Integer.MAX_VALUE fit.
		 */
		public long total;
		public String nickname;
		public int richlevel;
		public long userid;

		public Content() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

}
