/*
 * A SocketEntity for a room entry whose Content sorts the entering user into six tiers by the p
 * value of usingMount. Every tier check reads usingMount, and a null mount always lands in tier 1.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.liveroom.adapter.UserExtInfo;

public class EnterRoomMsg extends SocketEntity {
	public Content content;
	public UserExtInfo extObject;

	public EnterRoomMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static class Content implements PtcBaseEntity {
		public String nickName;
		public long kugouid;
		public int fanstags;// 是否是粉丝
		public long userid;
		/**
		 * nickname starts as an empty string, while nickName, a separate field, starts null.
		 */
		public String nickname = "";
		public int richlevel;
		public Mount usingMount;
		public boolean isVirtualEnterRoom;

		public Content() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public boolean isVirtualEnterRoom() {
			return isVirtualEnterRoom;
		}

		public void setVirtualEnterRoom(boolean isVirtualEnterRoom) {
			this.isVirtualEnterRoom = isVirtualEnterRoom;
		}

		public boolean hasMount() {
			return usingMount != null;
		}

		/**
		 * True exactly when hasMount is false.
		 */
		public boolean isAnonymous() {
			return usingMount == null;
		}

		/**
		 * The tier bounds on p cover every int once: <=0 is Lv1, 1-10000 is Lv2, 10001-40000 is
		 * Lv3, 40001-100000 is Lv4, 100001-499999 is Lv5 and >=500000 is Lv6. For example, p =
		 * 100000 is Lv4 and p = 500000 is Lv6.
		 */
		public boolean isLv6() {
			return usingMount != null && usingMount.p >= 500000;
		}

		public boolean isLv5() {
			return usingMount != null && (usingMount.p > 100000 && usingMount.p < 500000);
		}

		public boolean isLv4() {
			return usingMount != null && (usingMount.p > 40000 && usingMount.p <= 100000);
		}

		public boolean isLv3() {
			return usingMount != null && (usingMount.p > 10000 && usingMount.p <= 40000);
		}

		public boolean isLv2() {
			return usingMount != null && (usingMount.p > 0 && usingMount.p <= 10000);
		}

		public boolean isLv1() {
			// This is the only tier check that returns true for a null mount.
			return usingMount == null || usingMount.p <= 0;
		}

	}

	/**
	 * Only p is read by this package's code, in the Content tier checks.
	 */
	public static class Mount implements PtcBaseEntity {
		public int id;
		public int s;
		public int p;// 坐骑等级依据此值划分
		public String si;
		public String bi;
		public String swf;
		public String n;

		public Mount() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
