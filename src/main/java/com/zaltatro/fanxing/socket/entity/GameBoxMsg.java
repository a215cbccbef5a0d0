/*
 * A SocketEntity that keeps its fields directly on the message rather than in a Content object,
 * and lists prizes as Prize entries in prizeList.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

import java.util.List;

public class GameBoxMsg extends SocketEntity {

	public String actionId;
	public String sendername;
	public int richLevel;
	public long recieveId;
	public String recieveName;
	public int recieveRichLevel;
	public int coin;
	public int num;
	public int isContinuous;
	public long userId;
	/**
	 * Stays null until it is assigned, because the constructor creates no list.
	 */
	public List<Prize> prizeList;

	public GameBoxMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static class Prize implements BaseEvent {
		public int id;
		public String name;
		public int num;
		public String image;
		public int cost;
		public String big;

		public Prize() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
