package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.hack.DebugConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * Welcome message built from a user id, nickname and rich level.
 */
public class FakeWelcome extends SocketEntity {

	public Content content;

	public FakeWelcome() {
		if (DebugConfig.enabled) {
			System.out.println(Hack.class);
		}
	}

	public static class Content implements BaseEvent {

		public long userid;
		public String nickname;
		public int richlevel;

		public Content() {
			if (DebugConfig.enabled) {
				System.out.println(Hack.class);
			}
		}
	}

}
