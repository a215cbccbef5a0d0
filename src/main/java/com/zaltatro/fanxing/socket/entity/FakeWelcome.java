/*
 * A SocketEntity whose Content holds a user's id as a long, a nickname and an int richlevel, with
 * no logic besides the constructors.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class FakeWelcome extends SocketEntity {

	public Content content;

	public FakeWelcome() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static class Content implements BaseEvent {

		public long userid;
		public String nickname;
		public int richlevel;

		public Content() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

}
